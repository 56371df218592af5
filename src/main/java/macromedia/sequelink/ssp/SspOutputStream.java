/*
 * Declares the writer side of the protocol's primitive types, mirroring SspInputStream method for
 * method, so codecs build requests without knowing the stream beneath. SspStreamFactory returns
 * SspOutputStreamOnDataOutputStream as the implementation. As SspConnector shows, a caller
 * attaches the session's NetOutputStream with setOutputStream and sets a transliterator before
 * writing, then writes the fields in the order the reader expects them.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;
import java.math.BigDecimal;

import macromedia.sequelink.net.NetOutputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * Writes the SSP primitive types (see SspOutputStreamOnDataOutputStream for their layout).
 */
public abstract class SspOutputStream
{
    public abstract void setOutputStream(NetOutputStream output);

    public abstract UtilTransliterator getTransliterator();

    public abstract void setTransliterator(UtilTransliterator transliterator);

    /**
     * Position and the offset form of writeSSPFullInt32 have no counterpart on the reading side.
     */
    public abstract int getPosition() throws IOException;

    public abstract void setPosition(int offset) throws IOException;

    public abstract void writeSSPInt8(int value) throws IOException;

    public abstract void writeSSPInt16(int value) throws IOException;

    public abstract void writeSSPFullInt32(int value) throws IOException;

    public abstract void writeSSPFullInt32(int offset, int value) throws IOException;

    public abstract void writeSSPUInt32(int value) throws IOException;

    public abstract void writeSSPInt32(int value) throws IOException;

    public abstract void writeSSPIndicator(int value) throws IOException;

    public abstract void writeSSPEnum(int value) throws IOException;

    public abstract void writeSSPErr(int value) throws IOException;

    public abstract void writeSSPRefNum(int value) throws IOException;

    /**
     * Like its reader, this goes through the transliterator, so one must be set first.
     */
    public abstract void writeSSPString(String value) throws IOException, UtilException;

    /**
     * No reader in SspInputStream matches this one.
     */
    public abstract void writeSSPCipherString(String value) throws IOException, UtilException;

    public abstract void writeSSPASCIIString(String value) throws IOException;

    public abstract void writeSSPBcdType(BigDecimal value) throws IOException;

    public abstract void writeSSPBinaryType(byte[] value) throws IOException;

    public abstract void writeSSPFloatType(double value) throws IOException;

    public abstract void writeSSPRealType(float value) throws IOException;

    /**
     * Pairs with readXid; readSequeLink likewise matches writeSequeLink.
     */
    public abstract void writeXid(SlXid xid) throws IOException;

    public abstract void writeSequeLink() throws IOException;

    /**
     * The long-data writers take a byte range rather than a String, so character data arrives
     * already encoded.
     */
    public abstract void writeSSPLongVarBinary(byte[] value, int offset, int length) throws IOException;

    public abstract void writeSSPLongVarChar(byte[] value, int offset, int length) throws IOException;
}
