package macromedia.sequelink.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One network session with the server. Traffic goes in packets: a 4-byte big-endian length
 * followed by that many bytes. The caller fills getOutputStream() and calls send(); receive()
 * returns the next whole packet.
 *
 * Cancel is out of band: when the server announced the option at the handshake (together with a
 * session key), cancel() opens a second connection to the same address and sends one packet
 * holding the signature "SequeLink", the 4-byte request code CANCEL_REQUEST and the 4-byte session
 * key, then closes it.
 */
public class Session {

    /** Request code of the first 4 bytes after the signature in a handshake packet. */
    public static final int CONNECT_REQUEST = 1;
    public static final int CANCEL_REQUEST = 2;

    private static final byte[] SIGNATURE = {'S', 'e', 'q', 'u', 'e', 'L', 'i', 'n', 'k'};

    private NetAttributes info;
    private TrEndPoint trEndPoint;
    private NetOutputStream out = new NetOutputStream();
    /**
     * This header array is reused by every receive().
     */
    private byte[] header = new byte[4];
    private boolean cancelOption;
    private int sessionKey;

    /**
     * Opens the connection described by info.
     */
    public Session(NetAttributes info) throws NetworkException {
	this.info = info;
	trEndPoint = new TrEndPoint();
	trEndPoint.connect(info);
    }

    /**
     * The buffer of the packet being built.
     */
    public NetOutputStream getOutputStream() {
	return out;
    }

    /**
     * Sends the packet built in getOutputStream() and empties the buffer.
     */
    public void send() throws NetworkException {
	int length = out.getLength();
	// A 10-byte body gives a 14-byte packet starting with 00 00 00 0A.
	byte[] packet = new byte[4 + length];
	putInt(packet, 0, length);
	System.arraycopy(out.getBuffer(), 0, packet, 4, length);
	// The buffer is emptied before the network send, so a failed send cannot leave this request in
	// front of the next packet.
	out.reset();
	trEndPoint.send(packet, packet.length);
    }

    /**
     * Waits for the next packet and returns its bytes as a stream.
     */
    public InputStream receive() throws NetworkException {
	trEndPoint.recv(header, 0, 4);
	int length = ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16)
	    | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
	// A length with the top bit set is refused before any body is allocated.
	if (length < 0)
	    throw NetMessage.Message.getNetworkException(7725);
	byte[] body = new byte[length];
	// A zero-length packet yields an empty stream without another read.
	if (length > 0)
	    trEndPoint.recv(body, 0, length);
	return new ByteArrayInputStream(body);
    }

    /**
     * Records what the server announced at the handshake about cancel.
     */
    public void setCancelOption(boolean cancelOption, int sessionKey) {
	this.cancelOption = cancelOption;
	this.sessionKey = sessionKey;
    }

    public boolean getCancelOption() {
	return cancelOption;
    }

    /**
     * Asks the server, over a second connection, to cancel what runs on this session.
     */
    public void cancel() throws NetworkException {
	// Without the option, 7732 is raised and no second connection is opened.
	if (!cancelOption)
	    throw NetMessage.Message.getNetworkException(7732);
	TrEndPoint ep = new TrEndPoint();
	ep.connect(info);
	try {
	    // The packet has 4 length + 9 signature + 4 request code + 4 key bytes, 21 in all, so the
	    // length field holds 17.
	    byte[] packet = new byte[4 + SIGNATURE.length + 8];
	    putInt(packet, 0, packet.length - 4);
	    System.arraycopy(SIGNATURE, 0, packet, 4, SIGNATURE.length);
	    putInt(packet, 4 + SIGNATURE.length, CANCEL_REQUEST);
	    putInt(packet, 8 + SIGNATURE.length, sessionKey);
	    ep.send(packet, packet.length);
	} finally {
	    // The second connection is closed even when the send fails; no reply is read on it.
	    ep.close();
	}
    }

    /**
     * Closes the connection.
     */
    public void detach() throws NetworkException {
	trEndPoint.close();
    }

    /**
     * Read timeout in milliseconds (0 waits for ever); a read that times out breaks the session.
     */
    public void setTimeout(int milliseconds) throws NetworkException {
	trEndPoint.setTimeout(milliseconds);
    }

    public TrEndPoint getEndPoint() {
	return trEndPoint;
    }

    /**
     * The int is written big-endian, as in the packet header.
     */
    private static void putInt(byte[] b, int off, int v) {
	b[off] = (byte) (v >>> 24);
	b[off + 1] = (byte) (v >>> 16);
	b[off + 2] = (byte) (v >>> 8);
	b[off + 3] = (byte) v;
    }
}
