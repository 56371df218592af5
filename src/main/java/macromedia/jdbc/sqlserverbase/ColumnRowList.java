package macromedia.jdbc.sqlserverbase;

/**
 * This class implements a list of rows of columns.
 *
 */
public class ColumnRowList
{
    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /** The collection of ColumnValues objects */
    macromedia.sqlserverutil.ObjectList
                    rows = new     macromedia.sqlserverutil.ObjectList();

    /**
     * Add a row to the end of the list
     *
     * @param row       Row to add
     */
    public void add (ColumnValues row)
    {
        // Stored as a plain Object; get casts back, so only ColumnValues should be added.
        rows.append ((Object) row);
    }

    /**
     * Get a row from the list
     *
     * @param pos       Position of the wanted row, numbered from 0
     *
     * @return row information
     */
    public ColumnValues get (int pos)
    {
        // The ClassCastException noted on add arises here if anything else was stored at pos.
        return (ColumnValues) rows.getElement (pos);
    }

    /**
     * Get the number of rows in the list
     *
     * @return number of rows
     */
    public int size ()
    {
        return rows.size ();
    }
}
