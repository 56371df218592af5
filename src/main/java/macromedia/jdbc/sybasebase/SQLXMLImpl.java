/*
 * Keeps two slots: content, filled from the server by setContent, and written, filled by the set
 * methods. current() prefers written over content, so reads see the latest write. Every getter
 * derives its Reader, stream, String or Source from that one value. free clears both slots, and
 * every later call that checks the state fails with error 6009.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLXML;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The driver's SQLXML: XML text held as a String, a Clob, a Blob or a byte stream (read as
 * UTF-8), or written by the application through one of the set methods. It can be read once
 * and written once, as JDBC allows.
 */
public class SQLXMLImpl implements SQLXML {

    private static String footprint = "$Revision: #1 $";

    private ErrorFactory errors;
    private Object content;
    /** What an application writes through setString/setCharacterStream/setBinaryStream/setResult. */
    private Object written;
    private boolean freed;

    /**
     * The factory raises each failure here: 6009 after free, 6137 for an unsupported Source or
     * Result class, and translated IOExceptions.
     */
    public SQLXMLImpl(ErrorFactory errors) {
        this.errors = errors;
    }

    /**
     * The value read from the server: a String, a Clob, a Blob or an InputStream.
     */
    public void setContent(Object content) {
        this.content = content;
    }

    private void checkOpen() throws SQLException {
        if (freed)
            throw errors.createException(6009);
    }

    /**
     * The XML as characters, whatever form it is held in.
     */
    public Reader getReader() throws SQLException {
        checkOpen();
        Object value = current();
        if (value == null)
            return null;
        if (value instanceof String)
            return new StringReader((String) value);
        if (value instanceof Clob)
            return ((Clob) value).getCharacterStream();
        try {
            // Bytes from a Blob or stream are decoded as UTF-8; an IOException from the reader's
            // construction is translated through the error factory.
            if (value instanceof Blob)
                return new InputStreamReader(((Blob) value).getBinaryStream(), "UTF-8");
            if (value instanceof InputStream)
                return new InputStreamReader((InputStream) value, "UTF-8");
        } catch (IOException e) {
            throw errors.translateException(e);
        }
        // Any other held object falls back to its toString text.
        return new StringReader(value.toString());
    }

    private Object current() {
        // A written byte buffer gives a fresh ByteArrayInputStream on each call, so written bytes
        // can be read again; content is returned as held, so a server InputStream is the same
        // object every time.
        if (written instanceof CharArrayWriter)
            return ((CharArrayWriter) written).toString();
        if (written instanceof ByteArrayOutputStream)
            return new ByteArrayInputStream(((ByteArrayOutputStream) written).toByteArray());
        if (written instanceof StringBuffer)
            return written.toString();
        return content;
    }

    public void free() throws SQLException {
        // free does not check the state first, so a second call simply clears the slots again.
        freed = true;
        content = null;
        written = null;
    }

    public InputStream getBinaryStream() throws SQLException {
        checkOpen();
        Object value = current();
        // Byte forms are returned without conversion; any other form goes through getString and is
        // encoded as UTF-8, so "é" becomes two bytes.
        if (value instanceof InputStream)
            return (InputStream) value;
        if (value instanceof Blob)
            return ((Blob) value).getBinaryStream();
        String text = getString();
        if (text == null)
            return null;
        try {
            return new ByteArrayInputStream(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw errors.translateException(e);
        }
    }

    public OutputStream setBinaryStream() throws SQLException {
        checkOpen();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each set method replaces written, and the buffer stays referenced here, so whatever the
        // caller writes to the returned stream later shows up in current().
        written = out;
        return out;
    }

    public Reader getCharacterStream() throws SQLException {
        return getReader();
    }

    public Writer setCharacterStream() throws SQLException {
        checkOpen();
        CharArrayWriter out = new CharArrayWriter();
        written = out;
        return out;
    }

    public String getString() throws SQLException {
        // getString has no state check of its own; getReader makes it, then the text is copied in
        // chunks of 4096 characters.
        Reader reader = getReader();
        if (reader == null)
            return null;
        try {
            CharArrayWriter text = new CharArrayWriter();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf, 0, buf.length)) != -1)
                text.write(buf, 0, n);
            return text.toString();
        } catch (IOException e) {
            throw errors.translateException(e);
        }
    }

    public void setString(String value) throws SQLException {
        checkOpen();
        written = new StringBuffer(value);
    }

    /**
     * Only stream sources are offered (null asks for the default, a StreamSource).
     */
    public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException {
        checkOpen();
        // The StreamSource wraps the Reader from getReader, so it carries whichever form current()
        // chose.
        if (sourceClass == null || sourceClass == StreamSource.class)
            return (T) new StreamSource(getReader());
        throw errors.createException(6137, new String[] { "SQLXML.getSource(" + sourceClass.getName() + ")" });
    }

    public <T extends Result> T setResult(Class<T> resultClass) throws SQLException {
        checkOpen();
        // The StreamResult wraps the writer from setCharacterStream, so text written through it
        // becomes the written value.
        if (resultClass == null || resultClass == StreamResult.class)
            return (T) new StreamResult(setCharacterStream());
        // Any other Result class fails with 6137, and the method and class name are the message
        // argument.
        throw errors.createException(6137, new String[] { "SQLXML.setResult(" + resultClass.getName() + ")" });
    }
}
