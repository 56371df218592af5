/*
 * Holds a BLOB result column whose rows arrive as locator bytes. Each non-null row is wrapped in a
 * SequeLinkImplBlob bound to the owning connection, and getData hands that object out by row
 * index.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.SequeLinkImplBlob;
import macromedia.jdbc.sequelink.SequeLinkImplConnection;
import macromedia.jdbc.sequelink.utilities.ObjectArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseImplBlob;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

public class SequeLinkBlobColumn extends SequeLinkColumn
{
    private ObjectArray Data = new ObjectArray();
    private SequeLinkImplConnection implCon;

    public SequeLinkBlobColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, SequeLinkImplConnection implCon)
        throws SQLException
    {
        // The size cap is passed as 0 because setBindInfo here takes the size from the statement
        // context instead.
        super(stmtCtxt, columnDescribe, 0, BaseData.BLOB);
        this.implCon = implCon;
    }

    protected void setBindInfo ()
        throws SQLException
    {
        sqlnkType = 5;
        // The bind size is the statement's locator size rather than the column precision; this
        // lookup can throw, which is why the method declares SQLException.
        sqlnkSize = stmtCtxt.getLobLocatorSize();
    }

    protected void readDataFromStream( SspInputStream sspi ) 
        throws IOException, UtilException
    {
        // Only locator bytes are read here; the blob object keeps implCon so it can reach the
        // connection later.
        SequeLinkImplBlob blob = new SequeLinkImplBlob(implCon, sspi.readSSPBinaryType());
        Data.add(blob);
    }

    protected void readNull()
    {
        Data.add( null );
    }

    public BaseData getData( int type, int index, DiagnosticList diagList ) 
        throws SQLException
    {
        // A null row passes through as a null blob.
        myBaseData.setBlob((BaseImplBlob)Data.get(index));
        return myBaseData;
    }

    public void clearData()
    {
        Data.reset();
    }
}
