package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * ColumnResultRow implements a BaseResultRow that contains one List
 * of rows of ColumnValues.
 *
 */
public class ColumnResultRow
    extends BaseResultRow
{
    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /** The data collection */
    private ColumnRowList rows;

    /**
     * Construct a new ColumnResultRow
     *
     * @param rows      The collection of rows
     */
    public ColumnResultRow (ColumnRowList rows)
    {
        // The list is held by reference; rowLimit is the size at construction time.
        this.rows = rows;

        // Start before the first row; the row count comes from the list.
        position = 0;
        rowLimit = rows.size ();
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
        // The reported count of 2 does not match the 18 column numbers getChunk accepts.
        return 2;
    }

    /**
     * Get the data corresponding to column "col" in the current row
     *
     * @param col       Column number, internal to the list, does not include
     *                  the columns prior to the start of the list
     * @param jdbc_type Type of the column
     *
     * @return The data for the column
     */
    public BaseData getChunk (int col, int jdbc_type)
    throws SQLException
    {
        // The current row is numbered from 1
        ColumnValues row = rows.get (position-1);
        // Any col outside 1..18 returns null rather than throwing.
        BaseData result = null;

        // Type codes: 10 for String, 3 for Short, 4 for Integer,
        // 9 for Boolean values
        switch (col)
        {
            // The value's Java type must match the code passed to create: String here, Short for
            // 3, Integer for 4, Boolean for 9.
            case  1:
                result = BaseData.createData (10, row.column1, null);
                break;

            case  2:
                result = BaseData.createData (3, row.column2, null);
                break;

            case  3:
                result = BaseData.createData (4, row.column3, null);
                break;

            case  4:
                result = BaseData.createData (10, row.column4, null);
                break;

            case  5:
                result = BaseData.createData (10, row.column5, null);
                break;

            case  6:
                result = BaseData.createData (10, row.column6, null);
                break;

            case  7:
                result = BaseData.createData (3, row.column7, null);
                break;

            case  8:
                result = BaseData.createData (9, row.column8, null);
                break;

            case  9:
                result = BaseData.createData (3, row.column9, null);
                break;

            case 10:
                result = BaseData.createData (9, row.column10, null);
                break;

            case 11:
                result = BaseData.createData (9, row.column11, null);
                break;

            case 12:
                result = BaseData.createData (9, row.column12, null);
                break;

            case 13:
                result = BaseData.createData (10, row.column13, null);
                break;

            case 14:
                result = BaseData.createData (3, row.column14, null);
                break;

            case 15:
                result = BaseData.createData (3, row.column15, null);
                break;

	    // Columns 16 and 17 are always null integers; column 18 maps to field column16, so column
	    // numbers and field names differ from here on.
	    case 16:
            case 17:
                result = BaseData.createData (4, (Object) null, (BaseConnection) null);
                break;

            case 18:
                result = BaseData.createData (4, row.column16, null);
                break;
        }

        return result;
    }
}
