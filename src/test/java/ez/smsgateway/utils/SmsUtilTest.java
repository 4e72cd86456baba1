/*
 * Checks that escapeXML turns markup characters into entities and gives one decimal reference per
 * non-ASCII code point, so the emoji becomes a single reference.
 */
package ez.smsgateway.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmsUtilTest {

	@Test
	public void escapeXMLLeavesPlainAscii() {
		assertEquals("&lt;a href=&quot;x&quot;&gt;&apos;&amp; caf&#233; &#128512;",
				SmsUtil.escapeXML("<a href=\"x\">'& café 😀"));
	}
}
