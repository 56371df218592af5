/*
 * Presents a statement's rows as a forward-only result set: fetches and column reads go to the
 * owning SequeLinkImplStatement, and closing closes its cursor once. It also writes Blob and Clob
 * values to a RandomAccessFile as their server locators. It rebuilds them from the file with the
 * connection that owns the statement.
 */
package macromedia.jdbc.sequelink;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseImplBlob;
import macromedia.jdbc.slbase.BaseImplClob;
import macromedia.jdbc.slbase.BaseImplResultSet;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.slutil.UtilTransliterator;

public final class SequeLinkImplResultSet extends BaseImplResultSet
{
    private SequeLinkImplStatement implStmt;
    /**
     * Count of rows fetched so far, so the next valid position is row + 1.
     */
    private int row;
    private boolean endReached;
    private boolean alreadyClosed;

    SequeLinkImplResultSet(SequeLinkImplStatement implStmt)
    {
        this.implStmt = implStmt;
    }

    public BaseData getData(int column, int type)
            throws SQLException
    {
        return this.implStmt.getData(column, type);
    }

    public boolean fetchAtPosition(int position)
            throws SQLException
    {
        if (this.endReached) {
            throw new InternalError(getClass().getName() + " positionCursor - already end of resultset");
        }
        // Only the next row can be requested: with row at 0 the first call must pass 1. Any jump
        // or repeat throws InternalError, as does any call after the end was reached.
        if (position != this.row + 1) {
            throw new InternalError(getClass().getName() + " positionCursor - not forward only behavior");
        }
        boolean fetched = this.implStmt.fetchRow();
        if (fetched) this.row += 1;
        else this.endReached = true;
        return fetched;
    }

    public void close() throws SQLException
    {
        // Later close calls return at once, so closeCursor runs only once.
        if (this.alreadyClosed) return;
        this.alreadyClosed = true;
        this.implStmt.closeCursor();
    }

    public int getColumnAccess()
    {
        return 2;
    }

    private SequeLinkImplConnection getImplConnection() {
        return this.implStmt.getImplConnection();
    }

    private int getLobLocatorSize(SequeLinkImplConnection connection)
            throws SQLException
    {
        return connection.conCtxt.getPidList().getPidInt(11406, DiagnosticList.GetADummyList());
    }

    private UtilTransliterator getTransliterator(SequeLinkImplConnection connection, String encoding)
            throws SQLException
    {
        return connection.conCtxt.getSsp().getTransliterator(encoding);
    }

    public void writeBlob(RandomAccessFile file, BaseImplBlob blob)
            throws SQLException, IOException
    {
        SequeLinkImplBlob implBlob = (SequeLinkImplBlob)blob;
        file.write(implBlob.getLocator());
    }

    public BaseImplBlob readBlob(RandomAccessFile file) throws SQLException, IOException
    {
        SequeLinkImplConnection implConnection = getImplConnection();

        // The locator length comes from a connection property, so the byte count written by
        // writeBlob must match it for reads to line up.
        byte[] locator = new byte[getLobLocatorSize(implConnection)];
        file.read(locator);

        return new SequeLinkImplBlob(implConnection, locator);
    }

    public void writeClob(RandomAccessFile file, BaseImplClob clob)
            throws SQLException, IOException
    {
        SequeLinkImplClob implClob = (SequeLinkImplClob)clob;
        file.write(implClob.getLocator());
        // The encoding follows the locator, and readClob reads them back in the same order to
        // rebuild the clob with a matching transliterator.
        file.writeUTF(implClob.getEncoding());
    }

    public BaseImplClob readClob(RandomAccessFile file) throws SQLException, IOException
    {
        SequeLinkImplConnection implConnection = getImplConnection();

        byte[] locator = new byte[getLobLocatorSize(implConnection)];
        file.read(locator);

        String encoding = file.readUTF();
        UtilTransliterator transliterator = getTransliterator(implConnection, encoding);

        return new SequeLinkImplClob(implConnection, locator, encoding, transliterator);
    }
}
