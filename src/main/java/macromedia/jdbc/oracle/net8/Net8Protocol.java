/*
 * Frames messages on a session's shared writer and reads reply status and break markers from its
 * reader. sendMessage opens a type-6 packet only for the first message after a flush, so several
 * messages can be batched until flushWriter or endCall ends the packet and clears started.
 * readStatus, readMessage and readResponseCode pass marker packets of type 12 to handleResponse,
 * which answers the marker and skips packets until the exchange ends. Work pending on the
 * connection, either a call status or a session reset, runs before the packet is ended.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseImplConnection;

/**
 * Knows all about setting the mode on the channel.
 */
public class Net8Protocol {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    protected NetSession session;
    public PacketReader reader;
    public PacketWriter writer;
    /**
     * True while a packet is open; sendMessage opens one only when this is false, and flushWriter
     * and endCall set it back.
     */
    private boolean started = false;
    /**
     * The two bytes that readStatus reads after any marker has been handled.
     */
    protected int serverFlags1;
    protected int serverFlags2;
    public boolean endOfFetch = false;
    /** Set by handleResponse once the markers of a break have been exchanged within a call. */
    public boolean breakAnswered = false;
    /** Set by readStatus when the server answered with a refuse packet (a failed authentication). */
    public boolean authFailed = false;

    public Net8Protocol(NetSession ns) {
        this(ns, false);
    }

    /**
     * With doNew this protocol gets its own reader from newReader but still shares the session
     * writer.
     */
    public Net8Protocol(NetSession ns, boolean doNew) {
        session = ns;
        started = false;
        if (doNew) {
            reader = session.newReader();
        } else {
            reader = session.getReader();
        }
        writer = session.getWriter();
    }

    public void sendMessage(Net8Message nm)
            throws SQLException {
        try {

            if (!started) {
                // setBufferSize starts a packet of type 6 on the writer, followed here by two
                // padding bytes.
                session.setBufferSize(6);
                writer.writePadding(2);
                started = true;
            }
            writer.writeByte((byte) nm.family);
            // Only families 3 and 17 carry a request code, and messages of these families must be
            // Net8Request instances, or the cast fails.
            if (nm.family == 3 || nm.family == 17) {
                writer.writeByte((byte) ((Net8Request) nm).code);
                writer.writeZero();
            }

            nm.writeTo(writer);

        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    public void flushWriter() throws SQLException {
        try {
            // A pending call status is handled before the packet is ended.
            if (((BaseImplConnection) session.connection).callStatusPending) {
                session.connection.callStatus();
            }
            writer.endPacket();
            started = false;
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    public void endCall() throws SQLException {
        try {
            // A pending call status takes precedence; a pending session reset runs only when no
            // call status is pending, and its flag is cleared only after initNetSession returns.
            if (((BaseImplConnection) session.connection).callStatusPending) {
                session.connection.callStatus();
            } else if (session.connection.sessionResetPending) {
                session.connection.initNetSession();
                session.connection.sessionResetPending = false;
            }
            writer.endPacket();
            // Clearing started makes the next sendMessage open a new packet.
            started = false;
            reader.reset();
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    public void readStatus() throws SQLException {
        try {
            // A packet of type 4 ends the status read at once: authFailed is set, and the flag
            // fields and endOfFetch keep their previous values.
            authFailed = reader.getPacketType() == 4;
            if (authFailed) {
                return;
            }
            if (reader.getPacketType() == 12) {
                handleResponse(writer);
            }
            serverFlags1 = reader.readByte();
            serverFlags2 = reader.readByte();
            // endOfFetch holds only when the second flag byte is exactly 64; any other bit set
            // alongside it makes it false.
            endOfFetch = serverFlags2 == 64;
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    /**
     * Answers a marker packet and skips packets until control code 1 is read.
     *
     * @param out writer used for the reply
     */
    public void handleResponse(PacketWriter out) throws SQLException {
        try {

            // Code 0 gets a reply, and then packets are skipped until code 1 appears. Code 1 gets
            // a reply at once, and any other code gets none. In every case the current packet is
            // left and breakAnswered is set.
            int controlCode = readControlCode();
            if (controlCode == 0)
            {

                writeCursorHeader(out);
                while (controlCode != 1) {
                    reader.advancePacket();
                    controlCode = readControlCode();
                }
            } else if (controlCode == 1)
            {
                writeCursorHeader(out);
            }
            reader.advancePacket();
            breakAnswered = true;

        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    /**
     * Replies with a type-12 packet holding 1, 0, 2, the same bytes that readControlCode maps to
     * code 1.
     */
    private final void writeCursorHeader(PacketWriter out) throws macromedia.oracleutil.CodecException {
        out.startPacket(12);
        out.writeByte((byte) 1);
        out.writeByte((byte) 0);
        out.writeByte((byte) 2);
        out.endPacket();
    }

    /**
     * Differs from writeCursorHeader only in its last byte, 1, which readControlCode would map to
     * code 0; the packet is ended here.
     */
    public void sendCancel() throws macromedia.oracleutil.CodecException {

        writer.startPacket(12);
        writer.writeByte((byte) 1);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 1);
        writer.endPacket();
    }

    /**
     * Starts a type-6 packet holding 0, 0, 19 and leaves it open; a later endPacket, such as the
     * one in flushWriter or endCall, completes it.
     */
    public void sendSessionEnd() throws SQLException {
        try {
            writer.startPacket(6);
            writer.writeByte((byte) 0);
            writer.writeByte((byte) 0);
            writer.writeByte((byte) 19);
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    /**
     * Reads two bytes and discards the second; when the first is 1 a third byte is read, and the
     * result is 1 only if that byte is 2. Example: bytes 1, 0, 2 give 1, bytes 1, 0, 1 give 0, and
     * a first byte of 5 gives 5 after only two reads.
     */
    private final int readControlCode() throws macromedia.oracleutil.CodecException, SQLException {
        byte code = reader.readByte();
        reader.readByte();
        if (code == 1) {
            if (reader.readByte() == 2) {
                code = 1;
            } else {
                code = 0;
            }
        }
        return (int) code;
    }

    public int readResponseCode() throws SQLException {
        try {
            return (int) reader.readByte();
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        } catch (SQLException sqle) {
            // Handles the same marker case as readMessage, then skips two bytes and reads again,
            // recursing once per marker.
            if (sqle.getSQLState().equalsIgnoreCase("")) {
                handleResponse(writer);
                try {
                    reader.readByte();
                    reader.readByte();
                    return readResponseCode();
                } catch (macromedia.oracleutil.CodecException ex) {
                    throw session.errorFactory.fromException(ex);
                }
            }
            throw sqle;
        }
    }

    public void readMessage(Net8Message nm)
            throws SQLException {
        try {
            nm.readFrom(reader);
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        } catch (SQLException sqle) {

            // An empty SQL state means a marker arrived while reading
            if (sqle.getSQLState().equalsIgnoreCase("")) {
                // Once the marker is answered, two bytes are skipped and the message is not read
                // again, so nm keeps whatever it parsed before the marker.
                handleResponse(writer);
                try {
                    reader.readByte();
                    reader.readByte();
                } catch (macromedia.oracleutil.CodecException ex) {
                    throw session.errorFactory.fromException(ex);
                }
            } else {
                throw sqle;
            }
        }
    }
}
