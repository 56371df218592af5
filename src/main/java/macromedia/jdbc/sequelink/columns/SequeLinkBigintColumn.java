/*
 * Holds a result column whose values arrive as BCD-encoded decimals. Each row read through
 * readObjectAndIndicatorFrom in SequeLinkColumn appends either a BigDecimal or null to Data, so a
 * row's index is its place in arrival order. getData converts the stored value to the requested
 * kind, and clearData empties the buffer before the next batch.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.ObjectArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

public class SequeLinkBigintColumn extends SequeLinkColumn
{
    /**
     * One entry per row read since the last clearData; getData's index is a position in this list.
     */
    private ObjectArray Data = new ObjectArray();

    public SequeLinkBigintColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int maxFieldSize)
        throws SQLException
    {
        super(stmtCtxt, columnDescribe, maxFieldSize, BaseData.LONG);
    }

    protected void setBindInfo ()
    {
        sqlnkType = 11;
        // For a BIGINT column, SequeLinkColumnDescribe sets precision to 19 when signed and 20
        // when not, so that becomes the bind size.
        sqlnkSize = precision;
    }

    protected void readDataFromStream( SspInputStream sspi ) 
        throws IOException, UtilException
    {
        BigDecimal b = sspi.readSSPBcdType( 0 );
        Data.add(b);
    }

    protected void readNull()
    {
        Data.add(null);
    }

    public BaseData getData( int type, int index, DiagnosticList diagList ) 
        throws SQLException
    {
        // A null entry comes from readNull and becomes a typed null of this column's base type,
        // LONG.
        BigDecimal b = (BigDecimal)Data.get(index);
        if(b == null)
            myBaseData.setNull(this.baseDataType);
        else
            switch(type)
            {
            // Unlisted request types also get a long; BigDecimal.longValue drops any fraction and
            // keeps only the low 64 bits of an out-of-range value.
            default:
                myBaseData.setLong(b.longValue());
                break;

            case BaseData.LONG:
                myBaseData.setLong(b.longValue());
                break;

            case BaseData.BIGDECIMAL:
                myBaseData.setBigDecimal(b);
                break;

            case BaseData.STRING:
                myBaseData.setString(b.toString());
                break;
            }
        // The same BaseData instance is refilled on every call, so a caller must read it before
        // asking for another row.
        return myBaseData;
    }

    public void clearData()
    {
        Data.reset();
    }
}
