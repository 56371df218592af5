package macromedia.jdbc.oraclebase;

import java.util.ArrayList;

/**
 * The rows of DatabaseMetaData.getTypeInfo in the order they are added.
 */
public class TypeInfoList
{
    private static String footprint = "$Revision: #1 $";

    /**
     * A raw list: get casts each entry back to TypeInfoRow, so only rows may be added.
     */
    private final ArrayList rows = new ArrayList();

    public void add(TypeInfoRow row)
    {
        rows.add(row);
    }

    public int size()
    {
        return rows.size();
    }

    public TypeInfoRow get(int index)
    {
        return (TypeInfoRow) rows.get(index);
    }
}
