package macromedia.jdbc.sybasebase;

/**
 * A column of a result built by the driver (the elements of an array), with the name of its
 * type.
 */
public class ColumnDescriptor extends ColumnInfo
{
    private static String footprint = "$Revision: #1 $";

    public String typeName;

    public ColumnDescriptor(ColumnInfo column)
    {
        name = column.name;
        label = column.label;
        sqlType = column.sqlType;
        dataType = column.dataType;
        precision = column.precision;
        scale = column.scale;
        nullable = column.nullable;
        // tableName, length, keyColumn, hidden and the flags are not copied and keep their
        // defaults.
        typeName = TypeMapper.typeName(column.sqlType);
    }
}
