package macromedia.jdbc.db2base;

/**
 * The fields of a CSV record as CsvParser fills them: one column (BaseCsvColumn) per field, each
 * with one slot per buffered record. addEntry adds one more column of the same kind
 * (CsvParser.parseAll counts the fields of a record so).
 */
final class RowSet
{
    BaseCsvColumn[] entries;
    private String baseDirectory;
    private BaseConnection connection;
    private int slots;

    RowSet(String baseDirectory, BaseConnection connection, int slots, int count)
    {
        this.baseDirectory = baseDirectory;
        this.connection = connection;
        this.slots = slots;
        // The array starts empty, so count columns come only from the loop below.
        entries = new BaseCsvColumn[0];
        for (int i = 0; i < count; i++)
            addEntry();
    }

    int size()
    {
        return entries.length;
    }

    void addEntry()
    {
        // The array grows by one each time and copies every column before it: building 5 columns
        // makes 0+1+2+3+4 = 10 copies.
        BaseCsvColumn[] grown = new BaseCsvColumn[entries.length + 1];
        System.arraycopy(entries, 0, grown, 0, entries.length);
        // Every column gets the same directory, connection and slot count.
        grown[entries.length] = new BaseCsvColumn(baseDirectory, connection, slots);
        entries = grown;
    }
}
