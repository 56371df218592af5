package macromedia.jdbc.sybasebase;

/**
 * The columns of a result the driver builds itself (Array.getResultSet), handed to the result
 * set by the class creator.
 */
public class ArrayMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The result set takes this list itself rather than a copy, so columns added later appear
     * there too.
     */
    public ColumnDescriptionList columns = new ColumnDescriptionList();

    public void addColumn(ColumnDescriptor column)
    {
        columns.add(column);
    }
}
