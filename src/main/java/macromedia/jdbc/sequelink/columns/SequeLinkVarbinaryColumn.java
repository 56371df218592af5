/*
 * Buffers one binary column's values, one entry per row. readDataFromStream appends each value
 * read from the SSP stream and readNull appends null in its place. getData returns the entry at a
 * row index and clearData empties the buffer. Entries stay in arrival order, so index seqnum is
 * the seqnum-th row read since the last clear.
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

public class SequeLinkVarbinaryColumn extends SequeLinkColumn
{
    private ObjectArray array = new ObjectArray();

    public SequeLinkVarbinaryColumn(StatementContext stmtCtxt, SequeLinkColumnDescribe colDesc, int maxFieldSize) throws SQLException
    {
        super(stmtCtxt, colDesc, maxFieldSize, BaseData.BYTES);
    }

    @Override
	protected void setBindInfo()
    {
        sqlnkType = 5;
        sqlnkSize = precision;
        // A maxFieldSize of 0 means no limit, so the bind size stays at the column precision;
        // otherwise the smaller wins, e.g. precision 500 with maxFieldSize 100 binds 100.
        if (maxFieldSize != 0) {
            sqlnkSize = Math.min(sqlnkSize, maxFieldSize);
        }
    }

    @Override
	protected void readDataFromStream (SspInputStream in)
        throws IOException, UtilException
    {
        array.add(in.readSSPBinaryType());
    }

    protected void readNull()
    {
        array.add(null);
    }

    public BaseData getData(int targetType, int seqnum, DiagnosticList messageList) throws SQLException
    {
        // A row stored by readNull comes back as a null byte array; targetType is ignored.
        myBaseData.setBytes((byte[])array.get(seqnum));
        return myBaseData;
    }

    public void clearData()
    {
        array.reset();
    }
}
