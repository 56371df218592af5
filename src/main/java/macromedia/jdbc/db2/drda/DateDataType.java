/*
 * Converts DATE column values between JDBC and the 10-byte character form carried on the wire.
 * readFields captures the raw 10 bytes. toDateString decodes them on demand with the descriptor's
 * codec or a connection converter, producing year-month-day text before createSection or execute
 * pass it on as type 11. writeFields sends the bound date's toString text through the single-byte
 * converter. The header's short length is stored in columnCount, but each read always takes 10
 * bytes.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class DateDataType extends DrdaDataType {

	private static String footprint = "$Revision: #3 $";

	byte[] dateBytes;

	public DateDataType(DrdaDescriptor statement, DrdaConnection session,
			boolean nullable) {
		super(statement, session, nullable);

		if (nullable) {
			drdaType = 33;
			sqlType = 385;
		} else {
			drdaType = 32;
			sqlType = 384;
		}

		lengthPrefixed = false;
	}

	public void writeFields(DrdaPacketWriter writer, ErrorFactory errorFactory)
			throws CodecException, SQLException {		
		writer.writeStringWithConverter(descriptor.value.getDateWithCalendar(
				descriptor.value.calendar, context.exceptions).toString(),
				context.sbcsConverter);
	}


	public void readFields(DrdaReplyHandler dispatcher, final WarningCollector check) throws CodecException,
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

		// All 10 date bytes must be buffered before reading. The array is allocated once and
		// reused for every row.
		if (dispatcher.input.chunkLength - dispatcher.input.chunkPos < 10) {
			dispatcher.readRows(10, check);
		}

		if (null == dateBytes)
			dateBytes = new byte[10];

		dispatcher.input.readBytes(dateBytes, 0, 10);
	}

        private final String toDateString() throws CodecException
	{
	  	String dateString = null;

		// Delayed or read-only descriptors decode with the descriptor codec if present, or else
		// the default converter, and then check the separator positions.
		if (descriptor.isDelayed || descriptor.isReadOnly ) {
				String tmpDateString = null;
				if (descriptor.codec != null)
					tmpDateString = descriptor.codec.decode(dateBytes, 0, 10);				else
					tmpDateString = context.defaultConverter.decode(dateBytes, 0, 10);			
				// The reorder runs only when neither index 4 nor index 7 holds '-'. Input
				// AB/CD/EFGH becomes EFGH-AB-CD, taking characters 6 to 9, then 0 to 1, then 3 to
				// 4.
				if ( ( tmpDateString.charAt(4) != '-') && (tmpDateString.charAt(7) != '-' ) ) {
                // reorder MM/DD/YYYY into YYYY-MM-DD
				StringBuffer tmpText = new StringBuffer(10);
                tmpText.append(tmpDateString.substring(6));
                tmpText.append('-');
                tmpText.append(tmpDateString.substring(0, 2));
                tmpText.append('-');
                tmpText.append(tmpDateString.substring(3, 5));
                dateString = tmpText.toString();
            } else {
                dateString = tmpDateString;
            }
		}
		else {
			// In the other branch, a '-' at index 4 accepts the descriptor codec's result. Any
			// other character at index 4, or any exception while decoding or checking, falls back
			// to decoding the same bytes with the codec the factory returns for "500".
			if (descriptor.codec != null) {
				try {
					dateString = descriptor.codec.decode(dateBytes, 0, 10);
					String date = dateString;
					String check = date.toString();
					if(check.charAt(4)=='-') 
					{
						//converter is correct language, no need to change
					} else
						dateString = context.charsetFactory.getCodec("500").decode(dateBytes, 0, 10);				
				}  catch (Exception e) {
					dateString = context.charsetFactory.getCodec("500").decode(dateBytes, 0, 10);	
				}
			} else {
				// With no descriptor codec, the default converter's text is used as is, without
				// any separator check.
				dateString = context.defaultConverter.decode(dateBytes, 0, 10);
			}
		}

		return dateString;
	}

	public void reset(int index, int precision, int displaySize, long baseColumn)
	{
		descriptor.columnCount = index;
                descriptor.precision = index;
                descriptor.rowCount = 0;
		descriptor.scale = 0;
		// Unlike the binary types, fetchSize equals the width rather than twice it.
		descriptor.fetchSize = index;
	}

        public void readHeader(DrdaReplyHandler dispatcher, final WarningCollector check)
           throws CodecException, SQLException
        {
		descriptor.columnCount = dispatcher.input.readShort();
		descriptor.precision = descriptor.columnCount;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
		descriptor.fetchSize = descriptor.columnCount;
	}

	public macromedia.jdbc.db2base.BaseData createSection(int precision, BlockingCursor cursorRef)
			throws CodecException, SQLException {
		BaseData column = BaseData.create(11, context.connection.baseConnection);
		if (isNull) {
			column.setNull();
		} else {
			column.setObject(11, toDateString());
		}
		return column;
	}

	public void execute() throws CodecException, SQLException {
		if (isNull) {
			descriptor.value.setNullOfType(11);
		} else {
			descriptor.value.setStringOfType(toDateString(), 11);
		}
	}
}
