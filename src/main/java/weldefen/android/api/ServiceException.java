package weldefen.android.api;

/** The platform answered a request with an error code. */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The platform's nonzero code. The message is its msg, or "" when msg is missing.
	 */
	private final int code;

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
