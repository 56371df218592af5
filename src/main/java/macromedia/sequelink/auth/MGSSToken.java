package macromedia.sequelink.auth;

/**
 * A token of a security mechanism's exchange.
 */
public class MGSSToken {

    private byte[] bytes;

    public MGSSToken(byte[] bytes) {
	this.bytes = bytes;
    }

    public byte[] getBytes() throws MGSSException {
	// A token without data fails with code 13 instead of returning null.
	if (bytes == null)
	    throw new MGSSException(13);
	return bytes;
    }
}
