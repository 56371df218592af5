package macromedia.jdbc.informix;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import macromedia.informixutil.DriverException;

/**
 * This class sends a raw LOB request on first read and returns the
 * chunked server response as a stream.
 *
 */
public class ResponseInputStream extends java.io.InputStream {
    // SCCS data
    private static String footprint = "$Revision: #1 $";


    // statement whose session and packet handler carry the request
    private InformixStatement    connection;

    // session providing the packet reader and writer
    private macromedia.jdbc.informix.sqli.ProtocolSession session;
    private macromedia.informixutil.PacketInput input = null;
    private macromedia.informixutil.PacketOutput output = null;
    private byte[] payload;
    private byte[] data;
    private boolean loaded;
    private int length, position;

    ResponseInputStream(InformixStatement connection, byte[] payload) {
        this.connection = connection;
        this.payload = payload;
	session = connection.sqliHandle;
        input = session.getInput();
        output = session.getOutput();
	length = 0;
	position = 0;
        loaded = false;
	data = null;
    }

    /**
     * Sets loaded before any I/O, so if sending or reading fails the request is never resent and
     * later reads see an empty stream and return -1.
     */
    private final void loadResponse() throws DriverException, SQLException {
	// send the command
        loaded = true;

        // The payload is framed as message 38 between the writePacket(4) and writePacket(12)
        // calls, and flushed only after the closing call.
        connection.statementImpl.writePacket(4);
        output.writeShort(38);
        output.writeBytes(payload, 0, payload.length);
        connection.statementImpl.writePacket(12);
        output.flush();

	// read the response
	List vec = null;
	byte chunk[] = null;

	int len;
	for(;;) {
            // skip the header short
            input.readShort();

            // A zero length ends the response. If it comes first, vec stays null and length stays
            // 0.
            len = input.readShort();

            if (len == 0) {
                break;
            }

            if (vec == null) {
                vec = new ArrayList();
            }

            // Example: chunks of 3 and 4 bytes read 3 bytes, one pad byte, then 4 bytes, giving
            // length 7.
            chunk = new byte[len];
            input.readBytes(chunk, 0, len);            
            vec.add(chunk);
            // odd-length chunks are followed by a padding byte
            if (len%2 == 1) {
                input.readByte();
            }
            length += len;
        }
        // The response is closed only after the zero-length terminator, so the session is back in
        // step for the next request.
        connection.statementImpl.endResponse();

        // copy the data
	data = new byte[length];
        // When length is 0, vec may still be null, so it is touched only for a non-empty response.
        if (length != 0) {
            int p = 0;
            int max = vec.size();
            for (int ii=0; ii<max; ii++) {
                chunk = (byte[]) vec.get(ii);
                System.arraycopy(chunk, 0, data, p, chunk.length);
                p += chunk.length;
            }
        }
    }

    /**
     * Loads lazily on the first call. SQL and driver failures are rethrown as IOException rather
     * than reported as end of stream.
     */
    public int read() throws IOException {
        try {
            if (!loaded) {
                loadResponse();
            }
            if (position >= length) {
                return -1;
            }
            return data[position++] & 0xFF;
        } catch (SQLException ex) {
            throw new IOException(ex.getMessage(), ex);
        } catch (DriverException ex) {
            throw ex.toIOException();
        }
    }

    public int read(byte[] buf, int offset, int len) throws IOException {
        try {
            if (!loaded) {
                loadResponse();
            }
            if (position >= length) {
                return -1;
            }
            // Clamps to the bytes left, so a read near the end returns fewer than len rather than
            // copying past data.
            if (len > (length - position)) {
                len = length - position;
            }
            System.arraycopy(data, position, buf, offset, len);
            position += len;
            return len;
        } catch (SQLException ex) {
            throw new IOException(ex.getMessage(), ex);
        } catch (DriverException ex) {
            throw ex.toIOException();
        }
    }

    /**
     * Marks the stream as loaded and exhausted without sending anything, so if it was never read,
     * no request goes out.
     */
    public void close() {
        loaded = true;
        position = length;
    }
}
