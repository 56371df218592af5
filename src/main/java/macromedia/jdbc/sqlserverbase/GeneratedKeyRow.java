package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The rows the statement's OUTPUT clause returned for the columns asked for (generated keys):
 * read from the statement's result rows, which the statement steps past afterwards, so they are
 * kept here with their columns; values holds the output row bound to them.
 */
public class GeneratedKeyRow extends BaseResultRow
{
    private static String footprint = "$Revision: #1 $";

    private ParameterSet values;
    private BaseConnection owner;
    private ColumnInfoList columns;
    private final java.util.ArrayList rows = new java.util.ArrayList();

    public GeneratedKeyRow(BaseConnection connection)
    {
        // The inherited connection is the implementation one; owner keeps the BaseConnection,
        // which BaseData.create needs.
        this.connection = connection.implConnection;
        this.owner = connection;
    }

    public void setValues(ParameterSet values)
    {
        this.values = values;
    }

    public ParameterSet getValues()
    {
        return values;
    }

    /** The columns of the OUTPUT clause's result. */
    public ColumnInfoList getColumns()
    {
        return columns;
    }

    /**
     * Reads the rows of the current result (the OUTPUT clause's) and keeps a copy of each value.
     */
    public void setSource(BaseResultRow source) throws SQLException
    {
        // Columns come from the inherited statement, which must be set before this runs.
        columns = statement.getResultColumns();
        // A second call replaces the rows of the first.
        rows.clear();
        while (source.next())
        {
            BaseData[] row = new BaseData[columns.size()];
            for (int i = 0; i < row.length; i++)
            {
                BaseData v = source.getChunk(i + 1, columns.getColumn(i + 1).typeCode);
                // Each value is copied into data of its own, since the source's values do not
                // outlast the statement stepping on.
                row[i] = BaseData.create(v.getType(), owner);
                if (v.isNull())
                    row[i].setNull(v.getType());
                else
                    row[i].setObject(v.getType(), v.getObject());
            }
            rows.add(row);
        }
    }

    public boolean advance(int row) throws SQLException
    {
        // Rows count from 1; 0 or size+1 is a failed move.
        return row >= 1 && row <= rows.size();
    }

    public BaseData getChunk(int col, int type) throws SQLException
    {
        // position is the current row, set only after advance accepted it; col counts from 1.
        return ((BaseData[]) rows.get(position - 1))[col - 1];
    }
}
