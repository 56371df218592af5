package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A pass-through ClobSource. Every method forwards to clob unchanged, including search, isWide and
 * getBaseOffset, so capabilities come from the wrapped Clob unless a subclass overrides them.
 */
public class ClobDelegate extends ClobSource {
    /**
     * A Perforce Revision string, containing version and checkin information.
     */
    private static String footprint = "$Revision: #1 $";

    /** The Clob you are chaining this Clob to. */
    protected ClobSource clob;

    public ClobDelegate(
            /** the Clob to which this Clob will chain its calls. */
            ClobSource clob,
            /** an ErrorFactory used to generate SQL exceptions. */
            ErrorFactory codes) {
        super(codes);
        // A wrapped Clob is required, because every method dereferences clob without a null check.
        macromedia.db2util.DebugCheck.check("Must supply the Clob to chain to",
                clob != null);

        this.clob = clob;
    }

    /** Writes a buffer of characters to the clob. */
    public int setChars(long clobOffset, char[] b, int offset, int len) throws SQLException {
        return clob.setChars(clobOffset, b, offset, len);
    }

    /**
     * Truncates the clob down to the number of characters.
     */
    public void truncate(
            /** the length to truncate the clob to. */
            long length) throws SQLException {
        clob.truncate(length);
    }

    /** Returns the length of the clob in characters. */
    public long length() throws SQLException {
        return clob.length();
    }

    public void free() throws SQLException {
        clob.free();
    }

    /**
     * Reads characters from the clob into the buffer.
     */
    public int getChars(
            /** the buffer that the characters are to read into. */
            char[] b,
            /**
             * the offset within the buffer that you would like to begin reading
             * into.
             */
            int offset,
            /**
             * the offset within the clob that you would like to begin reading
             * from.
             */
            long pos,
            /** the maximum number of characters to read. */
            int len) throws SQLException {
        // Positions are forwarded unchanged, keeping the 1-based convention of the wrapped Clob.
        return clob.getChars(b, offset, pos, len);
    }

    public boolean isWide() {
        return clob.isWide();
    }

    public long search(String pattern, long offset) throws SQLException {
        return clob.search(pattern, offset);
    }

    public long getBaseOffset(){
    	return clob.getBaseOffset();
    }

}
