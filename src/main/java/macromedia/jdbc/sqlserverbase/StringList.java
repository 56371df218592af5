package macromedia.jdbc.sqlserverbase;

/**
 * This class implements a list of Strings.
 *
 */
public class StringList
{
    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /** The collection of String objects */
    macromedia.sqlserverutil.ObjectList
                    values = new     macromedia.sqlserverutil.ObjectList();

    /**
     * Add a string to the end of the list
     *
     * @param value     String to add
     */
    public void add (String value)
    {
        // Stored as a plain Object; get casts it back to String, so only strings should ever reach
        // this list.
        values.append ((Object) value);
    }

    /**
     * Get a string from the list
     *
     * @param pos       Position of the wanted string, numbered from 0
     *
     * @return the string at that position
     */
    public String get (int pos)
    {
        // The cast to String fails with ClassCastException if anything other than a String was
        // stored at pos.
        return (String) values.getElement (pos);
    }

    /**
     * Get the number of strings in the list
     *
     * @return number of strings
     */
    public int size ()
    {
        return values.size ();
    }
}
