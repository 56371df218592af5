package macromedia.jdbc.sqlserverbase;

import macromedia.sqlserverutil.ObjectList;

/**
 * A row of named values the server returned for a statement: its output parameters (with a
 * procedure's return status first) or the generated key of an insert, numbered from 1.
 */
public class ParameterSet
{
    private static String footprint = "$Revision: #1 $";

    /** One value with the name and label it is reported under. */
    public static class Entry
    {
        public BaseData value;
        public String name;
        public String label;

        public Entry(BaseData value, String name)
        {
            this.value = value;
            this.name = name;
            // The label starts equal to the name and can be reassigned on its own afterwards.
            this.label = name;
        }
    }

    /**
     * Entries keep the order they were added in. Public index 1 is the first one added.
     */
    private final ObjectList entries = new ObjectList();

    public void add(Entry entry)
    {
        entries.add(entry);
    }

    public int getCount()
    {
        return entries.size();
    }

    public Entry get(int index)
    {
        // The public index counts from 1, and the list counts from 0.
        return (Entry) entries.get(index - 1);
    }
}
