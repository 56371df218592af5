/*
 * Holds one XML value in memory behind the JDBC SQLXML interface. A column value enters through
 * setValue. An application value enters through setString or through the writer, output stream or
 * Result a set call hands out, and each set call first drops any earlier value. Written content
 * stays in its buffer until a read calls text(), which takes it over once. clearValue never resets
 * freed, so free is final.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
 * The driver's SQLXML: an XML value read from a column (text, bytes, a stream or a LOB) or
 * written by the application through setString, a writer, an output stream or a Result. The
 * value is held in memory; bytes are taken as UTF-8. After free every call fails with 6009.
 */
public class XmlValue implements SQLXML
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Gives the 6009 error after free and wraps I/O, transform and parse failures as SQLException.
     */
    private ErrorFactory exceptions;
    private String text;
    /**
     * The raw value from a byte source; it is kept after text() decodes it, so getBinaryStream
     * returns the original bytes rather than re-encoded text.
     */
    private byte[] bytes;
    /** Set while the application writes the value; read when the value is first needed. */
    private StringWriter pendingWriter;
    private ByteArrayOutputStream pendingStream;
    private DOMResult pendingDom;
    private boolean freed;

    public XmlValue(ErrorFactory exceptions)
    {
        this.exceptions = exceptions;
    }

    /** The value of a column: a String, byte[], InputStream, Blob or Clob. */
    public void setValue(Object value) throws SQLException
    {
        // Drops the old value and any pending writer, stream or DOM so only the new column value
        // is seen.
        clearValue();
        try
        {
            // Strings and Clobs become text; byte arrays, streams and Blobs become bytes; any
            // other non-null object is kept as its toString; null leaves the value empty, so reads
            // return null.
            if (value instanceof String)
                text = (String) value;
            else if (value instanceof byte[])
                bytes = (byte[]) value;
            else if (value instanceof InputStream)
                bytes = ((InputStream) value).readAllBytes();
            else if (value instanceof Blob)
                bytes = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
            else if (value instanceof Clob)
                text = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
            else if (value != null)
                text = value.toString();
        }
        catch (IOException e)
        {
            throw exceptions.createException(e);
        }
    }

    private void clearValue()
    {
        text = null;
        bytes = null;
        pendingWriter = null;
        pendingStream = null;
        pendingDom = null;
    }

    private void checkOpen() throws SQLException
    {
        if (freed)
            throw exceptions.createException(6009);
    }

    /** The value as text, taking over what the application has written. */
    private String text() throws SQLException
    {
        checkOpen();
        // At most one pending buffer is set, since every set call clears the others; each is taken
        // over and nulled, so later reads reuse the stored value.
        if (pendingWriter != null)
        {
            text = pendingWriter.toString();
            pendingWriter = null;
        }
        else if (pendingStream != null)
        {
            bytes = pendingStream.toByteArray();
            pendingStream = null;
        }
        else if (pendingDom != null)
        {
            try
            {
                StringWriter out = new StringWriter();
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(pendingDom.getNode()), new StreamResult(out));
                text = out.toString();
                pendingDom = null;
            }
            catch (Exception e)
            {
                throw exceptions.createException(e);
            }
        }
        // Bytes are decoded once and cached in text while bytes stays set: a stream that wrote the
        // 4 bytes of <a/> reads as the text "<a/>", and getBinaryStream still returns those same 4
        // bytes.
        if (text == null && bytes != null)
            text = new String(bytes, StandardCharsets.UTF_8);
        return text;
    }

    public Reader getReader() throws SQLException
    {
        String value = text();
        return value == null ? null : new StringReader(value);
    }

    public void free() throws SQLException
    {
        // freed is set before clearing and never reset, so every later call that checks it throws
        // 6009.
        freed = true;
        clearValue();
    }

    public InputStream getBinaryStream() throws SQLException
    {
        String value = text();
        // Prefers the stored bytes; text from a writer, setString or a String or Clob column is
        // encoded as UTF-8.
        if (bytes != null)
            return new ByteArrayInputStream(bytes);
        return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
    }

    public OutputStream setBinaryStream() throws SQLException
    {
        checkOpen();
        clearValue();
        // What the application writes here is read only when text() next runs.
        pendingStream = new ByteArrayOutputStream();
        return pendingStream;
    }

    public Reader getCharacterStream() throws SQLException
    {
        return getReader();
    }

    public Writer setCharacterStream() throws SQLException
    {
        checkOpen();
        clearValue();
        pendingWriter = new StringWriter();
        return pendingWriter;
    }

    public String getString() throws SQLException
    {
        return text();
    }

    public void setString(String value) throws SQLException
    {
        checkOpen();
        clearValue();
        text = value;
    }

    /** A StreamSource or DOMSource over the value (null asks for a StreamSource). */
    public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException
    {
        String value = text();
        // text() runs first, so a freed value fails with 6009 before the class is checked.
        if (sourceClass == null || sourceClass == StreamSource.class)
            return (T) new StreamSource(new StringReader(value));
        if (sourceClass == DOMSource.class)
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // The parser is namespace aware and loads no external general or parameter
                // entities, external DTDs or XIncludes while it builds the document.
                factory.setNamespaceAware(true);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setXIncludeAware(false);
                return (T) new DOMSource(factory.newDocumentBuilder().parse(new InputSource(new StringReader(value))));
            }
            catch (Exception e)
            {
                throw exceptions.createException(e);
            }
        }
        throw new SQLFeatureNotSupportedException(sourceClass.getName());
    }

    /** A StreamResult or DOMResult that the value is written to (null asks for a StreamResult). */
    public <T extends Result> T setResult(Class<T> resultClass) throws SQLException
    {
        checkOpen();
        clearValue();
        // A StreamResult writes into the same kind of StringWriter as setCharacterStream, so its
        // text is taken over on the next read.
        if (resultClass == null || resultClass == StreamResult.class)
        {
            pendingWriter = new StringWriter();
            return (T) new StreamResult(pendingWriter);
        }
        if (resultClass == DOMResult.class)
        {
            pendingDom = new DOMResult();
            return (T) pendingDom;
        }
        throw new SQLFeatureNotSupportedException(resultClass.getName());
    }
}
