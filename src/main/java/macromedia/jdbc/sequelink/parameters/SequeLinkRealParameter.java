/*
 * Binds a single-precision float parameter: input of another type is converted to a float, written
 * with the protocol's real encoding, and output values are read back into the output parameter as
 * floats.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkRealParameter extends SequeLinkParameter {
	public SequeLinkRealParameter(StatementContext stmtCtxt, int position, int kind, BaseExceptions exceptions)
	        throws SQLException {
		super(stmtCtxt, position, 7, 0, kind, exceptions);
		baseDataType = 6;
	}

	// metadata

	protected void setBindInfo() {
		sqlnkType = 6;
		sqlnkSize = 4;
	}

	/**
	 * getFloat is called before the null check, so a null input is then re-marked null under this
	 * class's data type instead of keeping a converted value.
	 */
	protected void convertDataIn() throws SQLException {
		float f = bdIn.getFloat(exceptions);
		if (bdIn.isNull()) // for cases like getString on a null
			bdIn.setNull(baseDataType);
		else
			bdIn.setFloat(f);
	}

	// data transfer

	protected void writeToStream(SspOutputStream stmtOutStream) throws IOException, UtilException {
		stmtOutStream.writeSSPRealType(bdIn.getFloatNoConvert());
	}

	protected void readFromStream(SspInputStream stmtInStream) throws IOException, UtilException {
		bdOut.setFloat(stmtInStream.readSSPRealType());
	}
}
