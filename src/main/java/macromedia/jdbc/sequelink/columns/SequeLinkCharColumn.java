/*
 * Holds a character result column, reading each row's string with this column's own transliterator
 * and buffering one String, or null, per row. The input stream is shared, so its transliterator is
 * swapped in only for the read and restored afterwards.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.ObjectArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

public class SequeLinkCharColumn extends SequeLinkColumn
{
    private ObjectArray Data = new ObjectArray();

    public SequeLinkCharColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int maxFieldSize)
        throws SQLException
    {
        super(stmtCtxt, columnDescribe, maxFieldSize, BaseData.STRING);
    }

    protected void setBindInfo ()
    {
        sqlnkType = 4;
        sqlnkSize = precision;

        // With maxFieldSize 0 there is no cap; precision 4000 with maxFieldSize 100 gives a bind
        // size of 100.
        if(maxFieldSize != 0)
            sqlnkSize = Math.min(sqlnkSize, maxFieldSize);
    }

    private String readString(SspInputStream sspi)
        throws IOException, UtilException
    {
        // The stream's current transliterator is saved so it can be put back after the read.
        UtilTransliterator tmpValue = sspi.getTransliterator();
        // This is a reference comparison: when the stream already uses this column's instance, the
        // read proceeds without a swap.
        if(tmpValue == ut) 
        {
            return sspi.readSSPString( sqlnkSize );
        }
        else
        try
        {
            sspi.setTransliterator(ut);
            return sspi.readSSPString( sqlnkSize );
        } 
        finally 
        {
            // The restore runs even if the read throws, so later reads on the same stream keep the
            // stream's own transliterator.
            sspi.setTransliterator(tmpValue);    
        }

    }

    protected void readDataFromStream( SspInputStream sspi ) 
        throws IOException, UtilException
    {
        Data.add(readString(sspi));
    }

    protected void readNull()
    {
        Data.add( null );
    }

    public BaseData getData( int type, int index, DiagnosticList diagList ) 
        throws SQLException
    {
        // Null rows reach setString as null; the requested type is ignored.
        myBaseData.setString((String)Data.get(index));
        return myBaseData;
    }

    public void clearData()
    {
        Data.reset();
    }
}
