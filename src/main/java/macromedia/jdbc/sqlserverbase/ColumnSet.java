/*
 * Holds a table's column descriptors and adds to them one at a time. appendColumn builds a
 * nullable, searchable column that takes the set's table name, connection, ordinal and encoding,
 * then replaces the array with one a slot longer.
 */
package macromedia.jdbc.sqlserverbase;

final class ColumnSet {
    private static String footprint = "$Revision: #1 $";
    CsvColumn[] columns;
    int ordinal;
    private String encoding;
    private String tableName;
    private BaseConnection connection;

    ColumnSet(CsvColumn[] columns, String tableName, BaseConnection connection, int ordinal, String encoding) {
        this.ordinal = ordinal;
        this.columns = columns;
        this.tableName = tableName;
        this.connection = connection;
        this.encoding = encoding;
    }

    final int getColumnCount() {
        return columns.length;
    }

    /**
     * The array is replaced rather than grown in place, so a reference taken to the old columns
     * array keeps the old length; for example 3 columns become a new 4-slot array with the added
     * column at index 3.
     */
    final void appendColumn() {
        int numCols = columns.length;
        CsvColumn[] copy = new CsvColumn[numCols + 1];
        CsvColumn colReference = new CsvColumn(tableName, connection, ordinal);
        colReference.encoding = encoding;
        colReference.compareEncoding = encoding;
        colReference.outputEncoding = encoding;
        colReference.position = 0;
        colReference.searchable = 1;
        // 12 is java.sql.Types.VARCHAR
        colReference.sqlType = 12;
        colReference.precision = 0;
        colReference.scale = 0;
        colReference.displaySize = 0;
        colReference.nullable = true;
        for (int i = 0; i < numCols; i++) {
            copy[i] = columns[i];
        }
        copy[numCols] = colReference;
        columns = copy;
    }
}
