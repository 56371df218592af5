package macromedia.mysqlutil;

/**
 * The parameter set of a statement: one row of parameter values per execution (a batch holds
 * several).
 */
public class MessageCatalog {

    private static String footprint = "$Revision: #1 $";

    private ObjectList rows = new ObjectList();

    public void addRow(Object row) {
        rows.add(row);
    }

    /**
     * The index is zero-based in insertion order; an index out of range throws from the list.
     */
    public Object getRow(int index) {
        return rows.get(index);
    }
}
