/*
 * Holds a binary result column, buffering one byte array, or null, per row in arrival order and
 * handing it back unchanged through getData.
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

public class SequeLinkBinaryColumn extends SequeLinkColumn
{
    private ObjectArray Data = new ObjectArray();

    public SequeLinkBinaryColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int maxFieldSize)
        throws SQLException
    {
        super(stmtCtxt, columnDescribe, maxFieldSize, BaseData.BYTES);
    }

    protected void setBindInfo ()
    {
        sqlnkType = 5;
        sqlnkSize = precision;

        // A maxFieldSize of 0 leaves the size uncapped; otherwise the smaller value wins, so
        // precision 8000 with maxFieldSize 255 gives 255.
        if(maxFieldSize != 0)
        {
            sqlnkSize = Math.min(sqlnkSize, maxFieldSize);
        }
    }

    protected void readDataFromStream( SspInputStream sspi ) 
        throws IOException, UtilException
    {
        // The capped sqlnkSize from setBindInfo is passed to the reader for every row.
        byte b[] = sspi.readSSPBinaryType( sqlnkSize );
        Data.add( b );
    }

    protected void readNull()
    {
        Data.add( null );
    }

    public BaseData getData( int type, int index, DiagnosticList diagList ) 
        throws SQLException
    {
        // Null rows need no branch here: the stored null goes straight to setBytes, and the
        // requested type is ignored.
        myBaseData.setBytes( (byte[])Data.get(index) );
        return myBaseData;
    }

    public void clearData()
    {
        Data.reset();
    }
}
