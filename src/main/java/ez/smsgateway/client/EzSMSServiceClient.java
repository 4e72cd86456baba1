package ez.smsgateway.client;

import ez.smsgateway.data.Destination;
import ez.smsgateway.data.Response;
import ez.smsgateway.data.SendSMSRequest;
import ez.smsgateway.data.SendSMSResponse;
import ez.smsgateway.data.SmsCredentials;
import ez.smsgateway.data.VerifyRequest;
import ez.smsgateway.data.VerifyResponse;
import ez.smsgateway.utils.SmsUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Singleton client services: 
 * 
 * <li> login </li>
 * <li> send_sms </li>
 * <li> verify </li>
 * <li> logout </li>
 * : call API services <br>
 * 
 * A SMS cookie were required for sendSMS / verify / logout services <br>
 * You must login before send_sms, verify or logout 
 * 
 */
public class EzSMSServiceClient {
	// Below api path
	private static final String API_SMSGATEWAY_LOGIN = "/SMSBNAPI/login";
	private static final String API_SMSGATEWAY_SEND_SMS = "/SMSBNAPI/send_sms";
	private static final String API_SMSGATEWAY_VERIFY = "/SMSBNAPI/verify";
	private static final String API_SMSGATEWAY_LOGOUT = "/SMSBNAPI/logout";
	
	/**
	 * In milliseconds, so three minutes. Only connecting is bounded by this; reading the response
	 * has no timeout set.
	 */
	private static final int CONNECTION_TIMEOUT = 180000;
	
	private static EzSMSServiceClient instance;
	
	private String username;
	private String password;
	private String sharekey;
	private String brandname;
	private String baseUrl;
	private String msgTemp;

	/**
	 * Get single EzSMSServiceClient instance
	 * @return EzSMSServiceClient instance
	 */
	public static EzSMSServiceClient getInstance() {
		// Created on first use, so the first call reads smsgateway.properties. Later calls share
		// that one configuration.
		if (instance == null) {
			instance = new EzSMSServiceClient();
		}
		return instance;
	}

	/**
	 * Construct
	 */
	public EzSMSServiceClient() {
		// Each setting is read once here. Edits to the properties file take effect only in a new
		// instance.
		Properties properties = new Properties();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(
				"smsgateway.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		username = properties.getProperty("ez.vivas.sms.username");
		password = properties.getProperty("ez.vivas.sms.password");
		sharekey = properties.getProperty("ez.vivas.sms.sharekey");
		brandname = properties.getProperty("ez.vivas.sms.brandname");
		baseUrl = properties.getProperty("ez.vivas.sms.baseUrl");
		msgTemp = properties.getProperty("ez.vivas.sms.msg.template");
	}

	/**
	 * Login API: <br>
	 * 
	 * @param cookie - the cookie will be used by another services (@see sendSMS or @see logout)
	 * @return RESPONSE object contains REQID, CODE and DESC {@link Response} 
	 */
	public Response login(SMSCookie cookie) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(baseUrl + API_SMSGATEWAY_LOGIN);
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			
			SmsCredentials credential = new SmsCredentials();
			credential.setUsername(username);
			credential.setPassword(password);
			String request = toXML(credential, SmsCredentials.class);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(request.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			// Call this before reading headers: it sends the request and receives the response.
			// For an HTTP error status it throws an IOException, so the method returns null.
			InputStream is = conn.getInputStream();
			// The session cookie is stored on the caller's object for sendSMS, verify and logout.
			// It is null if the server sent no Set-Cookie header.
			cookie.setCookie(conn.getHeaderField("Set-Cookie"));
			return (Response) fromXML(is, Response.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Null stands for any failure, whether connecting, HTTP status or parsing, so callers must
		// check for it.
		return null;
	}

	/**
	 * Send a message and single mobile number
	 * 
	 * @param cookie - the cookie (@see login)
	 * @param lofMobile - mobiles, only the first one is used
	 * @param msg - message 
	 * @param requestId - request id must be unique between requests
	 * @param messageId - message id (must be unique between requests) 
	 * @return {@link SendSMSResponse}
	 */
	public SendSMSResponse sendSMS(SMSCookie cookie,
			List<String> lofMobile, String msg, String requestId,
			String messageId) {
		// Null or empty input returns null without any network call, the same result as a failed
		// send.
		if(lofMobile == null || lofMobile.isEmpty()){
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The message id becomes the map key, and any mobiles after the first are ignored.
		map.put(messageId, lofMobile.get(0));
		return sendSMS(cookie, map, msg, requestId);
	}
	
	/**
	 * 
	 * @param cookie - the cookie (@see login)
	 * @param lofMobile - mobiles keyed by message id
	 * @param msg - message 
	 * @param requestId - request id must be unique between requests
	 * @return {@link SendSMSResponse}
	 */
	public SendSMSResponse sendSMS(SMSCookie cookie,
			Map<String, String> lofMobile, String msg, String requestId) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(baseUrl + API_SMSGATEWAY_SEND_SMS);
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("Cookie", cookie.getCookie());
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// One timestamp is shared by the request and every checksum, so they all agree. It has
			// 14 digits, year first, in the JVM's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String strCurrentTime = sdf.format(new Date());
			List<Destination> lofDestination = new ArrayList<Destination>();
			// The message fills {0} of the configured template, e.g. "Code: {0}" with "1234" gives
			// "Code: 1234". A literal apostrophe in the template must be written as two.
			msg = MessageFormat.format(msgTemp, msg);
			String escapedMsg = SmsUtil.escapeXML(msg);
			// There is one destination per entry. HashMap order is not kept, and an empty map
			// sends a request with no destinations.
			for(Map.Entry<String, String> entry : lofMobile.entrySet()){
				Destination destination = new Destination();
				String messageId = entry.getKey();
				String msisdn = entry.getValue();
				destination.setMessageId(messageId);
				destination.setMsisdn(msisdn);
				// The checksum uses the same escaped text that goes into the message field. Both
				// must be built from one string, or they will not match.
				destination.setChecksum(encryptChecksum(msisdn, escapedMsg, messageId, strCurrentTime));
				lofDestination.add(destination);
			}
			
			SendSMSRequest smsRequest = new SendSMSRequest();
			smsRequest.setRequestId(requestId);
			smsRequest.setBrandName(brandname);
			smsRequest.setMessage(escapedMsg);
			smsRequest.setSendTime(strCurrentTime);
			smsRequest.setType("1");
			smsRequest.setDestinations(lofDestination);
			
			// prepare request content
			String request = toXML(smsRequest, SendSMSRequest.class);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(request.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();

			InputStream is = conn.getInputStream();
			return (SendSMSResponse) fromXML(is, SendSMSResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Verify have requested send_sms
	 * 
	 * @param cookie - the cookie was login (@see login)
	 * @param requestId - request id
	 * @return {@link VerifyResponse}
	 */
	public VerifyResponse verify(SMSCookie cookie, String requestId) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(baseUrl + API_SMSGATEWAY_VERIFY);
					
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("Cookie", cookie.getCookie());
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			VerifyRequest verifyRequest = new VerifyRequest();
			verifyRequest.setRequestId(requestId);
			// prepare request content
			String request = toXML(verifyRequest, VerifyRequest.class);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(request.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();

			InputStream is = conn.getInputStream();
			return (VerifyResponse) fromXML(is, VerifyResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Logout 
	 * 
	 * @param cookie - the cookie was login (@see login)
	 * @return RESPONSE object contains REQID, CODE and DESC {@link Response} 
	 */
	public Response logout(SMSCookie cookie) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(baseUrl + API_SMSGATEWAY_LOGOUT);
			
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("Cookie", cookie.getCookie());
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// No body is written. The cookie alone identifies the session to end.
			InputStream is = conn.getInputStream();
			return (Response) fromXML(is, Response.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Build the checksum of a destination as an MD5 hash
	 * 
	 * @param mobile - mobile
	 * @param msg - message in field "msg"
	 * @param messageId - message id
	 * @param sendTime - string
	 * 
	 * @return a MD5 string 
	 */
	public String encryptChecksum(String mobile, String msg, String messageId,
			String sendTime) {
		// The key names, their order and the separators make up the exact string hashed. For
		// example u, p, b, t, 1, hi, m, k give
		// "username=u&password=p&brandname=b&sendtime=t&msgid=1&msg=hi&msisdn=m&sharekey=k". Any
		// change gives a different hash.
		String checksum = "";
		checksum += "username=" + username;
		checksum += "&password=" + password;
		checksum += "&brandname=" + brandname;
		checksum += "&sendtime=" + sendTime;
		checksum += "&msgid=" + messageId;
		checksum += "&msg=" + msg;
		checksum += "&msisdn=" + mobile;
		checksum += "&sharekey=" + sharekey;

		return SmsUtil.getMD5(checksum);
	}

	private String toXML(Object obj, Class<?> type) {
		try {
			JAXBContext jc = JAXBContext.newInstance(type);
			StringWriter sw = new StringWriter();
			Marshaller marshaller = jc.createMarshaller();
			// The request body is sent indented and with line breaks.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(obj, sw);

			return sw.toString();
		} catch (JAXBException e) {

		}
		// On marshalling failure the caller still posts, with an empty body.
		return "";
	}

	private Object fromXML(InputStream is, Class<?> type) {
		try {
			JAXBContext jc = JAXBContext.newInstance(type);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// parse without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = xif.createXMLStreamReader(is);
			return unmarshaller.unmarshal(reader);
		} catch (JAXBException | XMLStreamException e) {
			e.printStackTrace();
		}
		// A parse failure also yields null; only its printed trace tells it from a connection failure.
		return null;
	}
}
