/*
 * Holds one XML value for JDBC, either supplied by the driver through setValue or written once by
 * the application through setString, setCharacterStream, setBinaryStream or setResult. Every read
 * goes through getReader, which prefers what the application wrote (writer, then byte buffer) over
 * the supplied value and decodes any bytes as UTF-8. getString drains that reader, and
 * getBinaryStream encodes the string back to UTF-8 when no bytes are at hand. After free,
 * checkOpen makes the getters and the one-time setters fail.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLXML;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * An XML value (java.sql.SQLXML): read from the value of a column or parameter (text, a
 * character or binary LOB, or a byte stream in UTF-8), or written by the application once.
 */
public class SqlXmlImpl implements SQLXML
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Builds every SQLException this value throws.
     */
    private final ErrorFactory exceptions;
    /** String, Clob, Blob or InputStream; null once freed or before it is written. */
    private Object value;
    /**
     * Set by setCharacterStream, and so also by setResult; whatever has been written so far is
     * what getReader returns.
     */
    private Writer writer;
    /**
     * Set by setBinaryStream; its bytes are read back as UTF-8 text.
     */
    private ByteArrayOutputStream output;
    /**
     * Set by free and never cleared again.
     */
    private boolean freed;

    public SqlXmlImpl(ErrorFactory exceptions)
    {
        this.exceptions = exceptions;
    }

    /**
     * Checks neither the freed flag nor the written state, and does not clear writer or output,
     * which getReader still reads first.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    /** The characters of the XML value. */
    public Reader getReader() throws SQLException
    {
        checkOpen();
        // StringWriter.toString gives the characters written so far, even while the application
        // still holds the writer.
        if (writer != null)
            return new StringReader(writer.toString());
        // Each call copies the buffer, so repeated reads all start from the first byte.
        if (output != null)
            return new InputStreamReader(new ByteArrayInputStream(output.toByteArray()), StandardCharsets.UTF_8);
        if (value instanceof Clob)
            return ((Clob) value).getCharacterStream();
        if (value instanceof Blob)
            return new InputStreamReader(((Blob) value).getBinaryStream(), StandardCharsets.UTF_8);
        // The stream is wrapped, not copied, so characters read through one reader are no longer
        // there for the next call.
        if (value instanceof InputStream)
            return new InputStreamReader((InputStream) value, StandardCharsets.UTF_8);
        // Null when nothing is held; any other object, in practice a String from setString, is
        // read through its toString.
        return value == null ? null : new StringReader(value.toString());
    }

    private void checkOpen() throws SQLException
    {
        if (freed)
            throw exceptions.createException(6149);
    }

    /**
     * Enforces the one write: any held value counts, including one given through setValue.
     */
    private void checkUnwritten() throws SQLException
    {
        checkOpen();
        if (value != null || writer != null || output != null)
            throw exceptions.createException(6069, new String[] {"SQLXML.set"});
    }

    /**
     * Can be called any number of times and never throws.
     */
    public void free() throws SQLException
    {
        freed = true;
        value = null;
        writer = null;
        output = null;
    }

    public InputStream getBinaryStream() throws SQLException
    {
        checkOpen();
        // Binary values are handed out as stored, with no decoding step.
        if (value instanceof Blob)
            return ((Blob) value).getBinaryStream();
        if (value instanceof InputStream)
            return (InputStream) value;
        if (output != null)
            return new ByteArrayInputStream(output.toByteArray());
        // For the writer, a Clob or a String, the characters are encoded as UTF-8; for example "é"
        // becomes two bytes.
        String s = getString();
        return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    public OutputStream setBinaryStream() throws SQLException
    {
        checkUnwritten();
        output = new ByteArrayOutputStream();
        return output;
    }

    public Reader getCharacterStream() throws SQLException
    {
        return getReader();
    }

    public Writer setCharacterStream() throws SQLException
    {
        checkUnwritten();
        writer = new StringWriter();
        return writer;
    }

    public String getString() throws SQLException
    {
        // Reads 4096 characters at a time until read returns -1; no value gives null rather than
        // an empty string.
        Reader r = getReader();
        if (r == null)
            return null;
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; )
                sb.append(buf, 0, n);
            return sb.toString();
        } catch (java.io.IOException e) {
            throw exceptions.fromException(e);
        }
    }

    public void setString(String value) throws SQLException
    {
        checkUnwritten();
        // setString(null) leaves the value null, so a later write is still accepted.
        this.value = value;
    }

    public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException
    {
        // Both null and StreamSource.class give a StreamSource over getReader; any other class,
        // such as a DOM source, throws the error for code 6003.
        if (sourceClass == null || sourceClass == StreamSource.class)
            return (T) new StreamSource(getReader());
        throw exceptions.createException(6003, new String[] {"SQLXML.getSource(" + sourceClass.getName() + ")"});
    }

    public <T extends Result> T setResult(Class<T> resultClass) throws SQLException
    {
        // The StreamResult wraps a new writer from setCharacterStream, so asking for it counts as
        // the one write.
        if (resultClass == null || resultClass == StreamResult.class)
            return (T) new StreamResult(setCharacterStream());
        throw exceptions.createException(6003, new String[] {"SQLXML.setResult(" + resultClass.getName() + ")"});
    }
}
