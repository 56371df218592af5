/*
 * Builds and parses DRDA requests that control the connection's transaction. endTransaction is the
 * only method here that acquires the connection, flushes, and reads a reply. begin and end only
 * append a request to the output buffer. dispatchReply handles the reply codepoints about
 * transaction state and passes the rest to DrdaReplyHandler.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.WarningCollector;

public class SessionCommand extends DrdaReplyHandler {

	private static String footprint = "$Revision: #1 $";

	public SessionCommand(DB2ImplConnection connection, DrdaConnection session, DrdaByteOrderedDataReader data, DrdaPacketWriter writer) {
		super(connection, session, data, writer);
	}

	public void endTransaction(int type) throws SQLException {
		int outboundLength = 0;
		try {
			acquireConnection();

			int requestBase = output.beginRequest((short) 1, (short) 0, 1);
			if (type == 1) {
				// A type of 1 selects group 0x200E, and every other value selects 0x200F.
				outboundLength = output.beginGroup((short) 0x200E);
			} else {
				outboundLength = output.beginGroup((short) 0x200F);
			}

			output.finishGroup(outboundLength);
			output.finishChunkedPacket(requestBase);

			// The state is recorded before the request is flushed, so it is already set if flush
			// or fillBuffer throws.
			connection.setTransactionState((byte) type);

			output.flush();
			input.fillBuffer();
		} catch (Exception e) {
			try {
				// Discards the partly built request. A failure while resetting is ignored, so the
				// original error is the one that surfaces.
				output.resetBuffer();
			} catch (CodecException ce) {
				//continue on
			}
			// A CodecException is mapped through session.exceptions. Any other exception is
			// rethrown by casting it to SQLException.
			if (e instanceof CodecException) {
				throw session.exceptions.fromException(e);
			} else {
				throw (SQLException) e;
			}
		}
	}

	public void begin() throws SQLException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			// Each parameter length counts its own 2-byte length and 2-byte code. So 5 is 4 plus
			// one byte, 4 + 4 is 4 plus one int, and 8 is 4 plus one int.
			output.writeShort(5);
			output.writeShort(0x1187);
			output.writeByte(3);
			output.writeShort(4 + 4);
			output.writeShort(0x1801);
			output.writeInt(-1);

			output.writeShort(8);
			output.writeShort(0x1903);
			output.writeInt(0x10000000);
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);
		} catch (CodecException ex) {
			throw session.exceptions.fromException(ex);
		}
	}

	public void end() throws SQLException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);
			// This request is identical to begin except for this byte: 4 here instead of 3.
			output.writeByte(4);
			output.writeShort(4 + 4);
			output.writeShort(0x1801);
			output.writeInt(-1);

			output.writeShort(8);
			output.writeShort(0x1903);
			output.writeInt(0x10000000);
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);
		} catch (CodecException ex) {
			throw session.exceptions.fromException(ex);
		}
	}

	public boolean dispatchReply(int length, int codepoint, WarningCollector check)
			throws SQLException {
		try {
			switch (codepoint) {
			case 0x2115:
				// A single byte of the reply becomes the new transaction state.
				connection.setTransactionState(input.readByte());
				return true;
			case 0x220C:
				// This codepoint is accepted without reading anything further.
				return true;
			default:
				return super.dispatchReply(length, codepoint, check);
			}
		} catch (CodecException ex) {
			throw session.exceptions.fromException(ex);
		}
	}
}
