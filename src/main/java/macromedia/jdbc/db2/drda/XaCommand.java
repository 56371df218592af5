/*
 * Encodes XA branch operations as DRDA requests and collects the transaction ids returned by
 * recovery. Each of start, end, prepare, commit, rollback and forget appends one 0x1055 group.
 * That group holds a one-byte operation code under 0x1187, the branch's formatted xid under
 * 0x1801, and a four-byte flag word under 0x1903. recover sends only the operation code. None of
 * these methods flushes or reads; replies come back through dispatchReply, which fills xids and
 * recordCount for the caller.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.WarningCollector;
import macromedia.jdbcx.db2.DB2Xid;

public class XaCommand extends DrdaReplyHandler {

	private static String footprint = "$Revision: #1 $";
	/**
	 * Filled by dispatchReply: a 0x1906 reply sizes the array, and each following 0x1801 reply
	 * appends one entry.
	 */
	public DB2Xid xids[];
	/**
	 * Next free slot in xids. It is reset to 0 whenever a new array is allocated.
	 */
	private int xidIndex;
	/**
	 * Holds the last count read from a 0x1904 reply.
	 */
	public int recordCount;

	public XaCommand(DB2ImplConnection connection, DrdaConnection drdaConnection,
			DrdaByteOrderedDataReader data, DrdaPacketWriter writer) {
		super(connection, drdaConnection, data, writer);
	}

	public void start(DB2Xid xid, int flags) throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);
			output.writeByte(9);
			// The extra 4 covers the parameter's own length and codepoint shorts, so a 140-byte
			// formatted xid gives 144.
			output.writeShort(4 + xid.formattedLen);
			output.writeShort(0x1801);
			output.writeBytes(xid.formatted);

			output.writeShort(8);
			output.writeShort(0x1903);
			// TMJOIN and TMRESUME both send 0x200000. TMNOFLAGS and every other flag send zero.
			switch (flags) {
			case XAResource.TMNOFLAGS:
				output.writeInt(0x00000000);
				break;
			case XAResource.TMJOIN:
				output.writeInt(0x200000);
				break;
			case XAResource.TMRESUME:
				output.writeInt(0x200000);
				break;
			default:
				output.writeInt(0x00000000);
				break;
			}
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);

		} catch (Exception e) {
			// Any exception, including SQLException and runtime exceptions, becomes an XAException
			// that carries only its message. prepare, commit, rollback, forget and recover catch
			// only CodecException.
			throw new XAException(e.getMessage());
		}
	}

	public void end(DB2Xid xid, int flags) throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);
			output.writeByte(11);
			output.writeShort(4 + xid.formattedLen);
			output.writeShort(0x1801);
			output.writeBytes(xid.formatted);

			output.writeShort(8);
			output.writeShort(0x1903);
			// Every flag value writes the same 0x4000000 word.
			switch (flags) {
			case XAResource.TMSUSPEND:
				output.writeInt(0x4000000);
				break;
			case XAResource.TMSUCCESS:
				output.writeInt(0x4000000);
				break;
			default:
				output.writeInt(0x4000000);
				break;
			}
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);

		} catch (Exception e) {
			throw new XAException(e.getMessage());
		}
	}

	public void prepare(DB2Xid xid) throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);
			// Operation code 1, with a flag word of zero.
			output.writeByte(1);
			output.writeShort(4 + xid.formattedLen);
			output.writeShort(0x1801);
			output.writeBytes(xid.formatted);

			output.writeShort(8);
			output.writeShort(0x1903);
			output.writeInt(0x00000000);
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);

			return;
		} catch (CodecException ex) {
			throw new XAException(ex.getMessage());
		}
	}

	public void commit(DB2Xid xid, boolean onePhase) throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);
			output.writeByte(3);
			output.writeShort(4 + xid.formattedLen);
			output.writeShort(0x1801);
			output.writeBytes(xid.formatted);

			output.writeShort(8);
			output.writeShort(0x1903);
			// One-phase commit sends 0x40000000 in the flag word, and two-phase commit sends zero.
			if (onePhase) {
				output.writeInt(0x40000000);
			} else {
				output.writeInt(0x0);
			}
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);

			return;
		} catch (CodecException ex) {
			throw new XAException(ex.getMessage());
		}
	}

	public void rollback(DB2Xid xid) throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);

			// Operation code 4, with the same xid and zero-flag layout as prepare.
			output.writeByte(4);
			output.writeShort(4 + xid.formattedLen);
			output.writeShort(0x1801);
			output.writeBytes(xid.formatted);

			output.writeShort(8);
			output.writeShort(0x1903);

			output.writeInt(0x00000000);
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);

			return;
		} catch (CodecException ex) {
			throw new XAException(ex.getMessage());
		}
	}

	/**
	 * Forget (DRDA SYNCTYPE 6, request forget) of a heuristically completed branch; same shape as
	 * rollback.
	 */
	public void forget(DB2Xid xid) throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);
			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);
			output.writeByte(6);
			output.writeShort(4 + xid.formattedLen);
			output.writeShort(0x1801);
			output.writeBytes(xid.formatted);
			output.writeShort(8);
			output.writeShort(0x1903);
			output.writeInt(0x00000000);
			output.finishGroup(groupBase);
			output.finishChunkedPacket(requestBase);
		} catch (CodecException ex) {
			throw new XAException(ex.getMessage());
		}
	}

	public void recover() throws XAException {
		try {
			int requestBase = output.beginRequest((short) 1, (short) 0, 1);

			int groupBase = output.beginGroup((short) 0x1055);
			output.writeShort(5);
			output.writeShort(0x1187);

			// Recovery sends no xid or flag parameter, only operation code 12.
			output.writeByte(12);
			output.finishGroup(groupBase);

			output.finishChunkedPacket(requestBase);

			return;
		} catch (CodecException ex) {
			throw new XAException(ex.getMessage());
		}
	}

	public boolean dispatchReply(int length, int codepoint, WarningCollector check)
			throws SQLException {
		try {
			switch (codepoint) {
			case 0x1248:
			case 0x1905:
				return true;
			case 0x1801: {
				// Each xid entry holds a four-byte formatId, a four-byte gtrid length and a
				// four-byte bqual length, followed by the gtrid bytes and then the bqual bytes.
				int formatId = input.readInt();

				byte[] gtrid = new byte[input.readInt()];
				byte[] bqual = new byte[input.readInt()];

				input.readBytes(gtrid, 0, gtrid.length);
				input.readBytes(bqual, 0, bqual.length);

				// Relies on an earlier 0x1906 reply having sized xids. Entries beyond that count
				// run past the array.
				xids[xidIndex++] = new DB2Xid(formatId, gtrid, bqual);
				return true;
			}
			case 0x1904:
				recordCount = input.readInt();
				return true;
			case 0x1906:
				// Allocates a fresh array sized by a short count, dropping ids from any earlier
				// recovery.
				xids = new DB2Xid[input.readShort()];
				xidIndex = 0;
				return true;
			default:
				return super.dispatchReply(length, codepoint, check);
			}
		} catch (CodecException ex) {
			throw super.session.exceptions.fromException(ex);
		}
	}
}
