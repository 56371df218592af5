/*
 * Carries a DOUBLE parameter as an 8-byte floating value. convertDataIn turns the bound value into
 * a double or a typed null. writeToStream sends that double with writeSSPFloatType, and
 * readFromStream reads a returned value back the same way.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkDoubleParameter extends SequeLinkParameter
{
    /**
     * Construct a DOUBLE parameter.
     *
     * @param stmtCtxt StatementContext
     * @param iParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     */
    public SequeLinkDoubleParameter(StatementContext stmtCtxt,
                                    int              iParameter,
                                    int              kind,
                                    BaseExceptions   exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, 8, 0, kind, exceptions);
        baseDataType = 7;
    }

    @Override
	protected void setBindInfo()
    {
        sqlnkType = 7;
        // The fixed size of 8 matches the 8 bytes of a Java double.
        sqlnkSize = 8;
    }

    @Override
	protected void convertDataIn() throws SQLException
    {
        double d = bdIn.getDouble(exceptions);
	    // The conversion runs first; for a null input its double is dropped and a null of
	    // baseDataType is stored.
	    if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setDouble(d);
    }
    
    @Override
	protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        // Reads the value left by convertDataIn without converting again.
        out.writeSSPFloatType( bdIn.getDoubleNoConvert() );
    }
    @Override
	protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // Uses the same SSP float encoding as writeToStream.
        bdOut.setDouble( in.readSSPFloatType() );
    }
}
