package macromedia.jdbc.sybasebase;

import java.sql.Types;

/**
 * Describes the values of an internal type as a column (the elements of an array).
 */
public class TypeMapper
{
    private static String footprint = "$Revision: #1 $";

    /** A column "VALUE" holding values of the internal type. */
    public static ColumnInfo describe(int type)
    {
        ColumnInfo column = new ColumnInfo();
        column.name = "VALUE";
        column.label = "VALUE";
        column.dataType = type;
        column.sqlType = BaseStatement.sqlTypeOf(type);
        return column;
    }

    /** The JDBC name of the type (java.sql.Types). */
    public static String typeName(int sqlType)
    {
        // The first public constant of java.sql.Types with this value wins. An unknown code and
        // Types.OTHER both yield "OTHER".
        java.lang.reflect.Field[] fields = Types.class.getFields();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                // The fields are static, so getInt takes null as the instance.
                if (fields[i].getInt(null) == sqlType)
                    return fields[i].getName();
            }
            catch (IllegalAccessException e)
            {
            }
        }
        return "OTHER";
    }
}
