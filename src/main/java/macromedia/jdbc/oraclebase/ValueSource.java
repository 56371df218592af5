package macromedia.jdbc.oraclebase;

/**
 * A list of values read by position, as ScalarColumnAccessor hands them out one per row.
 */
public interface ValueSource
{
    /** The number of values. */
    int getCount();

    /** Value <i>index</i> (from 0). */
    Object getValue(int index);
}
