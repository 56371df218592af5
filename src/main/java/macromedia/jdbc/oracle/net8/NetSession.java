package macromedia.jdbc.oracle.net8;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.DataListener;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.CodecException;

/**
 * A socket and associated buffers and variables to exchange packets of data.
 */
public class NetSession {

    /** Version number stuff */
    static private String footprint = "$Revision: #2 $";

    public Socket socket;
    public OracleImplConnection connection;
    private PacketReader reader;
    private PacketWriter writer;
    public int sduSize;
    public ErrorFactory errorFactory;

    public macromedia.oracleutil.CharsetConverter spareBuffer;
    public macromedia.oracleutil.CharsetConverter outBuffer;

    DataListener context;

    public NetSession(Socket soc, OracleImplConnection oic, int sduSize, ErrorFactory ef,
        DataListener dl) throws SQLException {
        errorFactory = ef;
        context = dl;
        connection = oic;
        socket = soc;
        this.sduSize = sduSize;
        writer = new PacketWriter(this);
        reader = new PacketReader(this, connection.japaneseCharset);
    }

    /**
     * Make sure we do whatever when negotiated SDU size changes.
     */
    public void setSduSize(int size) {
        writer.setBufferSize(size);
        reader.setBufferSize(size);
        this.sduSize = size;
    }

    public PacketReader getReader() {
        return reader;
    }

    public PacketReader newReader() {
        PacketReader temp = new PacketReader(this, connection.japaneseCharset);
        temp.setMarker(outBuffer);
        return temp;
    }

    public PacketWriter getWriter() {
        return writer;
    }

    public void setBufferSize(int type) {
        writer.startPacket(type);
    }

    /**
     * The link failed (e): the connection is dead and its socket closed. The error has e as its
     * cause, which makes it a communication link failure (08S01).
     */
    CodecException linkLost(IOException e, int key, String info) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        connection.state = BaseImplConnection.STATE_CLOSED;
        return new CodecException(e, key, info);
    }

    public void close() throws SQLException {
        try {
            socket.close();
        } catch (Exception ex) {
            throw errorFactory.createErrorText(7001, "08001");
        }
    }

}
