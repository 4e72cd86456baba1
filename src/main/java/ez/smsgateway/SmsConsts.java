package ez.smsgateway;

/**
 * Define constants by API documentation.
 */
public class SmsConsts {

	/**
	 * ---------------- STATUS CODE ----------------
	 */
	public static final String REQUEST_STATUS_SUCCESS = "0";
	
	/**
	 * if STATUS OF SEND_SMS = 0, STATUS OF MESSAGE will be <br>
	 * 	- 0 : success <br>
	 * 	- 1 : processing <br>
	 * other than 0 : failed <br>
	 */
	public static final String MESSAGE_STATUS_SUCCESS = "0";
	/**
	 * Status values are strings, as they arrive in the response text, so compare them with equals
	 * rather than ==.
	 */
	public static final String MESSAGE_STATUS_PROCESSING = "1";
	public static final String MESSAGE_STATUS_SENDING = "2"; 
	public static final String MESSAGE_STATUS_SENDING_FAILED = "3"; 
	public static final String MESSAGE_STATUS_CANCELLED = "4"; 
	public static final String MESSAGE_STATUS_REFUSED = "5"; 
	public static final String MESSAGE_STATUS_NOT_RESPONDING = "6"; 
	public static final String MESSAGE_STATUS_INVALID = "7"; 
	public static final String MESSAGE_STATUS_EXCEED = "8";
	public static final String MESSAGE_STATUS_NOTFOUND_GATEWAY = "9";
	public static final String MESSAGE_STATUS_OTHERS_ERROR = "10";
	
	
}
