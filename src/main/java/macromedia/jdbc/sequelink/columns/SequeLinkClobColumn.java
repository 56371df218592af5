/*
 * Holds a CLOB result column whose rows arrive as locator bytes. Each non-null row becomes a
 * SequeLinkImplClob carrying the connection, the column's encoding and its transliterator, and
 * getData returns it by row index.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.SequeLinkImplClob;
import macromedia.jdbc.sequelink.SequeLinkImplConnection;
import macromedia.jdbc.sequelink.utilities.ObjectArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseImplClob;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

public class SequeLinkClobColumn extends SequeLinkColumn
{
    private ObjectArray Data = new ObjectArray();
    private SequeLinkImplConnection implCon;

    public SequeLinkClobColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, SequeLinkImplConnection implCon)
        throws SQLException
    {
        // A maxFieldSize of 0 is passed because the bind size comes from the locator size, not
        // from a field cap.
        super(stmtCtxt, columnDescribe, 0, BaseData.CLOB);
        this.implCon = implCon;
    }

    protected void setBindInfo ()
        throws SQLException
    {
        sqlnkType = 5;
        // The bind size is the statement's locator size, and the lookup may throw SQLException.
        sqlnkSize = stmtCtxt.getLobLocatorSize();
    }

    protected void readDataFromStream( SspInputStream sspi ) 
        throws IOException, UtilException
    {
        // The clob receives the column's encoding and transliterator so that later character
        // conversion follows this column rather than the stream.
        SequeLinkImplClob clob = new SequeLinkImplClob(implCon, 
            sspi.readSSPBinaryType(), encoding, ut);
        Data.add(clob);
    }

    protected void readNull()
    {
        Data.add( null );
    }

    public BaseData getData( int type, int index, DiagnosticList diagList ) 
        throws SQLException
    {
        // A null row passes through as a null clob.
        myBaseData.setClob((BaseImplClob)Data.get(index));
        return myBaseData;
    }

    public void clearData()
    {
        Data.reset();
    }
}
