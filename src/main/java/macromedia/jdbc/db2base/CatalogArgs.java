package macromedia.jdbc.db2base;

import java.util.ArrayList;

/**
 * The arguments of one DatabaseMetaData call as the catalog queries read them (1-based, in the
 * order of the JDBC method's parameters: catalog, schema pattern, name pattern ...), each marked
 * whether it is a search pattern.
 */
public class CatalogArgs
{
    /**
     * The revision string is never read by the code shown; it only marks the file's revision.
     */
    private static String footprint = "$Revision: #1 $";

    private ArrayList values = new ArrayList();
    private ArrayList patterns = new ArrayList();

    /**
     * Place 0 holds a null, non-pattern entry so arguments are 1-based: the first add() lands at
     * index 1.
     */
    public CatalogArgs()
    {
        values.add(null);
        patterns.add(Boolean.FALSE);
    }

    /** Appends the next argument. */
    public void add(Object value, boolean pattern)
    {
        values.add(value);
        patterns.add(Boolean.valueOf(pattern));
    }

    /** Argument i (1-based); null when it was not given. */
    public Object getArgument(int i)
    {
        return (i >= 0 && i < values.size()) ? values.get(i) : null;
    }

    /**
     * The i-th argument the call selected, counted from 0, as extractPatterns walks them for the
     * two-table call (getCrossReference): places 1-3 and 5-7, place 4 being left free between
     * the primary and the foreign table.
     */
    public Object getSelectedArgument(int i)
    {
        // Example: i 0, 1, 2 give places 1, 2, 3; i 3, 4, 5 give places 5, 6, 7. Place 4 is
        // skipped.
        return getArgument(i < 3 ? i + 1 : i + 2);
    }

    /** The number of argument places (the unused place 0 included). */
    public int getArgumentCount()
    {
        return values.size();
    }

    public void setValue(int i, Object value)
    {
        // Both lists grow together, so values and patterns always have the same length. Skipped
        // places become null non-patterns.
        while (values.size() <= i)
        {
            values.add(null);
            patterns.add(Boolean.FALSE);
        }
        values.set(i, value);
    }

    public boolean isPattern(int i)
    {
        return (i >= 0 && i < patterns.size()) && ((Boolean) patterns.get(i)).booleanValue();
    }

    public void setPattern(int i, boolean pattern)
    {
        // A place past the end is ignored here; unlike setValue, nothing grows.
        if (i >= 0 && i < patterns.size())
            patterns.set(i, Boolean.valueOf(pattern));
    }

    /** Forgets the arguments once the query is built (or found not to match). */
    public void release()
    {
        values.clear();
        patterns.clear();
        // Puts back the place-0 entry so the next add() again lands at index 1.
        values.add(null);
        patterns.add(Boolean.FALSE);
    }
}
