package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;

/**
 * A TIMESTAMP the server sends as text, "yyyy-mm-dd-hh.mm.ss.ffffff" with precision fraction
 * digits (type 116): the text is decoded with charset and read as a timestamp.
 */
public class TimestampBytesData extends TimestampData
{
    private static String footprint = "$Revision: #1 $";

    /** The codec of the text. */
    public AbstractCodec charset;

    /** The number of fraction digits of the column (0 to 12). */
    public int precision;

    public TimestampBytesData()
    {
        dataType = 116;
    }

    /**
     * The text of the value: the date, a '-' or blank, the time with '.' or ':' between its
     * parts, and the fraction.
     */
    public void setBytesValue(byte[] text, AbstractCodec codec, int scale) throws SQLException
    {
        charset = codec;
        precision = scale;
        String s;
        try
        {
            s = codec.decode(text, 0, text.length).trim();
        }
        catch (CodecException e)
        {
            // A text the codec cannot decode fails with SQLSTATE HY000.
            throw new SQLException(e.getMessage(), "HY000");
        }
        setDateTime(parseText(s));
        // Set again after setDateTime, so the value reports type 116 whatever that call sets.
        dataType = 116;
    }

    /** "yyyy-mm-dd-hh.mm.ss[.f...]" or "yyyy-mm-dd hh:mm:ss[.f...]" as a DateTimeValue. */
    static DateTimeValue parseText(String s) throws SQLException
    {
        // The shortest accepted text is the 19 characters "yyyy-mm-dd-hh.mm.ss"; shorter text
        // fails with 22007 before any substring is taken.
        if (s.length() < 19)
            throw new SQLException("Invalid timestamp text: " + s, "22007");
        String date = s.substring(0, 10);
        // Character 10, the '-' or blank, is skipped. Turning '.' into ':' makes both time forms
        // alike, but it also turns the fraction point into ':'.
        String time = s.substring(11).replace('.', ':');
        // the fraction keeps its '.'
        int third = time.indexOf(':', time.indexOf(':', time.indexOf(':') + 1) + 1);
        if (third > 0)
            time = time.substring(0, third) + "." + time.substring(third + 1);
        return DateTimeValue.parse(date + " " + time);
    }
}
