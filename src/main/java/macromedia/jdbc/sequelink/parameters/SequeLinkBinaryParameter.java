/*
 * Converts a bound value to a byte array and sends it as SSP binary. convertDataIn normalizes the
 * input value before writeToStream sends it, and readFromStream stores the returned bytes as the
 * output value.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A VARBINARY parameter sent as SSP binary (32-bit length and the bytes).
 */
public class SequeLinkBinaryParameter extends SequeLinkParameter
{
    public SequeLinkBinaryParameter(StatementContext stmtCtxt, int iParameter, int kind, BaseExceptions exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, -3, 0, kind, exceptions);
        baseDataType = 2;
    }

    protected void setBindInfo()
    {
        sqlnkType = 5;
        sqlnkSize = 0;
    }

    protected void convertDataIn() throws SQLException
    {
        // The bytes are fetched before isNull is checked. A null input is stored again as a null
        // of baseDataType; any other input is stored as the converted bytes, which writeToStream
        // later reads without conversion.
        byte[] b = bdIn.getBytes(exceptions);
        if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setBytes(b);
    }

    protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        out.writeSSPBinaryType(bdIn.getBytesNoConvert());
    }

    protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        bdOut.setBytes(in.readSSPBinaryType());
    }
}
