/*
 * Builds NetworkExceptions from the network layer's message bundle, looking up the SQL state under
 * "err.sqlstate." followed by the message number.
 */
package macromedia.sequelink.net;

import macromedia.sequelink.SqlMessage;

/**
 * Message catalog of the network layer (bundle macromedia.sequelink.net.net).
 */
public final class NetMessage extends SqlMessage {

    /**
     * Single shared instance; the private constructor keeps others from being made.
     */
    public static final NetMessage Message = new NetMessage();

    private NetMessage() {
	super("macromedia.sequelink.net.net");
    }

    public NetworkException getNetworkException(int id) {
	return new NetworkException(getException(id), getSqlState("err.sqlstate." + id), id);
    }

    /**
     * Formats the message keyed by the number, inserting arg.
     */
    public NetworkException getNetworkException(int id, String arg) {
	return new NetworkException(getMessage(Integer.toString(id), arg),
				    getSqlState("err.sqlstate." + id), id);
    }
}
