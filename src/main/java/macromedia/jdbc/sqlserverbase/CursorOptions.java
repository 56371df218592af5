package macromedia.jdbc.sqlserverbase;

import java.sql.ResultSet;

/**
 * How a server cursor is opened for a result set type and concurrency: the scroll and concurrency
 * options of sp_cursoropen (MS-TDS).
 */
public class CursorOptions
{
    private static String footprint = "$Revision: #1 $";

    /** Scroll options: keyset, dynamic, forward only, static (insensitive). */
    public static final int KEYSET = 0x0001, DYNAMIC = 0x0002, FORWARD_ONLY = 0x0004, STATIC = 0x0008;
    /** Concurrency options: read only, scroll locks, optimistic with row versions or values. */
    public static final int READ_ONLY = 0x0001, SCROLL_LOCKS = 0x0002, OPTIMISTIC = 0x0004, OPTIMISTIC_VALUES = 0x0008;

    public final int scrollOptions;
    public final int concurrencyOptions;

    public CursorOptions(int resultSetType, int resultSetConcurrency)
    {
        // Only scroll-insensitive maps to STATIC. Forward only stays FORWARD_ONLY, and every other
        // type, scroll-sensitive included, opens KEYSET, so DYNAMIC is never chosen here.
        scrollOptions = (resultSetType == ResultSet.TYPE_FORWARD_ONLY) ? FORWARD_ONLY
            : (resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE) ? STATIC : KEYSET;
        // Any concurrency but read only becomes OPTIMISTIC, so SCROLL_LOCKS and OPTIMISTIC_VALUES
        // are never chosen here.
        concurrencyOptions = (resultSetConcurrency == ResultSet.CONCUR_READ_ONLY) ? READ_ONLY : OPTIMISTIC;
    }
}
