package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;

/**
 * A TIMESTAMP WITH TIME ZONE the server sends as text (type 117): the timestamp with its zone
 * offset, "yyyy-mm-dd-hh.mm.ss.ffffff+hh:mm"; the value is the same instant in the local time of
 * the Java VM, as a plain TIMESTAMP.
 */
public class BinaryData extends TimestampData
{
    private static String footprint = "$Revision: #1 $";

    /** The codec of the text. */
    public AbstractCodec converter;

    /** The number of fraction digits of the column. */
    public int scale;

    /** Whether the value has a date part (a TIME WITH TIME ZONE has none). */
    public boolean isDateTime = true;

    /** Whether the server's byte order is big-endian (EBCDIC servers). */
    public boolean bigEndian;

    public BinaryData()
    {
        dataType = 117;
    }

    public void setData(byte[] text, AbstractCodec codec, int scale, boolean bigEndian) throws SQLException
    {
        this.converter = codec;
        this.scale = scale;
        this.bigEndian = bigEndian;
        String s;
        try
        {
            // trim removes padding, so the offset search below works from the last real character.
            s = codec.decode(text, 0, text.length).trim();
        }
        catch (CodecException e)
        {
            throw new SQLException(e.getMessage(), "HY000");
        }
        // The dash before the hour sits at 10 in "yyyy-mm-dd-hh...", so requiring more than 10
        // leaves a value with no offset at 0 minutes.
        int zone = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
        int offsetMinutes = 0;
        if (zone > 10)
        {
            String z = s.substring(zone + 1);
            int colon = z.indexOf(':');
            int hours = Integer.parseInt((colon < 0) ? z : z.substring(0, colon));
            int minutes = (colon < 0) ? 0 : Integer.parseInt(z.substring(colon + 1));
            // The sign is read from s, because z starts after it. Example: "+05:30" gives (5 * 60
            // + 30) * 1 = 330, and "-05:30" gives -330.
            offsetMinutes = (hours * 60 + minutes) * ((s.charAt(zone) == '-') ? -1 : 1);
            s = s.substring(0, zone);
        }
        // Example: with the VM at UTC and an offset of 330, the instant is the wall time minus 330
        // minutes.
        DateTimeValue local = TimestampBytesData.parseText(s);
        // The wall time at the zone offset, as an instant, then in this VM's zone.
        java.sql.Timestamp utc = new java.sql.Timestamp(local.getTimeMillis()
                + java.util.TimeZone.getDefault().getOffset(local.getTimeMillis()) - offsetMinutes * 60000L);
        // The millisecond sum keeps whole milliseconds only; setNanos puts back the full fraction
        // read from the text.
        utc.setNanos(local.getNanos());
        setDateTime(new DateTimeValue(utc, null));
        dataType = 117;
    }
}
