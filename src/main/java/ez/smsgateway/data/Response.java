package ez.smsgateway.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Unmarshals RPLY containing REQID, CODE and DESC, the reply of login and logout.
 */
@XmlRootElement(name="RPLY")
public class Response {
	private String requestId;
	private String code;
	private String description;
	
	@XmlElement(name="REQID")
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * @return SmsConsts.REQUEST_STATUS_SUCCESS when the call succeeded
	 */
	@XmlElement(name="CODE")
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	@XmlElement(name="DESC")
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
