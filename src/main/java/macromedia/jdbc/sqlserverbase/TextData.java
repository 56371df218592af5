/*
 * Keeps a text value either as raw bytes or as a ready String. The first read decodes the bytes
 * once and caches the result in text, and every getter works from that or from the stored bytes.
 * extractValue feeds rawValues[0] through setObject, which like setNull clears rawValues and
 * extractPending.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.CodecException;

/**
 * Holds the bytes of a text value (type code 18: text, ntext or xml read whole) and gives them
 * as characters decoded with the converter of the connection's code page; without a converter
 * the bytes are the two-byte national characters (UCS-2, low byte first) of ntext and xml.
 */
public class TextData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private CharacterConverter converter;
    private byte[] bytes;
    private String text;

    public TextData(CharacterConverter converter)
    {
        // jdbcType is fixed here; setObject and setNull ignore the type they are passed.
        jdbcType = 18;
        this.converter = converter;
    }

    protected void extractValue() throws SQLException
    {
        setObject(18, rawValues[0]);
    }

    public void setNull(int type) throws SQLException
    {
        isNull = true;
        bytes = null;
        text = null;
        extractPending = false;
        rawValues = null;
    }

    public void setObject(int type, Object v) throws SQLException
    {
        extractPending = false;
        rawValues = null;
        // A String is taken as already decoded; a byte[] is kept and decoded on the first read.
        text = (v instanceof String) ? (String) v : null;
        bytes = (v instanceof byte[]) ? (byte[]) v : null;
        isNull = (v == null);
    }

    public Object getObject() throws SQLException
    {
        return isNull ? null : decode(null);
    }

    private String decode(ErrorFactory ef) throws SQLException
    {
        // Decodes at most once: after text is set, later calls return it without touching bytes.
        if (text == null && bytes != null)
        {
            try
            {
                text = (converter != null) ? converter.decode(bytes, 0, bytes.length)
                    : new String(bytes, "UTF-16LE");
            }
            catch (CodecException e)
            {
                // Without a caller's factory, a new ErrorFactory builds the exception, so
                // getObject can still report a decoding failure.
                throw ((ef != null) ? ef : new ErrorFactory()).createException(e);
            }
            catch (java.io.UnsupportedEncodingException e)
            {
                // The String constructor that takes a charset name declares this exception,
                // although UTF-16LE is a charset every Java platform must support.
                throw new SQLException(e.getMessage(), "HY000");
            }
        }
        return text;
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        String s = decode(ef);
        // A negative maxLength means no limit; with maxLength 3, "abcdef" gives "abc".
        return (maxLength >= 0 && s.length() > maxLength) ? s.substring(0, maxLength) : s;
    }

    public byte[] getBytes(int maxLength, CharacterConverter conv, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // Stored bytes are returned as they came, not re-encoded with conv; only a value set as a
        // String is converted.
        byte[] b = (bytes != null) ? bytes : stringToBytes(text, conv, ef);
        // This cut counts bytes, not characters.
        if (maxLength >= 0 && b.length > maxLength)
        {
            byte[] part = new byte[maxLength];
            System.arraycopy(b, 0, part, 0, maxLength);
            b = part;
        }
        return b;
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull ? null : new StringReader(getString(maxLength, ef));
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        try
        {
            // Truncation is applied to characters before encoding, and String.getBytes turns
            // characters outside US-ASCII into '?' bytes.
            return new ByteArrayInputStream(getString(maxLength, ef).getBytes("US-ASCII"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new SQLException(e.getMessage(), "HY000");
        }
    }
}
