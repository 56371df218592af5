/*
 * Presents a ValueSource as a cursor with one value per row. The row total is read from the source
 * once, at construction.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Cursor that returns the values of a ValueSource, one value per row.
 */
public class ScalarColumnAccessor extends Cursor
{
    private static String footprint="$Revision: #1 $";
    private ValueSource source;

    public ScalarColumnAccessor(ValueSource source)
    {
        this.source = source;
        rowPosition = 0;
        totalRows = source.getCount();
    }

    public void closeCursor() throws SQLException {}

    public int getColumnCount()
    {
        return 2;
    }

    /**
     * Both arguments are ignored, so every column reports the same value: the source value at
     * 0-based index rowPosition - 1, converted by BaseData.createFromObject.
     */
    public BaseData getSubRange(int index, int ignored) throws SQLException
    {
        return BaseData.createFromObject(source.getValue(rowPosition - 1), null);
    }
}
