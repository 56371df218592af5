package macromedia.jdbc.sqlserverbase;

/**
 * A list of client info property entries, as RowValueAccessor reads them (index from 0).
 */
public interface ClientInfoPropertyList
{
    int getCount();

    /**
     * index runs from 0 to getCount() - 1.
     */
    ClientInfoProperty getColumnInfo(int index);
}
