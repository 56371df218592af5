package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * RowMetaDataSource is a {@link Cursor} over the {@link RowValues}
 * held in a {@link RecordList}.
 */
public class RowMetaDataSource extends Cursor {
    private static String footprint = "$Revision: #1 $";
    
    private RecordList source;

    // begin of constructors
    /**
     * This constructor points the cursor before the first row of the
     * RecordList <code>source</code>.
     */
    public RowMetaDataSource(RecordList source) {
        this.source = source;
        // Rows are 1-based: 0 is before the first row, and getColumnValue reads index rowPosition -
        // 1.
        rowPosition = 0;
        totalRows = source.size();
    } // end of constructor
    // end of constructors

    public void close() throws SQLException {
    } // end of close

    /**
     * @return the number of columns present in the view.
     */
    public int getColumnCount() {
        // Reports the four columns that getColumnValue answers for.
        return 4;
    } // end of getColumnCount

    /**
     * This method returns the value of the given column in the current
     * row.
     *
     * @param columnIndex the column number to fetch
     * @param rowNumber the row number
     * @exception SQLException if an error occurs
     * @return the column value, or null for an unknown column.
     */
    public BaseData getSubRange(int columnIndex, int rowNumber) throws SQLException {
        // rowNumber is ignored; the row comes from rowPosition, so with rowPosition 0 this asks for
        // index -1.
        RowValues rowValues = source.get(rowPosition - 1);
        BaseData resultColumnValue = null;
        switch (columnIndex) {
        case 1:
            // Label, description and value are built with type 10 and count with type 4.
            resultColumnValue = BaseData.create(10, rowValues.label, null);
            break;
        case 2:
            resultColumnValue = BaseData.create(4, rowValues.count, null);
            break;
        case 3:
            resultColumnValue = BaseData.create(10, rowValues.description, null);
            break;
        case 4:
            resultColumnValue = BaseData.create(10, rowValues.value, null);
            break;
        default:
            // Any column other than 1 to 4 yields null.
            break;
        } // end of switch()

        return resultColumnValue;
    } // end of getColumnValue

} // end of class RowMetaDataSource
