/*
 * Stand-in for the remote SMS gateway, which can't be had here: a small HTTP server on loopback
 * with the JDK alone. It answers /SMSBNAPI/login, send_sms, verify and logout for the account of
 * smsgateway.properties, checks each destination's checksum, and "delivers" a message by printing
 * its number and text. Start it with
 *   java -cp target/classes stubs/ez/smsgateway/stub/SmsGatewayStub.java src/main/resources/smsgateway.properties
 */
package ez.smsgateway.stub;

import static ez.smsgateway.SmsConsts.MESSAGE_STATUS_INVALID;
import static ez.smsgateway.SmsConsts.MESSAGE_STATUS_SUCCESS;
import static ez.smsgateway.SmsConsts.REQUEST_STATUS_SUCCESS;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SmsGatewayStub implements HttpHandler {
	private static final String REFUSED = "1";

	private final Properties account;
	private final Set<String> sessions = new HashSet<String>();
	// request id -> {message id, msisdn, status} of each destination
	private final Map<String, List<String[]>> requests = new HashMap<String, List<String[]>>();

	private SmsGatewayStub(Properties account) {
		this.account = account;
	}

	/**
	 * Listen on loopback, at the port of the baseUrl in the given properties file.
	 */
	public static HttpServer start(String propertiesPath) throws IOException {
		Properties account = new Properties();
		try (InputStream in = new FileInputStream(propertiesPath)) {
			account.load(in);
		}
		int port = URI.create(account.getProperty("ez.vivas.sms.baseUrl")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/SMSBNAPI/", new SmsGatewayStub(account));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Stand-in SMS gateway listening on " + start(args[0]).getAddress());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int httpStatus = 200;
		String reply;
		try {
			String session = exchange.getRequestHeaders().getFirst("Cookie");
			boolean live = session != null && sessions.contains(session);
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "login":
				reply = login(parse(body), exchange);
				break;
			case "send_sms":
				reply = live ? sendSms(parse(body)) : status(null, REFUSED);
				break;
			case "verify":
				reply = live ? verify(parse(body)) : status(null, REFUSED);
				break;
			case "logout":
				reply = live && sessions.remove(session) ? code(REQUEST_STATUS_SUCCESS, "Logged out")
						: code(REFUSED, "No session");
				break;
			default:
				httpStatus = 404;
				reply = "";
			}
		} catch (Exception e) {
			httpStatus = 400;
			reply = code(REFUSED, esc(String.valueOf(e)));
		}
		byte[] bytes = ("<RPLY>" + reply + "</RPLY>").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(httpStatus, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String login(Element rqst, HttpExchange exchange) {
		if (!account.getProperty("ez.vivas.sms.username").equals(text(rqst, "USERNAME"))
				|| !account.getProperty("ez.vivas.sms.password").equals(text(rqst, "PASSWORD"))) {
			return code(REFUSED, "Wrong username or password");
		}
		String session = "SESSION=" + UUID.randomUUID();
		sessions.add(session);
		exchange.getResponseHeaders().add("Set-Cookie", session);
		return code(REQUEST_STATUS_SUCCESS, "Logged in");
	}

	private String sendSms(Element rqst) throws Exception {
		String requestId = text(rqst, "REQID");
		String brandName = text(rqst, "BRANDNAME");
		if (!account.getProperty("ez.vivas.sms.brandname").equals(brandName) || requests.containsKey(requestId)) {
			return status(requestId, REFUSED);
		}
		String message = text(rqst, "TEXTMSG");
		List<String[]> messages = new ArrayList<String[]>();
		NodeList destinations = rqst.getElementsByTagName("DESTINATION");
		for (int i = 0; i < destinations.getLength(); i++) {
			Element destination = (Element) destinations.item(i);
			String messageId = text(destination, "MSGID");
			String msisdn = text(destination, "MSISDN");
			String checksum = "username=" + account.getProperty("ez.vivas.sms.username")
					+ "&password=" + account.getProperty("ez.vivas.sms.password")
					+ "&brandname=" + brandName + "&sendtime=" + text(rqst, "SENDTIME")
					+ "&msgid=" + messageId + "&msg=" + message + "&msisdn=" + msisdn
					+ "&sharekey=" + account.getProperty("ez.vivas.sms.sharekey");
			boolean valid = md5(checksum).equals(text(destination, "CHECKSUM")) && msisdn.matches("[0-9]+");
			if (valid) {
				// TEXTMSG holds the escaped text; parsing it as XML content undoes the escapes
				System.out.println("SMS to " + msisdn + ": " + parse("<TEXT>" + message + "</TEXT>").getTextContent());
			}
			messages.add(new String[] {messageId, msisdn, valid ? MESSAGE_STATUS_SUCCESS : MESSAGE_STATUS_INVALID});
		}
		requests.put(requestId, messages);
		return status(requestId, REQUEST_STATUS_SUCCESS);
	}

	private String verify(Element rqst) {
		String requestId = text(rqst, "REQID");
		List<String[]> messages = requests.get(requestId);
		if (messages == null) {
			return status(requestId, REFUSED);
		}
		StringBuilder reply = new StringBuilder(status(requestId, REQUEST_STATUS_SUCCESS));
		for (String[] message : messages) {
			reply.append("<DESTINATION><MSGID>").append(esc(message[0])).append("</MSGID><MSISDN>")
					.append(esc(message[1])).append("</MSISDN><STATUS>").append(message[2]).append("</STATUS></DESTINATION>");
		}
		return reply.toString();
	}

	private static String status(String requestId, String status) {
		return "<REQID>" + esc(requestId) + "</REQID><STATUS>" + status + "</STATUS>";
	}

	private static String code(String code, String description) {
		return "<CODE>" + code + "</CODE><DESC>" + description + "</DESC>";
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
