package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ReplyContext;

/**
 * Handles a 4-byte floating point column, read as raw bits and converted only when a value is
 * requested.
 */
public class FloatDataType extends BaseRequest {

	private static String footprint = "$Revision: #3 $";

	int floatBits;

	public FloatDataType(DrdaStatement statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			super.typeCode = 13;
			sqlType = 481;
		} else {
			super.typeCode = 12;
			sqlType = 480;
		}
	}

	public void writeValue(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {
		writer.writeFloat(statement.cursorRef.getFloat(session.errorFactory));
	}

	public void readValue(DrdaReplyHandler dispatcher, final ReplyContext check) throws CodecException,
			SQLException {
		if (nullable) {
			// Fetches more row data first when the current chunk cannot supply the one-byte null
			// indicator.
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1) {
				dispatcher.readRows(1, check);
			}
			// Any nonzero indicator means null, and the value bytes are then not read.
			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 4) {
			dispatcher.readRows(4, check);
		}

		// Once cleared here, the reader's byte order stays little-endian after this read.
		if (!session.bigEndianAllowed) {
			dispatcher.input.bigEndian = false;
		}

		floatBits = dispatcher.input.readInt();
	}

	public void setDefaults(int index, int decimals, int maxLength, long cost) {
		statement.precision = 7;
		statement.fetchSize = 13;
		statement.columnCount = index;
		statement.rowCount = 0;
		statement.scale = 0;
	}

	public void readDescriptor(DrdaReplyHandler dispatcher, final ReplyContext check)
			throws CodecException, SQLException {
		statement.columnCount = dispatcher.input.readShort();
		statement.precision = 7;
		statement.rowCount = 0;
		statement.scale = 0;
		statement.fetchSize = 13;
	}

	private final float toFloat() {
		// Encoding 3 stores the bits byte-reversed, so they are swapped back before conversion.
		if (session.floatEncoding == 3) {
			return Float.intBitsToFloat(DrdaByteOrder.swapInt(floatBits));
		} else {
			return Float.intBitsToFloat(floatBits);
		}
	}

	public ColumnValue newResult(int prec, BlockingCursor cursorRef)
			throws CodecException, SQLException {
		ColumnValue column = session.dataFactory.newFloat();
		if (isNull) {
			column.setNull();
		} else {
			column.setFloat(toFloat());
		}
		return column;
	}

	public void bindValue() throws CodecException, SQLException {
		if (isNull) {
			statement.cursorRef.setNull(6);
		} else {
			statement.cursorRef.setFloat(toFloat());
		}
	}
}
