package ez.smsgateway.data;

import javax.xml.bind.annotation.XmlElement;

/**
 * One DESTINATION: MSGID and MSISDN, with CHECKSUM in a send_sms request or STATUS in a verify reply.
 */
public class Destination {
	private String messageId;
	private String msisdn;
	private String checksum;
	private String status;
	
	@XmlElement(name="MSGID")
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	@XmlElement(name="MSISDN")
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	
	@XmlElement(name="CHECKSUM")
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	
	/**
	 * @return one of SmsConsts.MESSAGE_STATUS_*
	 */
	@XmlElement(name="STATUS")
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
