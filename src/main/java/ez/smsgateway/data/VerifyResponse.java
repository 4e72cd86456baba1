package ez.smsgateway.data;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Unmarshals RPLY containing REQID, STATUS and one DESTINATION per message, each with MSGID, MSISDN
 * and STATUS.
 */
@XmlRootElement(name="RPLY")
public class VerifyResponse {
	private String requestId;
	private String status;
	private List<Destination> destinations;
	
	@XmlElement(name="REQID")
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * @return SmsConsts.REQUEST_STATUS_SUCCESS when the request was found
	 */
	@XmlElement(name="STATUS")
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@XmlElement(name="DESTINATION")
	public List<Destination> getDestinations() {
		return destinations;
	}
	public void setDestinations(List<Destination> destinations) {
		this.destinations = destinations;
	}
}
