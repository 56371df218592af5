package macromedia.jdbc.oraclebase;

import java.util.ArrayList;

/**
 * The table types DatabaseMetaData.getTableTypes reports, in the order they are added.
 */
public class TableTypeList
{
    private static String footprint = "$Revision: #1 $";

    /**
     * A raw list: get casts each entry back to String, so only strings may be added.
     */
    private final ArrayList types = new ArrayList();

    public void add(String type)
    {
        types.add(type);
    }

    public int size()
    {
        return types.size();
    }

    public String get(int index)
    {
        return (String) types.get(index);
    }
}
