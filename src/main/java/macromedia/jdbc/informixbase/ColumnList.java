/*
 * Keeps an array of ColumnInfo descriptions, and addColumn appends new entries built from the
 * name, connection, type and template given at construction. Each append copies the array into a
 * new one that is one slot longer.
 */
package macromedia.jdbc.informixbase;

final class ColumnList
{
    private static String footprint = "$Revision: #1 $";
    ColumnInfo columns[];
    int type;
    private String template;
    private String name;
    private BaseConnection connection;
    
    ColumnList(final ColumnInfo[] columns, String name, BaseConnection connection, int type, String template) {
        this.type = type;
        this.columns = columns;
        this.name = name;
        this.connection = connection;
        this.template = template;
    }
    
    final int size() {
        return this.columns.length;
    }
    
    /**
     * Fills label, catalog and schema with the template text and sets fixed defaults. Existing
     * entries keep their indices. For example, with 3 columns the new array has length 4 and the
     * new entry sits at index 3.
     */
    final void addColumn() {
        final int length = this.columns.length;
        final ColumnInfo[] columns = new ColumnInfo[length + 1];
        final ColumnInfo element = new ColumnInfo(this.name, this.connection, this.type);
        element.label = this.template;
        element.catalogName = this.template;
        element.schemaName = this.template;
        element.precision = 0;
        element.nullable = 1;
        element.sqlType = 12;
        element.scale = 0;
        element.radix = 0;
        element.displaySize = 0;
        element.searchable = true;
        for (int i = 0; i < length; ++i) {
            columns[i] = this.columns[i];
        }
        columns[length] = element;
        this.columns = columns;
    }
}
