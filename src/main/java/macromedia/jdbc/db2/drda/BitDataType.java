/*
 * Encodes and decodes a fixed-width binary column for the DRDA protocol. Either readHeader or
 * reset must run first, because it sets descriptor.columnCount, and every later call uses that
 * value as the exact byte width. readFields fills the bytes field from the reply stream.
 * createSection or execute then pass those bytes, or a null, to the JDBC layer as type 2.
 * writeFields works the other way and sends the bound parameter value at exactly that width.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Handles a fixed-length bit-data column whose declared length is kept in session.columnCount.
 */
public class BitDataType extends DrdaDataType {

	private static String footprint = "$Revision: #3 $";

	byte bytes[];

	public BitDataType(DrdaDescriptor statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			// Nullable variant: each nullable code here is the non-nullable code plus one.
			drdaType = 193;
			sqlType = 913;
		} else {
			drdaType = 192;
			sqlType = 912;
		}

		lengthPrefixed = false;
	}

	public void writeFields(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {
		// Output is always exactly columnCount bytes. With a width of 8, a 10-byte value is cut to
		// its first 8 bytes, and a 5-byte value is followed by 3 zero bytes.
		byte values[] = descriptor.value.getBytesAt(-1, context.exceptions);
		if (values.length > descriptor.columnCount) {
			values = java.util.Arrays.copyOf(values, descriptor.columnCount);
		}
		writer.writeBytes(values);
		if (values.length < descriptor.columnCount) {
			writer.fillBytes((byte) 0, descriptor.columnCount - values.length);
		}
	}

	public void readFields(DrdaReplyHandler dispatcher, final WarningCollector check) throws CodecException,
			SQLException {
		if (nullable) {
			// A nullable value starts with one indicator byte. Any nonzero indicator marks SQL
			// NULL, and the method returns without reading data bytes.
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1)
				dispatcher.readRows(1, check);

			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < descriptor.columnCount)
			dispatcher.readRows(descriptor.columnCount, check);

		// The buffer is reused across rows and replaced only when the width changes.
		if (null == bytes || bytes.length != descriptor.columnCount)
			bytes = new byte[descriptor.columnCount];

		dispatcher.input.readBytes(bytes, 0, descriptor.columnCount);
	}

	public void reset(int index, int precision, int displaySize,
			long baseColumn) {
		descriptor.columnCount = index;
		descriptor.precision = descriptor.columnCount;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
		// fetchSize is twice the width, so a width of 10 gives 20.
		descriptor.fetchSize = index << 1;
	}

	public void readHeader(DrdaReplyHandler drdaReplyHandler,
			final WarningCollector check) throws CodecException, SQLException {
		descriptor.columnCount = drdaReplyHandler.input.readShort();
		descriptor.precision = descriptor.columnCount;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
		descriptor.fetchSize = descriptor.columnCount << 1;
	}

	public macromedia.jdbc.db2base.BaseData createSection(int precision,
			BlockingCursor cursorRef) throws CodecException, SQLException {
		BaseData column = BaseData.create(2, context.connection.baseConnection);
		if (isNull) {
			column.setNull();
		} else {
			// createSection stores copyBytes(bytes), while execute stores the buffer itself, which
			// the next readFields overwrites in place when the width is unchanged.
			column.setBytes(copyBytes(bytes));
		}
		return column;
	}

	public void execute() throws CodecException, SQLException {
		if (isNull) {
			descriptor.value.setNullOfType(2);
		} else {
			descriptor.value.setBytes(bytes);
		}
	}
}
