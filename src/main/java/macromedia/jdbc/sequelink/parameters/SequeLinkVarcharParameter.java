/*
 * Converts a bound value to a String and sends it as an SSP string, encoded with the parameter's
 * own transliterator ut instead of the stream's current one.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * A VARCHAR parameter sent as an SSP string in the parameter's encoding.
 */
public class SequeLinkVarcharParameter extends SequeLinkParameter
{
    public SequeLinkVarcharParameter(StatementContext stmtCtxt, int iParameter, int kind, BaseExceptions exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, 12, 0, kind, exceptions);
        baseDataType = 10;
    }

    protected void setBindInfo()
    {
        sqlnkType = 4;
        sqlnkSize = 0;
    }

    protected void convertDataIn() throws SQLException
    {
        // A null input is stored again as a null of baseDataType; anything else is stored as the
        // converted String, which writeToStream reads back without conversion.
        String s = bdIn.getString(exceptions);
        if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setString(s);
    }

    protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        UtilTransliterator old = out.getTransliterator();
        // The stream's transliterator is swapped for this one string and restored in finally, so
        // later values on the shared stream keep their previous encoding even if the write throws.
        try {
            out.setTransliterator(ut);
            out.writeSSPString(bdIn.getStringNoConvert());
        } finally {
            out.setTransliterator(old);
        }
    }

    protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        UtilTransliterator old = in.getTransliterator();
        // Uses the same swap and restore as writeToStream, so only the returned string is decoded
        // with ut.
        try {
            in.setTransliterator(ut);
            bdOut.setString(in.readSSPString());
        } finally {
            in.setTransliterator(old);
        }
    }
}
