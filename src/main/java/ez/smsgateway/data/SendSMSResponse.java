package ez.smsgateway.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Unmarshals RPLY containing REQID and STATUS, the reply of send_sms.
 */
@XmlRootElement(name="RPLY")
public class SendSMSResponse {
	private String requestId;
	private String status;
	
	@XmlElement(name="REQID")
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * @return SmsConsts.REQUEST_STATUS_SUCCESS when the request was accepted
	 */
	@XmlElement(name="STATUS")
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
