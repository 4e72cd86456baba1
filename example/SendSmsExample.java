/*
 * Runs one session end to end: the SMSCookie that login fills is passed on to sendSMS, verify and
 * logout, so login has to come first and has to succeed. Each number is keyed by its own message
 * id in an insertion-ordered map, and verify looks up the same request id that was used for
 * sending. After login, a failed step is printed and the run carries on.
 */
import ez.smsgateway.SmsConsts;
import ez.smsgateway.client.EzSMSServiceClient;
import ez.smsgateway.client.SMSCookie;
import ez.smsgateway.data.Destination;
import ez.smsgateway.data.Response;
import ez.smsgateway.data.SendSMSResponse;
import ez.smsgateway.data.VerifyResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs in, sends the message to the numbers, verifies that request and logs out.
 * Usage: SendSmsExample MESSAGE NUMBER...
 */
public class SendSmsExample {
	public static void main(String[] args) {
		EzSMSServiceClient client = EzSMSServiceClient.getInstance();
		SMSCookie cookie = new SMSCookie();
		Response login = client.login(cookie);
		// A null reply, or any code other than success, ends the run with status 1 before anything
		// is sent.
		if (login == null || !SmsConsts.REQUEST_STATUS_SUCCESS.equals(login.getCode())) {
			System.out.println("login failed" + (login == null ? "" : ": " + login.getDescription()));
			System.exit(1);
		}
		System.out.println("login: CODE=" + login.getCode() + " DESC=" + login.getDescription());

		String requestId = "REQ" + System.currentTimeMillis();
		Map<String, String> mobiles = new LinkedHashMap<String, String>();
		// The index starts at 1 because args[0] is the message. For example, run as MSG 0901 0902
		// with a clock of 1000, the map holds REQ1000-1 for 0901 and REQ1000-2 for 0902.
		for (int i = 1; i < args.length; i++) {
			mobiles.put(requestId + "-" + i, args[i]);
		}
		SendSMSResponse sent = client.sendSMS(cookie, mobiles, args[0], requestId);
		System.out.println(sent == null ? "send_sms failed"
				: "send_sms: REQID=" + sent.getRequestId() + " STATUS=" + sent.getStatus());

		VerifyResponse verified = client.verify(cookie, requestId);
		if (verified == null) {
			System.out.println("verify failed");
		} else {
			System.out.println("verify: REQID=" + verified.getRequestId() + " STATUS=" + verified.getStatus());
			if (verified.getDestinations() != null) {
				for (Destination destination : verified.getDestinations()) {
					System.out.println("  MSGID=" + destination.getMessageId() + " MSISDN=" + destination.getMsisdn()
							+ " STATUS=" + destination.getStatus()
							+ (SmsConsts.MESSAGE_STATUS_SUCCESS.equals(destination.getStatus()) ? " (delivered)" : ""));
				}
			}
		}

		Response logout = client.logout(cookie);
		System.out.println(logout == null ? "logout failed"
				: "logout: CODE=" + logout.getCode() + " DESC=" + logout.getDescription());
	}
}
