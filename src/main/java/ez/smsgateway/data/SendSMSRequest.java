/*
 * Holds the send_sms request body as a plain bean. JAXB maps each annotated getter to a child
 * element of RQST, and a property left null is left out of the XML rather than written as an empty
 * element.
 */
package ez.smsgateway.data;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marshals as RQST containing REQID, BRANDNAME, TEXTMSG, SENDTIME, TYPE and one DESTINATION per
 * number.
 */
@XmlRootElement(name="RQST")
public class SendSMSRequest {
	private String requestId;
	private String brandName;
	private String message;
	private String sendTime;
	private String type;
	private List<Destination> destinations;
	
	@XmlElement(name="REQID")
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	@XmlElement(name="BRANDNAME")
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	@XmlElement(name="TEXTMSG")
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	@XmlElement(name="SENDTIME")
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	
	@XmlElement(name="TYPE")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * There is no wrapper annotation, so each list entry becomes its own DESTINATION element
	 * directly under RQST. Two numbers give two sibling DESTINATION elements, and a null list
	 * writes none.
	 */
	@XmlElement(name="DESTINATION")
	public List<Destination> getDestinations() {
		return destinations;
	}
	public void setDestinations(List<Destination> destinations) {
		this.destinations = destinations;
	}
}
