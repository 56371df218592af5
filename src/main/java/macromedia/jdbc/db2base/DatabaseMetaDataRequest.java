package macromedia.jdbc.db2base;

/**
 * The shape of the result of one DatabaseMetaData call as the catalog queries build it: the
 * columns (1-based) the rows are ordered by, which the SQL gets as its ORDER BY.
 */
public class DatabaseMetaDataRequest
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Starts with room for 4 and doubles when full: 4, 8, 16.
     */
    private int[] sortColumns = new int[4];
    private int sortCount;

    /** Set once a query builder has taken the request; release ends it. */
    public boolean started;

    public DatabaseMetaDataRequest()
    {
    }

    /** Adds a column the rows are sorted by. */
    public void addSortColumn(int column)
    {
        if (sortCount == sortColumns.length)
        {
            int[] bigger = new int[sortCount * 2];
            System.arraycopy(sortColumns, 0, bigger, 0, sortCount);
            sortColumns = bigger;
        }
        sortColumns[sortCount++] = column;
    }

    public int getSortColumnCount()
    {
        return sortCount;
    }

    public int getSortColumn(int i)
    {
        // i must be below getSortColumnCount. Cells past it may still hold columns from before
        // release.
        return sortColumns[i];
    }

    /** A query builder takes the request (before it reads the arguments). */
    public void begin()
    {
        started = true;
    }

    /** Forgets the sort columns once the query is built. */
    public void release()
    {
        // Keeps the array, so the next request reuses its capacity.
        sortCount = 0;
        started = false;
    }
}
