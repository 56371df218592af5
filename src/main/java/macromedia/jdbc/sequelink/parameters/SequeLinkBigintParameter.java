/*
 * Sends and receives a BIGINT parameter. convertDataIn turns the bound value into a long or a
 * typed null, writeToStream puts that long on the wire as a BCD decimal, and readFromStream turns
 * a returned BCD value back into a long. convertDataIn has to run before writeToStream, which
 * reads the value without conversion.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkBigintParameter extends SequeLinkParameter
{
    /**
     * Construct a BIGINT parameter.
     *
     * @param stmtCtxt StatementContext
     * @param iParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     */
    public SequeLinkBigintParameter(StatementContext stmtCtxt, int iParameter, int kind, BaseExceptions exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, -5, 0, kind, exceptions);
        baseDataType = 5;
    }

    @Override
	protected void setBindInfo()
    {
        sqlnkType = 11;
        sqlnkSize = 0;
    }

    @Override
	protected void convertDataIn() throws SQLException
    {
        long i = bdIn.getLong(exceptions);
	    // The conversion runs before the null check; for a null input the returned long is dropped
	    // and a null of baseDataType is stored instead.
	    if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setLong(i);
    }
    
    // the value travels as BCD
    @Override
	protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        // The long passes through its decimal string into a BigInteger, so 9223372036854775807 is
        // sent exactly as a scale-0 BCD value.
        out.writeSSPBcdType( new BigDecimal( new BigInteger( Long.toString(bdIn.getLongNoConvert()) ) ) );
    }
    @Override
	protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // BigDecimal.longValue drops any fraction and keeps only the low 64 bits of a value
        // outside the long range.
        bdOut.setLong( in.readSSPBcdType(0).longValue() );
    }
}
