/*
 * Sorts the delegate's rows by the columns named in the UpdateState given to setSource and serves
 * them in that order. On the first supportsOption call it pulls every delegate row,
 * binary-searches an index of delegate row numbers kept as 4-byte ints in a PagedTempBuffer, and
 * inserts each new number at its slot. Reading sorted row n means looking up slot n - 1 in that
 * index, moving the delegate to that row and copying its columns into cachedRow, which getValue
 * returns from. open() and setSource have to come before the first supportsOption call.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

public final class RowCache extends DelegatingRowCursor
{

    private static String footprint = "$Revision: #1 $";
    private macromedia.mysqlutil.PagedTempBuffer cache;
    /**
     * Becomes true once fillAll has read all delegate rows; until then rowCount is not final.
     */
    boolean filled;
    /**
     * Supplies the sort columns in priority order through getCount and getColumn.
     */
    UpdateState rowSet;
    /**
     * Holders for the sorted row being read or compared; refilled in place by each loadRow.
     */
    private macromedia.jdbc.mysqlbase.BaseData cachedRow[];
    /**
     * Holders for the delegate row being inserted while fillAll runs.
     */
    private macromedia.jdbc.mysqlbase.BaseData pendingRow[];

    public RowCache(macromedia.jdbc.mysqlbase.BaseConnection connection)
    {
        filled = false;
        // loadColumns uses settings.connection when it creates holders.
        super.settings = connection.implConnection;
    }


    public void open()
        throws SQLException
    {

        // The index buffer is created here, so close() and supportsOption need open() to have run
        // first.
        cache = new macromedia.mysqlutil.PagedTempBuffer();
        super.open();
    }


    public void setSource(macromedia.jdbc.mysqlbase.UpdateState updatestate)
    {

        rowSet = updatestate;
    }


    public void close()
        throws SQLException
    {

        super.close();
        try
        {
            // Buffer errors on clear are ignored so close() still completes.
            cache.clear();
        }
        catch(macromedia.mysqlutil.ErrorCodeException errorcodeexception) { }
    }


    public int getFlags()
    {

        return 2;
    }


    /**
     * No effect; fillAll reads every delegate row regardless.
     */
    public void setSize(int i)
    {
    }


    public boolean supportsOption(int i)
        throws SQLException
    {

        if(!filled)
        {
            allocateRows();
            fillAll();
        }
        // Positions are 1-based in sorted order, so anything past rowCount is past the end.
        if(i > super.rowCount)
        {
            return false;
        } else
        {
            loadRow(i, false);
            return true;
        }
    }


    private final void fillAll()
        throws SQLException
    {

        int i = 1;
        do
        {
            // Delegate rows are taken in order 1, 2, ..., so when row i is inserted the index
            // already orders rows 1 to i - 1.
            boolean fetched = super.delegate.supportsOption(i);
            if(fetched)
            {
                // The whole row is copied into pendingRow before locateRows moves the delegate to
                // other rows for comparison.
                loadColumns(pendingRow, false);
                locateRows(i);
                i++;
            } else
            {
                filled = true;
                super.rowCount = i - 1;
                return;
            }
        } while(true);
    }


    private final void locateRows(int i)
        throws SQLException
    {

        try
        {
            // Binary search for the sorted slot of row i, then shift the index to insert it there
            int slot = 0;
            // The first row needs no search and takes slot 0.
            if(i != 1)
            {
                int low = 1;
                int high = i;
                // low and high are 1-based sorted positions; mid stays below i, so only rows
                // already in the index are probed, and the loop ends when mid stops changing.
                int mid = (low + high) / 2;
                int previous = 0;
                boolean after;
                do
                {
                    previous = mid;
                    loadRow(mid, true);
                    // Ties count as after, so a row equal to the probed one is placed past it.
                    if(matchesRow())
                    {
                        low = mid;
                        after = true;
                    } else
                    {
                        high = mid;
                        after = false;
                    }
                    mid = (low + high) / 2;
                } while(previous != mid);
                // Example for i = 3: mid = 2; if the new row sorts below position 2, high = 2 and
                // mid = 1; if it is not below position 1, low stays 1, after is true, mid stays 1,
                // and slot = 1 puts it between the two existing rows.
                slot = (mid - 1) + (after ? 1 : 0);
            }
            int k = i;
            int next = 0;
            // Shifts the entries from slot up by one place and writes i into the gap; slot i - 1
            // is new, so it is not read. Example: index [1] with new row 2 sorting first gives
            // slot 0 = 2, slot 1 = 1.
            for(; slot < i; slot++)
            {
                if(slot != i - 1)
                    next = cache.readInt(slot << 2);
                cache.writeInt(slot << 2, k);
                k = next;
            }

        }
        catch(macromedia.mysqlutil.ErrorCodeException errorcodeexception)
        {
            // Buffer errors become SQLExceptions tagged with code 6043 and TMPDIR.
            java.sql.SQLException sqlexception = ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.translateException(errorcodeexception);
            throw ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.withCode(sqlexception, 6043, "TMPDIR");
        }
    }


    private final void loadRow(int i, boolean sortColumnsOnly)
        throws SQLException
    {

        try
        {
            // Maps the sorted position to the delegate row number and loads that row into
            // cachedRow. With sortColumnsOnly set, only the sort columns are loaded.
            int position = cache.readInt(i - 1 << 2);
            // Moves the shared delegate, so any earlier delegate row has to be fully copied before
            // this call.
            super.delegate.supportsOption(position);
            loadColumns(cachedRow, sortColumnsOnly);
        }
        catch(macromedia.mysqlutil.ErrorCodeException errorcodeexception)
        {
            java.sql.SQLException sqlexception = ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.translateException(errorcodeexception);
            throw ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.withCode(sqlexception, 6043, "TMPDIR");
        }
    }


    private final void loadColumns(macromedia.jdbc.mysqlbase.BaseData row[], boolean sortColumnsOnly)
        throws SQLException
    {

        if(sortColumnsOnly)
        {
            int count = rowSet.getCount();
            for(int k = 0; k < count; k++)
            {
                int column = rowSet.getColumn(k);
                int type = super.owner.getColumnInfo(column).dataCode;
                macromedia.jdbc.mysqlbase.BaseData value = super.delegate.getValue(column, type);
                // A holder is replaced only when it is missing or of another type, so holders are
                // reused from row to row.
                if(row[column - 1] == null || row[column - 1].getType() != type)
                    row[column - 1] = macromedia.jdbc.mysqlbase.BaseData.createOfType(type, super.settings.connection);
                row[column - 1].populate(value);
            }

        } else
        {
            int count = super.owner.getColumnCount(1);
            for(int column = 1; column <= count; column++)
            {
                int type = super.owner.getColumnInfo(column).dataCode;
                macromedia.jdbc.mysqlbase.BaseData value = super.delegate.getValue(column, type);
                if(row[column - 1] == null || row[column - 1].getType() != type)
                    row[column - 1] = macromedia.jdbc.mysqlbase.BaseData.createOfType(type, super.settings.connection);
                row[column - 1].populate(value);
            }

        }
    }


    private final boolean matchesRow()
        throws SQLException
    {

        int i = 0;
        int result = 0;
        do
        {
            // Sort columns are compared in rowSet order, and the first non-zero result decides; if
            // every sort column is equal, the result stays 0.
            if(i >= rowSet.getCount() || result != 0)
                break;
            int j = rowSet.getColumn(i);
            result = macromedia.jdbc.mysqlbase.BaseData.compare(pendingRow[j - 1], cachedRow[j - 1], macromedia.jdbc.mysqlbase.BaseData.toJdbcType(super.owner.getColumnInfo(j).jdbcType), ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.useSsl, ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory);
            i++;
        } while(true);
        // True when pendingRow sorts at or after cachedRow.
        return result >= 0;
    }


    private final void allocateRows()
    {

        // Sized for all columns and indexed by column number minus 1, so sort-column-only loads
        // fill just their own slots.
        int i = super.owner.getColumnCount(1);
        cachedRow = new macromedia.jdbc.mysqlbase.BaseData[i];
        pendingRow = new macromedia.jdbc.mysqlbase.BaseData[i];
    }


    public macromedia.jdbc.mysqlbase.BaseData getValue(int i, int j)
        throws SQLException
    {

        // The type argument is ignored; the holder returned belongs to cachedRow and is
        // overwritten by the next loadRow.
        return cachedRow[i - 1];
    }
}
