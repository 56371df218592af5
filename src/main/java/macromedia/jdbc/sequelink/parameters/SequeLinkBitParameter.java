/*
 * Carries a BIT parameter as a single byte. convertDataIn reduces the bound value to a boolean or
 * a typed null. writeToStream sends that boolean as 1 or 0, and readFromStream maps a returned
 * byte back to a boolean.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkBitParameter extends SequeLinkParameter
{
    /**
     * Construct a BIT parameter.
     *
     * @param stmtCtxt StatementContext
     * @param iParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     */
    public SequeLinkBitParameter(StatementContext stmtCtxt, int iParameter, int kind, BaseExceptions exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, -7, 0, kind, exceptions);
        baseDataType = 9;
    }

    protected void setBindInfo()
    {
        sqlnkType = 1;
        sqlnkSize = 1;
    }

    protected void convertDataIn() throws SQLException
    {
        boolean b = bdIn.getBoolean(exceptions);
	    // The conversion runs first; for a null input its boolean result is dropped and a null of
	    // baseDataType is stored.
	    if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setBoolean(b);
    }
    
    protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        // Reads the boolean left by convertDataIn without converting again; true is sent as 1,
        // false as 0.
        out.writeSSPInt8(bdIn.getBooleanNoConvert()? 1:0 );
    }
    
    
    
    protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // Any nonzero byte reads as true, so 2 or 255 give true just as 1 does; only 0 gives
        // false.
        bdOut.setBoolean( in.readSSPInt8() != 0 );
    }
}
