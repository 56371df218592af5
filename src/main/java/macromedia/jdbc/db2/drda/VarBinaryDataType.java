package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ReplyContext;

/**
 * Reads the column as up to twice its declared length in bytes and returns it decoded as a string.
 */
public class VarBinaryDataType extends BaseRequest {

	private static String footprint = "$Revision: #4 $";

	byte[] buffer;
	int bytesRead;

	public VarBinaryDataType(DrdaStatement statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			super.typeCode = 55;
			super.sqlType = 469;
		} else {
			super.typeCode = 54;
			super.sqlType = 468;
		}
		
		variableLength = true;
		streamable = true;
		lengthPrefixed = false;
	}

	public void writeValue(DrdaPacketWriter writer, ErrorFactory errorFactory) throws CodecException,
			SQLException {
		writer.writePaddedString(statement.cursorRef.getString(-1, session.errorFactory),
				session.charConverter, statement.columnCount, session.compressed);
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

		// Requests twice the declared length; a length of 10 fetches up to 20 bytes.
		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < statement.columnCount << 1)
			dispatcher.readRows(statement.columnCount << 1, check);

		// The buffer only grows, so a larger earlier allocation is reused for shorter columns.
		if (null == buffer || buffer.length < statement.columnCount << 1)
			buffer = new byte[statement.columnCount << 1];

		// bytesRead bounds the decode, since the buffer may be longer than what was read for this
		// row.
		bytesRead = dispatcher.input.readBytes(buffer, 0, statement.columnCount << 1);
	}

	public ColumnValue newResult(int precision, BlockingCursor cursorRef) throws CodecException,
			SQLException {
		ColumnValue column = session.dataFactory.newString();
		if (isNull) {
			column.setNull();
		} else {
			column.setString(statement.statementHandle.decode(buffer, 0, bytesRead));
		}
		return column;
	}

	public void bindValue() throws CodecException, SQLException {
		if (isNull) {
			statement.cursorRef.setNull(10);
		} else {
			String value = statement.statementHandle.decode(buffer, 0, bytesRead);
			statement.cursorRef.setString(value);
		}
	}
}
