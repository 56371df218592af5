package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class DoubleDataType extends DrdaDataType {

	private static String footprint = "$Revision: #3 $";

	long doubleBits;

	public DoubleDataType(DrdaDescriptor statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			drdaType = 11;
			sqlType = 481;
		} else {
			drdaType = 10;
			sqlType = 480;
		}
	}

	public void writeFields(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {
		writer.writeDouble(descriptor.value.getDouble(context.exceptions));
	}

	public void readFields(DrdaReplyHandler dispatcher, final WarningCollector check) throws CodecException,
			SQLException {
		if (nullable) {
			// The indicator byte is read only for nullable columns. A nonzero indicator sets
			// isNull, and the 8 data bytes are not read.
			if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 1) {
				dispatcher.readRows(1, check);
			}

			if (dispatcher.input.readUnsignedByteAsShort() != 0) {
				isNull = true;
				return;
			}
		}

		isNull = false;

		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 8) {
			dispatcher.readRows(8, check);
		}

		// When ebcdicSql is false, the shared reader is switched to little-endian before readLong.
		// The flag is left set on that reader after this call.
		if (!context.ebcdicSql) {
			dispatcher.input.bigEndian = false;
		}

		doubleBits = dispatcher.input.readLong();
	}

	public void reset(int index, int decimals, int maxLength, long cost) {
		// These values are constants. Only columnCount takes the caller's index, and the other
		// arguments are ignored.
		descriptor.precision = 15;
		descriptor.fetchSize = 22;
		descriptor.columnCount = index;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
	}

	public void readHeader(DrdaReplyHandler dispatcher, final WarningCollector check)
			throws CodecException, SQLException {
		// The header's length goes into columnCount, but precision and fetchSize stay fixed.
		descriptor.columnCount = dispatcher.input.readShort();
		descriptor.precision = 15;

		descriptor.rowCount = 0;
		descriptor.scale = 0;
		descriptor.fetchSize = 22;
	}

	private final double toDouble() {
		if (context.floatEncoding == 3) {
			// Encoding 3 reverses the byte order of the stored bits before they are reinterpreted.
			// Any other encoding reinterprets them unchanged.
			return Double.longBitsToDouble(DrdaByteOrder.swapLong(doubleBits));
		} else {
			return Double.longBitsToDouble(doubleBits);
		}
	}

	public macromedia.jdbc.db2base.BaseData createSection(int prec, BlockingCursor cursorRef)
			throws CodecException, SQLException {
		BaseData column = BaseData.create(7, context.connection.baseConnection);
		if (isNull) {
			column.setNull();
		} else {
			column.setDouble(toDouble());
		}
		return column;
	}

	public void execute() throws CodecException, SQLException {
		if (isNull) {
			descriptor.value.setNullOfType(7);
		} else {
			descriptor.value.setDouble(toDouble());
		}
	}
}
