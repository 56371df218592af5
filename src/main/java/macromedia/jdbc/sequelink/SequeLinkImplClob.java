/*
 * Gives character access to a CLOB at the server that stores its text in the column's encoding and
 * is known by a locator. When the converter ut reports a fixed number of bytes per character,
 * positions and lengths go to the server as they are and only the bytes read or written are
 * converted. Otherwise each operation reads the whole value, decodes it, works on the Java string
 * and, for changes, writes the whole value back. All server calls go through the owning
 * SequeLinkImplConnection, with this object as the LOB.
 */
package macromedia.jdbc.sequelink;

import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseImplClob;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SspLob;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * A CLOB at the server, known by its locator; its text is stored in the column's encoding. With
 * one byte per character, character positions are byte positions; otherwise the whole value is
 * read and decoded to work on characters.
 */
public class SequeLinkImplClob extends BaseImplClob implements SspLob
{
    private SequeLinkImplConnection implCon;
    private byte[] locator;
    private String encoding;
    private UtilTransliterator ut;
    /**
     * The length in bytes, -1 until setLength stores one.
     */
    private long length = -1;

    public SequeLinkImplClob(SequeLinkImplConnection implCon, byte[] locator, String encoding, UtilTransliterator ut)
    {
        this.implCon = implCon;
        this.locator = locator;
        this.encoding = encoding;
        this.ut = ut;
    }

    public byte[] getLocator()
    {
        return locator;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    /**
     * Asks the connection for the byte length and returns the field that setLength updates.
     */
    private long byteLength() throws SQLException
    {
        implCon.getLobLength(this);
        return length;
    }

    /**
     * Builds the SSP_TRANSLIT_ERR exception and adds the converter's message to it.
     */
    private SQLException transliterationFailed(UtilException e)
    {
        SQLException se = Message.Gen.getSqlException(Message.SSP_TRANSLIT_ERR);
        Message.Gen.addMessageToSQLException(se, e.getMessage());
        return se;
    }

    /**
     * getLobData can return fewer bytes than asked, so the loop asks again from the next position
     * until done; a reply of zero or less ends it early. For example, count 10 with replies of 6
     * and then 0 gives a 6-byte array.
     */
    private byte[] readBytes(long position, int count) throws SQLException
    {
        byte[] b = new byte[count];
        int done = 0;
        while (done < count)
        {
            int n = implCon.getLobData(this, b, done, position + done, count - done);
            if (n <= 0)
                break;
            done += n;
        }
        if (done == count)
            return b;
        byte[] shorter = new byte[done];
        System.arraycopy(b, 0, shorter, 0, done);
        return shorter;
    }

    private String readAll() throws SQLException
    {
        // Reads from byte position 1, the whole value; the length is cast to int, so only values
        // that fit an int can be read this way.
        byte[] b = readBytes(1, (int) byteLength());
        try
        {
            return ut.decode(b, 0, b.length);
        }
        catch (UtilException e)
        {
            throw transliterationFailed(e);
        }
    }

    private byte[] encode(String s) throws SQLException
    {
        try
        {
            return ut.encode(s);
        }
        catch (UtilException e)
        {
            throw transliterationFailed(e);
        }
    }

    private void writeAll(String s) throws SQLException
    {
        byte[] b = encode(s);
        // Truncates to zero bytes and writes from position 1; an empty string leaves the LOB
        // empty.
        implCon.lobTruncate(this, 0);
        if (b.length > 0)
            implCon.setLobData(this, b, 0, 1, b.length);
    }

    public long length() throws SQLException
    {
        // With fixed-width characters the server's byte length is returned unchanged; otherwise
        // the decoded string is measured.
        if (ut.isFixedBytesPerChar())
            return byteLength();
        return readAll().length();
    }

    public String getSubString(long position, int count) throws SQLException
    {
        if (ut.isFixedBytesPerChar())
        {
            // count is used as a byte count, and position as a byte position, for the fixed-width
            // case.
            byte[] b = readBytes(position, count);
            try
            {
                return ut.decode(b, 0, b.length);
            }
            catch (UtilException e)
            {
                throw transliterationFailed(e);
            }
        }
        String s = readAll();
        // The 1-based position is clamped to the end. For "abcdef", position 3 with count 2 gives
        // from 2 and "cd"; position 10 gives from 6 and "".
        int from = (int) Math.min(position - 1, s.length());
        return s.substring(from, Math.min(s.length(), from + count));
    }

    public int setString(long position, String str) throws SQLException
    {
        if (ut.isFixedBytesPerChar())
        {
            // The encoded bytes overwrite the value in place at the server; the count returned is
            // in characters.
            byte[] b = encode(str);
            implCon.setLobData(this, b, 0, position, b.length);
            return str.length();
        }
        String s = readAll();
        StringBuffer sb = new StringBuffer(s);
        // A position past the end is reached by padding with spaces. For "ab", setString(5, "xy")
        // pads to "ab  " and gives "ab  xy"; for "abcdef", setString(2, "XY") replaces "bc" and
        // gives "aXYdef".
        while (sb.length() < position - 1)
            sb.append(' ');
        int from = (int) (position - 1);
        sb.replace(from, Math.min(sb.length(), from + str.length()), str);
        writeAll(sb.toString());
        return str.length();
    }

    public long position(String pattern, long start) throws SQLException
    {
        if (ut.isFixedBytesPerChar())
            return implCon.getLobPosition(this, encode(pattern), start);
        // The 0-based index is turned back into a 1-based position. For "abcabc", pattern "c" from
        // start 4 searches from index 3, finds 5 and returns 6.
        int i = readAll().indexOf(pattern, (int) (start - 1));
        return (i < 0) ? -1 : i + 1;
    }

    public void truncate(long count) throws SQLException
    {
        if (ut.isFixedBytesPerChar())
        {
            implCon.lobTruncate(this, count);
            return;
        }
        String s = readAll();
        // Only shortens the value; a count at or beyond its length leaves it unchanged.
        if (count < s.length())
            writeAll(s.substring(0, (int) count));
    }
}
