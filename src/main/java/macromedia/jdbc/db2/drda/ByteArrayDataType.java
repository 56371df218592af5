package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ReplyContext;

/**
 * Handles a fixed-length binary column whose declared length is kept in statement.columnCount.
 */
public class ByteArrayDataType extends BaseRequest {

	private static String footprint = "$Revision: #3 $";

	byte bytes[];

	public ByteArrayDataType(DrdaStatement statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			super.typeCode = 39;
			sqlType = 453;
		} else {
			super.typeCode = 38;
			sqlType = 452;
		}

		lengthPrefixed = false;
	}

	public void writeValue(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {
		byte values[] = statement.cursorRef.getBytes(-1, session.errorFactory);
		writer.writeBytes(values);
		// Values shorter than the declared length are padded with zero bytes so the column is
		// always sent at full width.
		if (values.length < statement.columnCount) {
			writer.fillBytes((byte) 0, statement.columnCount - values.length);
		}
	}

	public void readValue(DrdaReplyHandler dispatcher, final ReplyContext check) throws CodecException,
			SQLException {
		if (nullable) {
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1)
				dispatcher.readRows(1, check);

			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < statement.columnCount)
			dispatcher.readRows(statement.columnCount, check);

		// The buffer is reused across rows and replaced only when the declared length changes.
		if (null == bytes || bytes.length != statement.columnCount)
			bytes = new byte[statement.columnCount];

		dispatcher.input.readBytes(bytes, 0, statement.columnCount);
	}

	public void setDefaults(int index, int precision, int displaySize,
			long baseColumn) {
		statement.columnCount = index;
		statement.precision = index;
		statement.rowCount = 0;
		statement.scale = 0;
		// Display size is twice the byte length; a 16-byte column gives 32.
		statement.fetchSize = index << 1;
	}

	public void readDescriptor(DrdaReplyHandler drdaReplyHandler,
			final ReplyContext check) throws CodecException, SQLException {
		statement.columnCount = drdaReplyHandler.input.readShort();
		statement.precision = statement.columnCount;
		statement.rowCount = 0;
		statement.scale = 0;
		statement.fetchSize = statement.columnCount << 1;
	}

	public ColumnValue newResult(int precision,
			BlockingCursor cursorRef) throws CodecException, SQLException {
		ColumnValue column = session.dataFactory.newBinary();
		if (isNull) {
			column.setNull();
		} else {
			// A copy is handed to the result so the next row's read cannot overwrite it.
			column.setBytes(copyBytes(bytes));
		}
		return column;
	}

	public void bindValue() throws CodecException, SQLException {
		if (isNull) {
			statement.cursorRef.setNull(2);
		} else {
			statement.cursorRef.setBytes(bytes);
		}
	}
}
