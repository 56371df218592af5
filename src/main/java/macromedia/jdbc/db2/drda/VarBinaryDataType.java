/*
 * Handles a variable-length column whose values are sent and returned as text. readFields reads
 * twice the declared length in bytes into a reusable buffer and records how many bytes came back.
 * createSection or execute then decode that many bytes with the descriptor's codec into a type 10
 * string. writeFields sends the bound value as a string padded to columnCount with the double-byte
 * codec and the double-byte space.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class VarBinaryDataType extends DrdaDataType {

	private static String footprint = "$Revision: #4 $";

	byte[] buffer;
	int bytesRead;

	public VarBinaryDataType(DrdaDescriptor statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			drdaType = 55;
			super.sqlType = 469;
		} else {
			drdaType = 54;
			super.sqlType = 468;
		}
		
		// Marks the column as variable-length and streamed, while the wire value carries no length
		// prefix.
		isVariableLength = true;
		isStreamed = true;
		lengthPrefixed = false;
	}

	public void writeFields(DrdaPacketWriter writer, ErrorFactory errorFactory) throws CodecException,
			SQLException {
		writer.writePaddedString(descriptor.value.getStringAt(-1, context.exceptions),
				context.dbcsCodec, descriptor.columnCount, context.dbcsSpace);
	}

	public void readFields(DrdaReplyHandler dispatcher, final WarningCollector check) throws CodecException,
			SQLException {
		if (nullable) {
			// The null indicator precedes the data only when the column is nullable. A nonzero
			// indicator sets isNull and returns.
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1)
				dispatcher.readRows(1, check);

			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		// Every non-null value takes columnCount << 1 bytes, so a declared length of 20 takes 40
		// bytes.
		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < descriptor.columnCount << 1)
			dispatcher.readRows(descriptor.columnCount << 1, check);

		// The buffer only grows. A larger buffer left from an earlier row is kept as is.
		if (null == buffer || buffer.length < descriptor.columnCount << 1)
			buffer = new byte[descriptor.columnCount << 1];

		// bytesRead bounds the later decode, so the decode covers exactly the count that readBytes
		// returned.
		bytesRead = dispatcher.input.readBytes(buffer, 0, descriptor.columnCount << 1);
	}

	public macromedia.jdbc.db2base.BaseData createSection(int precision, BlockingCursor cursorRef) throws CodecException,
			SQLException {
		BaseData column = BaseData.create(10, context.connection.baseConnection);
		if (isNull) {
			column.setNull();
		} else {
			column.setString(descriptor.codec.decode(buffer, 0, bytesRead));
		}
		return column;
	}

	public void execute() throws CodecException, SQLException {
		if (isNull) {
			descriptor.value.setNullOfType(10);
		} else {
			String value = descriptor.codec.decode(buffer, 0, bytesRead);
			descriptor.value.setString(value);
		}
	}
}
