package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.ObjectList;

/**
 * The table types the server knows (DatabaseMetaData.getTableTypes), in the order listed.
 */
public class TableTypeList
{
    private static String footprint = "$Revision: #1 $";

    private ObjectList types = new ObjectList();

    public void add(String type)
    {
        types.add(type);
    }

    public int size()
    {
        return types.size();
    }

    /**
     * The cast holds because add only accepts Strings.
     */
    public String get(int index)
    {
        return (String) types.get(index);
    }
}
