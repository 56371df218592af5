package macromedia.sequelink.util;

import javax.transaction.xa.XAException;

/**
 * XA failure reported by the server: the XA return code, with the server's text.
 */
public class SlXaException extends XAException {

    public SlXaException(int errorCode) {
	super(errorCode);
    }

    public SlXaException(int errorCode, String message) {
	// XAException(String) leaves errorCode at 0, so the code is set afterwards.
	super(message);
	this.errorCode = errorCode;
    }
}
