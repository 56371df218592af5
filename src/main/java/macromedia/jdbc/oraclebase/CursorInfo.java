package macromedia.jdbc.oraclebase;

/**
 * The server cursor a statement has open: its number on the server and its name (for
 * positioned updates), -1 and null while none is open.
 */
public class CursorInfo
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Stays -1 only until the constructor runs, which always sets both fields.
     */
    public int id = -1;
    public String name;

    public CursorInfo(int id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
