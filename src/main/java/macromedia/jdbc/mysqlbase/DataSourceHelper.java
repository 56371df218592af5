package macromedia.jdbc.mysqlbase;

/**
 * The parameter description (ParameterMetaData) of a statement, built from the statement alone
 * (the class creators' createDataSourceHelper): its own parameter row.
 */
public class DataSourceHelper extends RowIterator
{
    private static String footprint = "$Revision: #1 $";

    public DataSourceHelper()
    {
    }

    public DataSourceHelper(BaseStatement statement)
    {
        init(statement);
    }

    public void init(BaseStatement statement)
    {
        // The statement's parameters field supplies the row, so a null statement throws
        // NullPointerException here.
        init(statement, statement.parameters);
    }
}
