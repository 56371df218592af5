/*
 * Reads and writes 4-byte floating-point column values. readFields keeps the raw 32 bits in
 * floatBits, and toFloat converts them only when createSection or execute need the value. When
 * floatEncoding is 3, toFloat swaps the byte order first. reset and readHeader fix precision at 7
 * and fetchSize at 13.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class FloatDataType extends DrdaDataType {

	private static String footprint = "$Revision: #3 $";

	int floatBits;

	public FloatDataType(DrdaDescriptor statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			// The drdaType differs from DoubleDataType's, but the sqlType pair 480/481 is the
			// same.
			drdaType = 13;
			sqlType = 481;
		} else {
			drdaType = 12;
			sqlType = 480;
		}
	}

	public void writeFields(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {
		writer.writeFloat(descriptor.value.getFloat(context.exceptions));
	}

	public void readFields(DrdaReplyHandler dispatcher, final WarningCollector check) throws CodecException,
			SQLException {
		if (nullable) {
			// A nullable column's leading indicator byte is buffered and read first. A nonzero
			// indicator means null, and the 4 value bytes are skipped.
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1) {
				dispatcher.readRows(1, check);
			}
			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 4) {
			dispatcher.readRows(4, check);
		}

		// If ebcdicSql is false, the reader's bigEndian flag is cleared before readInt. The flag
		// is not restored here.
		if (!context.ebcdicSql) {
			dispatcher.input.bigEndian = false;
		}

		floatBits = dispatcher.input.readInt();
	}

	public void reset(int index, int decimals, int maxLength, long cost) {
		// The precision and fetchSize written here are fixed and ignore the arguments. Only the
		// index is copied into columnCount.
		descriptor.precision = 7;
		descriptor.fetchSize = 13;
		descriptor.columnCount = index;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
	}

	public void readHeader(DrdaReplyHandler dispatcher, final WarningCollector check)
			throws CodecException, SQLException {
		// The short from the header sets only columnCount.
		descriptor.columnCount = dispatcher.input.readShort();
		descriptor.precision = 7;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
		descriptor.fetchSize = 13;
	}

	private final float toFloat() {
		if (context.floatEncoding == 3) {
			// Encoding 3 reverses the four bytes before Float.intBitsToFloat. Other encodings
			// reinterpret floatBits as read.
			return Float.intBitsToFloat(DrdaByteOrder.swapInt(floatBits));
		} else {
			return Float.intBitsToFloat(floatBits);
		}
	}

	public macromedia.jdbc.db2base.BaseData createSection(int prec, BlockingCursor cursorRef)
			throws CodecException, SQLException {
		BaseData column = BaseData.create(6, context.connection.baseConnection);
		if (isNull) {
			column.setNull();
		} else {
			column.setFloat(toFloat());
		}
		return column;
	}

	public void execute() throws CodecException, SQLException {
		if (isNull) {
			descriptor.value.setNullOfType(6);
		} else {
			descriptor.value.setFloat(toFloat());
		}
	}
}
