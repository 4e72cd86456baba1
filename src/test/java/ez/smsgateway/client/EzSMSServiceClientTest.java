/*
 * Tests the shared client against a local HTTP gateway that SmsGatewayStub starts from the
 * properties file before each test and stops after it, so sessions and stored request ids do not
 * carry over between tests. Most tests log in through the helper and then pass that cookie to
 * sendSMS, verify or logout. The rest call encryptChecksum directly or expect null from sendSMS
 * and login.
 */
package ez.smsgateway.client;

import static ez.smsgateway.SmsConsts.MESSAGE_STATUS_SUCCESS;
import static ez.smsgateway.SmsConsts.REQUEST_STATUS_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import ez.smsgateway.data.Destination;
import ez.smsgateway.data.SendSMSResponse;
import ez.smsgateway.stub.SmsGatewayStub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the client against the stand-in gateway of stubs/, started on loopback for each test.
 */
public class EzSMSServiceClientTest {
	private final EzSMSServiceClient client = EzSMSServiceClient.getInstance();
	private HttpServer gateway;

	@Before
	public void startGateway() throws IOException {
		gateway = SmsGatewayStub.start("src/main/resources/smsgateway.properties");
	}

	@After
	public void stopGateway() {
		gateway.stop(0);
	}

	private SMSCookie login() {
		SMSCookie cookie = new SMSCookie();
		// Fails the calling test unless login reports the success code. The returned cookie has
		// then been filled for the calls that follow.
		assertEquals(REQUEST_STATUS_SUCCESS, client.login(cookie).getCode());
		return cookie;
	}

	@Test
	public void loginKeepsTheSessionCookie() {
		assertNotNull(login().getCookie());
	}

	@Test
	public void sendToSeveralNumbersIsVerifiedAsDelivered() throws IOException {
		SMSCookie cookie = login();
		Map<String, String> mobiles = new HashMap<String, String>();
		mobiles.put("M1", "0900000001");
		mobiles.put("M2", "0900000002");
		// The gateway reports each delivered message by printing it, so System.out is captured
		// around sendSMS. Restoring it in finally keeps a failing send from leaving output
		// redirected for later tests, and UTF-8 on both sides lets the accented text compare
		// correctly.
		PrintStream stdout = System.out;
		ByteArrayOutputStream delivered = new ByteArrayOutputStream();
		System.setOut(new PrintStream(delivered, true, "UTF-8"));
		SendSMSResponse sent;
		try {
			// The ampersand and the accented letter check that the text reaches the printout
			// exactly as given, after whatever escaping happens in between.
			sent = client.sendSMS(cookie, mobiles, "Fish & chips at café", "R1");
		} finally {
			System.setOut(stdout);
		}
		assertEquals(REQUEST_STATUS_SUCCESS, sent.getStatus());
		assertTrue(delivered.toString("UTF-8").contains("SMS to 0900000001: [EZSMS] Fish & chips at café"));

		// Keys combine message id and number, so the map comparison checks the pairing as well as
		// the status, whatever order verify lists the destinations in.
		Map<String, String> statuses = new HashMap<String, String>();
		for (Destination destination : client.verify(cookie, "R1").getDestinations()) {
			statuses.put(destination.getMessageId() + " " + destination.getMsisdn(), destination.getStatus());
		}
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("M1 0900000001", MESSAGE_STATUS_SUCCESS);
		expected.put("M2 0900000002", MESSAGE_STATUS_SUCCESS);
		assertEquals(expected, statuses);
	}

	@Test
	public void singleNumberFormSendsToTheFirstMobileOnly() {
		SMSCookie cookie = login();
		assertEquals(REQUEST_STATUS_SUCCESS,
				client.sendSMS(cookie, Arrays.asList("0900000003", "0900000004"), "hi", "R2", "M3").getStatus());
		List<Destination> destinations = client.verify(cookie, "R2").getDestinations();
		assertEquals(1, destinations.size());
		assertEquals("M3", destinations.get(0).getMessageId());
		assertEquals("0900000003", destinations.get(0).getMsisdn());
		assertEquals(MESSAGE_STATUS_SUCCESS, destinations.get(0).getStatus());
	}

	@Test
	public void nonAsciiIdsArriveIntact() {
		SMSCookie cookie = login();
		assertEquals(REQUEST_STATUS_SUCCESS,
				client.sendSMS(cookie, Arrays.asList("0900000005"), "hi", "Đơn-5", "Mã-6").getStatus());
		assertEquals(MESSAGE_STATUS_SUCCESS, client.verify(cookie, "Đơn-5").getDestinations().get(0).getStatus());
	}

	@Test
	public void logoutEndsTheSession() {
		SMSCookie cookie = login();
		assertEquals(REQUEST_STATUS_SUCCESS, client.logout(cookie).getCode());
		// The cookie is reused after logout. A reply must still come back, but its status must not
		// be success.
		SendSMSResponse sent = client.sendSMS(cookie, Arrays.asList("0900000001"), "hi", "R3", "M4");
		assertNotEquals(REQUEST_STATUS_SUCCESS, sent.getStatus());
	}

	@Test
	public void checksumIsTheMD5OfAccountAndFields() {
		// md5 of "username=ezdemo&password=demo2026&brandname=EZSMS&sendtime=20261217000000&msgid=M1
		// &msg=hi&msisdn=0900000001&sharekey=a1b2c3d4" (one line), from smsgateway.properties
		assertEquals("b696aab8d68a9fd1b77aabef1102ee81",
				client.encryptChecksum("0900000001", "hi", "M1", "20261217000000"));
	}

	@Test
	public void noMobilesGiveNull() {
		// The cookie never logged in, and an empty number list must still give null.
		assertNull(client.sendSMS(new SMSCookie(), Collections.<String>emptyList(), "hi", "R4", "M5"));
	}

	@Test
	public void unreachableGatewayGivesNull() {
		// The server is stopped mid-test, so the connection fails, and login must report this as
		// null.
		gateway.stop(0);
		assertNull(client.login(new SMSCookie()));
	}
}
