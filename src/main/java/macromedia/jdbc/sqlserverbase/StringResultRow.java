package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * StringResultRow implements a BaseResultRow that contains one List
 * of String objects.
 *
 */
public class StringResultRow
    extends BaseResultRow
{
    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /** The data collection */
    private StringList strings;

    /**
     * Construct a new StringResultRow
     *
     * @param strings   The collection of strings
     */
    public StringResultRow (StringList strings)
    {
        // The list is held by reference, not copied; strings added afterwards are not counted in
        // rowLimit.
        this.strings = strings;

        // Start before the first row; the row count comes from the list.
        position = 0;
        // rowLimit is fixed here from the list size at construction time.
        rowLimit = strings.size ();
    }

    /**
     * Close the current row - nothing really need be done in this class
     */
    public void close()
    throws SQLException
    {
    }

    /**
     * Determine the number of columns in the current row
     *
     * @return Always 2
     */
    public int getColumnCount()
    {
        // Every column number maps to the same value: getChunk ignores col and jdbcType.
        return 2;
    }

    /**
     * Get the data corresponding to column "col" in the current row
     *
     * @param col       Column number, internal to the list, does not include
     *                  the columns prior to the start of the list
     * @param jdbcType  JDBC-defined type for the column
     *
     * @return The data for the column
     */
    public BaseData getChunk(int col, int jdbcType)
    throws SQLException
    {
        // The current row is numbered from 1
        return BaseData.fromValue (strings.get (position-1), null);
    }
}
