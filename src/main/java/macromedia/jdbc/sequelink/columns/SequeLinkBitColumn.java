/*
 * Holds a boolean result column, storing one Boolean, or null, per row read from the stream.
 * getData returns the stored value by row index regardless of the requested type.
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

public class SequeLinkBitColumn extends SequeLinkColumn
{
    private ObjectArray Data = new ObjectArray();

    public SequeLinkBitColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int maxFieldSize)
        throws SQLException
    {
        super(stmtCtxt, columnDescribe, maxFieldSize, BaseData.BOOLEAN);
    }

    protected void setBindInfo()
    {
        sqlnkType = 1;
        // The bind size is fixed at 1 and does not depend on the described precision.
        sqlnkSize = 1;
    }

    protected void readDataFromStream(SspInputStream sspi)
        throws IOException, UtilException
    {
        // Any nonzero byte counts as true, so 2 or -1 both give TRUE; only 0 gives FALSE.
        Boolean bool  = sspi.readSSPInt8() == 0? Boolean.FALSE : Boolean.TRUE;
        Data.add(bool);
    }

    protected void readNull()
    {
        Data.add(null);
    }

    public BaseData getData( int type, int index, DiagnosticList diagList ) 
        throws SQLException
    {
        Boolean b = (Boolean)Data.get(index);
        // A null entry from readNull becomes a typed null of BOOLEAN; anything else is unboxed.
        if(b == null)
            myBaseData.setNull(this.baseDataType);
        else 
            myBaseData.setBoolean(b.booleanValue());
        return myBaseData;
    }

    public void clearData()
    {
        Data.reset();
    }
}
