package ez.smsgateway.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for building send_sms requests.
 */
public class SmsUtil {

	/**
	 * @param text - text to hash, as UTF-8
	 * @return the MD5 of the text as 32 lower-case hex digits
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// every JDK has MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Escape a message as XML text. Characters above 127 become numeric character references, so
	 * the result is plain ASCII.
	 * 
	 * @param text - message
	 * @return escaped message
	 */
	public static String escapeXML(String text) {
		StringBuilder sb = new StringBuilder();
		text.codePoints().forEach(c -> {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c > 127) {
					sb.append("&#").append(c).append(';');
				} else {
					sb.append((char) c);
				}
			}
		});
		return sb.toString();
	}
}
