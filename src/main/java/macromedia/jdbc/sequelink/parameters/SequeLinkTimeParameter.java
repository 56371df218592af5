/*
 * Binds a time-of-day parameter as three one-byte fields, hour, minute and second, after
 * converting input of any other type to Time; output values are rebuilt from the same three fields
 * in the same order.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkTimeParameter extends SequeLinkParameter {
	public SequeLinkTimeParameter(StatementContext stmtCtxt, int position, int kind, BaseExceptions exceptions)
	        throws SQLException {
		super(stmtCtxt, position, 92, 0, kind, exceptions);
		baseDataType = 12;
	}

	// metadata

	protected void setBindInfo() {
		sqlnkType = 8;
		// Three bytes, one for each field that writeToStream writes.
		sqlnkSize = 3;
	}

	protected void convertDataIn() throws SQLException {
		Time time = bdIn.getTime(exceptions);
		bdIn.setTime(time);
	}

	// data transfer

	protected void writeToStream(SspOutputStream stmtOutStream) throws IOException, UtilException {
		Time time = bdIn.getTimeNoConvert();
		stmtOutStream.writeSSPInt8(time.getHours());
		stmtOutStream.writeSSPInt8(time.getMinutes());
		stmtOutStream.writeSSPInt8(time.getSeconds());
	}

	/**
	 * Fields must be read in the order writeToStream emits them; milliseconds and any date part
	 * are not carried over.
	 */
	protected void readFromStream(SspInputStream stmtInStream) throws IOException, UtilException {
		int hour = stmtInStream.readSSPInt8();
		int minute = stmtInStream.readSSPInt8();
		int second = stmtInStream.readSSPInt8();
		bdOut.setTime(new Time(hour, minute, second));
	}
}
