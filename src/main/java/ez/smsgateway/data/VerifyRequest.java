/*
 * Request body for the verify call: the client sets the request id, and JAXB marshals it as an
 * RQST element holding one REQID element.
 */
package ez.smsgateway.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="RQST")
public class VerifyRequest {
	private String requestId;
	
	/**
	 * The annotation sits on the getter, so JAXB binds the REQID name through this property and
	 * not through the private field.
	 */
	@XmlElement(name="REQID")
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	 
}
