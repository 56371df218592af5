/*
 * Binds a decimal parameter: input of another type is converted to BigDecimal, written to the
 * statement stream in BCD form, and output values are read back as BCD using the scale given at
 * construction.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkNumericParameter extends SequeLinkParameter {
	public SequeLinkNumericParameter(StatementContext stmtCtxt, int position, int scale, int kind, BaseExceptions exceptions)
	        throws SQLException {
		super(stmtCtxt, position, 2, scale, kind, exceptions);
		baseDataType = 8;
	}

	protected void setBindInfo() {
		sqlnkType = 11;
		sqlnkSize = 0;
	}

	/**
	 * Round-trips the input through getBigDecimal so that writeToStream can rely on the no-convert
	 * getter.
	 */
	protected void convertDataIn() throws SQLException {
		BigDecimal decimal = bdIn.getBigDecimal(exceptions);
		bdIn.setBigDecimal(decimal);
	}

	protected void writeToStream(SspOutputStream stmtOutStream) throws IOException, UtilException {
		stmtOutStream.writeSSPBcdType(bdIn.getBigDecimalNoConvert());
	}

	protected void readFromStream(SspInputStream stmtInStream) throws IOException, UtilException {
		bdOut.setBigDecimal(stmtInStream.readSSPBcdType(scale));
	}
}
