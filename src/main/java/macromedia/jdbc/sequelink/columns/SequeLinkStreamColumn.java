package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.sequelink.variables.StreamVariable;

/**
 * Base of the long columns: their values are not sent with the row but read afterwards in
 * pieces (PARTIAL FETCH) through SequeLinkInputStream; the subclass reads one piece with
 * readLongData. The sending side of StreamVariable does not apply to a column.
 */
public abstract class SequeLinkStreamColumn extends SequeLinkColumn
    implements StreamVariable
{
    SequeLinkStreamColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int baseDataType)
        throws SQLException
    {
        // A maxFieldSize of 0 is passed, so a long column is not cut by it.
        super(stmtCtxt, columnDescribe, 0, baseDataType);
    }

    /**
     * fetchRow fetches one row at a time for a cursor holding such a column.
     */
    public boolean isLong()
    {
        return true;
    }

    public StatementContext getContext()
    {
        return stmtCtxt;
    }

    public int getPosition()
    {
        return position;
    }

    public abstract int readLongData(SspInputStream slin, byte[] byteBuffer,
        int totalBytesCopied, int bytesCopied) throws IOException;

    /**
     * A long value is not in the row, so the row reading methods must never be called; they throw
     * InternalError.
     */
    protected void readDataFromStream(SspInputStream sspi)
    {
        throw new InternalError(getClass().getName() + " readDataFromStream");
    }

    protected void readNull()
    {
        throw new InternalError(getClass().getName() + " readNull");
    }

    /**
     * A long column keeps no row data besides its cache.
     */
    public void clearData()
    {
        // Clearing the cache is all the per-row reset a long column needs.
        clearCache();
    }

    public boolean isNull()
    {
        throw new InternalError(getClass().getName() + " isNull");
    }

    public int getTotalLength()
    {
        throw new InternalError(getClass().getName() + " getTotalLength");
    }

    /**
     * The sending methods are for parameters; a column never sends, so these throw InternalError.
     */
    public void writePartialObjectOn(SspOutputStream sspo, int partialLength, int totalLength,
        byte[] lastPartialValue)
    {
        throw new InternalError(getClass().getName() + " writePartialObjectOn");
    }

    public void writeLongData(SspOutputStream sspo, byte[] dataArray, int offset, int count)
    {
        throw new InternalError(getClass().getName() + " writeLongData");
    }

    public void xfer(DiagnosticList diagnostics)
    {
        throw new InternalError(getClass().getName() + " xfer");
    }
}
