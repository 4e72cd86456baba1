/*
 * Plain bean for the login request body. JAXB writes each annotated getter as a child element of
 * RQST, and a property left null is omitted.
 */
package ez.smsgateway.data;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marshals as RQST containing USERNAME and PASSWORD.
 */
@XmlRootElement(name="RQST")
public class SmsCredentials {
	private String username;
	private String password;
	
	@XmlElement(name="USERNAME")
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	@XmlElement(name="PASSWORD")
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
