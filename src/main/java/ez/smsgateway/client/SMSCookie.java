package ez.smsgateway.client;

/**
 * Holds the session cookie that login receives, for sendSMS, verify and logout.
 */
public class SMSCookie {
	private String cookie;

	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
