/*
 * Carries an INTEGER parameter as a 4-byte value. convertDataIn turns the bound value into an int
 * or a typed null. writeToStream sends that int with writeSSPFullInt32, and readFromStream reads a
 * returned 32-bit value back into an int.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkIntegerParameter extends SequeLinkParameter
{
    /**
     * Construct an INTEGER parameter.
     *
     * @param stmtCtxt StatementContext
     * @param iParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     */
    public SequeLinkIntegerParameter(StatementContext stmtCtxt,
                                     int              iParameter,
                                     int              kind,
                                     BaseExceptions   exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, 4, 0, kind, exceptions);
        baseDataType = 4;
    }

    @Override
	protected void setBindInfo()
    {
        sqlnkType = 3;
        // The fixed size of 4 matches the 32 bits a Java int holds.
        sqlnkSize = 4;
    }

    @Override
	protected void convertDataIn() throws SQLException
    {
        int i = bdIn.getInteger( exceptions );
	    // The conversion runs first; for a null input its int is dropped and a null of
	    // baseDataType is stored.
	    if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setInteger(i);
    }

    @Override
	protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        // Reads the int left by convertDataIn without converting again, so convertDataIn must run
        // first.
        out.writeSSPFullInt32( bdIn.getIntegerNoConvert() );
    }
    
    
    
    @Override
	protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // Uses the same full 32-bit encoding as writeToStream.
        bdOut.setInteger( in.readSSPFullInt32() );
    }
}
