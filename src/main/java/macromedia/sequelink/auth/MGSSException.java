package macromedia.sequelink.auth;

/**
 * Failure of a security mechanism, with its status code (1 unsupported mechanism, 13 failure,
 * 19 unsupported operation, as the providers use them).
 */
public class MGSSException extends Exception {

    private int code;

    public MGSSException(int code) {
	// The text carries only the code. Callers that turn this into an SQLException show this text.
	super("security mechanism error " + code);
	this.code = code;
    }

    public int getCode() {
	return code;
    }
}
