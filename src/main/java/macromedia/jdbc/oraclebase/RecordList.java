package macromedia.jdbc.oraclebase;

/**
 * <code>RecordList</code> is a list of <code>RowValues</code>.
 */
public class RecordList
{

    private static String footprint = "$Revision: #1 $";

    //------------------ Fields ---------------------------------

    macromedia.oracleutil.ObjectList list;

    //------------------ Methods ---------------------------------

    /**
     * Default constructor: creates an empty list.
     */
    public RecordList()
    {
        // The list is created here, so a new RecordList is empty but never has a null backing
        // list.
        list = new macromedia.oracleutil.ObjectList();
    }

    /**
     * Adds a <code>RowValues</code> to the end of this list.
     *
     * @param x The object to be added.
     */
    public void add(RowValues x)
    {
        list.add(x);  // Adds object to a list.
    }

    /**
     * Returns the <code>RowValues</code> element at the specified
     * position in the list.
     *
     * @param position The element index.
     * @return RowValues The <code>RowValues</code> object.
     */
    public RowValues get(int position)
    {
        // No cast check is done on insert besides add's parameter type; a position outside the
        // list fails in the backing list, not here.
        return (RowValues) list.get(position); //Returns the RowValues
                                                 // object from list.
    }

    /**
     * Returns the number of elements in this list.
     *
     * @return Integer The size of the list.
     */
    public int size()
    {
        return (list.size());  //Returns the size of the list.
    }

}
