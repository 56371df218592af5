/*
 * Holds a character-stream value either as an unread Reader or as text already read. setValue and
 * copyFrom fill one of the two slots. getObject reads the reader into text, and getCharacterStream
 * hands the reader itself out; after either, the reader field is no longer consulted.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

/**
 * A character stream value (type 18: setCharacterStream and readers). The reader is handed on
 * as it is while nothing has read it; the first conversion reads it whole and keeps the text,
 * so later getters see the same value.
 */
public class ReaderData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private Reader reader;
    private String text;

    public ReaderData()
    {
        type = 18;
        isNull = true;
    }

    public void copyFrom(BaseData that) throws SQLException
    {
        super.copyFrom(that);
        if (!isNull)
        {
            if (that instanceof ReaderData)
            {
                // Copying from another ReaderData shares the same Reader object, so whichever of
                // the two values reads first consumes the stream.
                reader = ((ReaderData) that).reader;
                text = ((ReaderData) that).text;
            }
            else
            {
                reader = null;
                // Any other kind of value is turned into text at once through its getString, with
                // -1 as the length argument and the connection's error factory when there is a
                // connection.
                text = that.getString(-1, connection == null ? null : connection.exceptions);
            }
        }
        // The type is set back to 18 after super.copyFrom, so the copy stays a character stream
        // whatever the source's type was.
        type = 18;
    }

    public void setNull(int type) throws SQLException
    {
        super.setNull(type);
        reader = null;
        text = null;
    }

    public void setValue(int type, Object value) throws SQLException
    {
        this.type = 18;
        deferred = false;
        deferredValues = null;
        text = null;
        reader = null;
        // A Reader is kept unread; any other non-null object is stored through toString, for
        // example the Integer 42 as "42".
        if (value instanceof Reader)
            reader = (Reader) value;
        else if (value != null)
            text = value.toString();
        isNull = (value == null);
    }

    /** The text of the value (the reader read to its end once). */
    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        if (text == null)
            text = readAll(reader);
        return text;
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // Only with no text yet and a negative maxLength is the raw reader handed over; clearing
        // the field and setting text to "" means the stream is given out at most once.
        if (text == null && maxLength < 0)
        {
            Reader r = reader;
            reader = null;
            text = "";
            return r;
        }
        return new StringReader(getString(maxLength, ef));
    }

    private String readAll(Reader r) throws SQLException
    {
        StringBuffer b = new StringBuffer();
        char[] chunk = new char[4096];
        try
        {
            for (int n = r.read(chunk); n != -1; n = r.read(chunk))
                b.append(chunk, 0, n);
        }
        catch (IOException e)
        {
            // An IOException from the reader becomes the connection's translated SQLException, or
            // a plain SQLException with SQLSTATE HY000 when there is no connection.
            throw (connection != null) ? connection.exceptions.translateException(e) : new SQLException(e.getMessage(), "HY000");
        }
        return b.toString();
    }
}
