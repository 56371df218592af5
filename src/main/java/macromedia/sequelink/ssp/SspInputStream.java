/*
 * Declares the reader side of the protocol's primitive types, one abstract method per wire type,
 * so codecs decode replies without knowing the stream beneath. A caller first attaches the
 * received packet with setInputStream and a transliterator with setTransliterator, then reads the
 * fields in the exact order the sender wrote them. SspStreamFactory returns
 * SspInputStreamOnDataInputStream as the implementation.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * Reads the SSP primitive types; the layouts mirror SspOutputStreamOnDataOutputStream.
 */
public abstract class SspInputStream
{
    public abstract void setInputStream(InputStream input);

    public abstract UtilTransliterator getTransliterator();

    public abstract void setTransliterator(UtilTransliterator transliterator);

    public abstract int readSSPInt8() throws IOException;

    public abstract int readSSPInt16() throws IOException;

    public abstract int readSSPFullInt32() throws IOException;

    public abstract int readSSPUInt32() throws IOException;

    public abstract int readSSPInt32() throws IOException;

    public abstract int readSSPIndicator() throws IOException;

    public abstract int readSSPEnum() throws IOException;

    public abstract int readSSPErr() throws IOException;

    public abstract int readSSPRefNum() throws IOException;

    /**
     * The bytes are decoded through the transliterator, so one must be set before the first call.
     */
    public abstract String readSSPString() throws IOException, UtilException;

    public abstract String readSSPString(int maxLength) throws IOException, UtilException;

    /**
     * Unlike readSSPString, this needs no transliterator; SspConnector relies on that during the
     * handshake.
     */
    public abstract String readSSPASCIIString() throws IOException;

    public abstract BigDecimal readSSPBcdType(int scale) throws IOException;

    public abstract byte[] readSSPBinaryType() throws IOException;

    public abstract byte[] readSSPBinaryType(int maxLength) throws IOException;

    public abstract double readSSPFloatType() throws IOException;

    public abstract float readSSPRealType() throws IOException;

    /**
     * Returns an SlXid, the package's own Xid, built from the three parts read.
     */
    public abstract SlXid readXid() throws IOException;

    public abstract boolean readSequeLink() throws IOException;

    /**
     * Both long-data readers copy one chunk into buffer starting at offset and return its length,
     * which may not exceed maxLength.
     */
    public abstract int readSSPLongVarBinary(byte[] buffer, int offset, int maxLength) throws IOException;

    public abstract int readSSPLongVarChar(byte[] buffer, int offset, int maxLength) throws IOException;

    /** Skips whatever is left of the current packet. */
    public abstract void skipRest() throws IOException;
}
