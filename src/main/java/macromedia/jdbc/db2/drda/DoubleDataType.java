package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ReplyContext;

/**
 * Handles an 8-byte floating point column, read as raw bits and converted only when a value is
 * requested.
 */
public class DoubleDataType extends BaseRequest {

	private static String footprint = "$Revision: #3 $";

	long doubleBits;

	public DoubleDataType(DrdaStatement statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			super.typeCode = 11;
			sqlType = 481;
		} else {
			super.typeCode = 10;
			sqlType = 480;
		}
	}

	public void writeValue(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {
		writer.writeDouble(statement.cursorRef.getDouble(session.errorFactory));
	}

	public void readValue(DrdaReplyHandler dispatcher, final ReplyContext check) throws CodecException,
			SQLException {
		if (nullable) {
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1) {
				dispatcher.readRows(1, check);
			}

			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		// All eight value bytes must be in the current chunk before readLong, so more rows are
		// fetched when fewer remain.
		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 8) {
			dispatcher.readRows(8, check);
		}

		// Once cleared here, the reader's byte order stays little-endian after this read.
		if (!session.bigEndianAllowed) {
			dispatcher.input.bigEndian = false;
		}

		doubleBits = dispatcher.input.readLong();
	}

	public void setDefaults(int index, int decimals, int maxLength, long cost) {
		statement.precision = 15;
		statement.fetchSize = 22;
		statement.columnCount = index;
		statement.rowCount = 0;
		statement.scale = 0;
	}

	public void readDescriptor(DrdaReplyHandler dispatcher, final ReplyContext check)
			throws CodecException, SQLException {
		statement.columnCount = dispatcher.input.readShort();
		statement.precision = 15;

		statement.rowCount = 0;
		statement.scale = 0;
		statement.fetchSize = 22;
	}

	private final double toDouble() {
		// Encoding 3 stores the bits byte-reversed, so they are swapped back before conversion.
		if (session.floatEncoding == 3) {
			return Double.longBitsToDouble(DrdaByteOrder.swapLong(doubleBits));
		} else {
			return Double.longBitsToDouble(doubleBits);
		}
	}

	public ColumnValue newResult(int prec, BlockingCursor cursorRef)
			throws CodecException, SQLException {
		ColumnValue column = session.dataFactory.newDouble();
		if (isNull) {
			column.setNull();
		} else {
			column.setDouble(toDouble());
		}
		return column;
	}

	public void bindValue() throws CodecException, SQLException {
		if (isNull) {
			statement.cursorRef.setNull(7);
		} else {
			statement.cursorRef.setDouble(toDouble());
		}
	}
}
