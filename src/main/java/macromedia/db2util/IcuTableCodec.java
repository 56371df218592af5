/*
 * Converts between Unicode text and a single- or double-byte code page described by a text mapping
 * table, which is parsed once per encoding name and then shared through a static cache. The
 * constructor fills three lookup arrays, either from the cache or by parsing the table, and every
 * encode and decode path reads only those arrays: charToCode to encode, and leadTable or
 * codeToChar to decode, depending on whether a byte starts a two-byte code. Encoding and
 * decode(byte[],int,int) work in the reusable byteBuffer and charBuffer, so one instance must not
 * be used by two threads at once. wrapReader and wrapStream return streams that decode lazily from
 * an input stream.
 */
package macromedia.db2util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.HashMap;

public class IcuTableCodec extends AbstractCodec
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Holds one encoding's three arrays as they are stored in the cache; an instance holds
     * references only, not copies.
     */
    private class TableData
    {
        int[] charToCode;
        int[] codeToChar;
        int[][] leadTable;
    }
    
    /**
     * Has 65536 entries so that any char value indexes it directly; a value above 0xFF is a lead
     * byte shifted left eight bits plus a trail byte.
     */
    private int[] charToCode;   // index = Unicode character; value = encoded code
    /**
     * Set to -1 for each byte that leads a two-byte entry of the table.
     */
    private int[] codeToChar;   // index = encoded code; value = Unicode character
    /**
     * A row exists only for a lead byte that has at least one entry with visibility 0; a non-null
     * row is how the decoders tell a lead byte from a single-byte code.
     */
    private int[][] leadTable;  // index = leading byte; value = table of char codes
    /**
     * One-element array that encode(String) reuses to receive the byte count; it is created on
     * first use.
     */
    private int[] outLength;
    /**
     * Shared by all instances and filled lazily under the class lock. Cached arrays are shared by
     * reference, so they must never be changed after loading.
     */
    private static HashMap tableCache;
    /**
     * The encoding name, kept for the error messages raised while parsing.
     */
    private String tableName;
    
    public IcuTableCodec(String encoding) throws CodecException
    {
        tableName = encoding;
        TableData td;
        // Only the lookup runs under the class lock, not the load on a miss; two instances that
        // miss at once each parse the table, and the later cacheTable call replaces the earlier
        // entry while each instance keeps the arrays it built.
        synchronized (IcuTableCodec.class)
        {
            if (IcuTableCodec.tableCache == null)
            {
                IcuTableCodec.tableCache = new HashMap();
            }
            td = (TableData) IcuTableCodec.tableCache.get(encoding);
        }
        if (td != null)
        {
            restoreTable(td);
        }
        else
        {
            BufferedReader rdr = null;
            ResourceLoader loader =
                new ResourceLoader(new RevisionMarker().getClass(), encoding);
            try
            {
                // A null stream means no table resource exists for this name; it is reported as
                // error 1005, the same as a failed privileged open.
                InputStream source = loader.openStream();
                if (source != null)
                {
                    // The table text is read as Cp1252; if the platform lacks that charset, the
                    // constructor fails with 1007.
                    rdr = new BufferedReader(
                              new InputStreamReader(source, "Cp1252"));
                }
                else
                {
                    throw new CodecException(1005,
                                  encoding);
                }
            }
            catch (PrivilegedActionException ex)
            {
                throw new CodecException(1005,
                          encoding);
            }
            catch (UnsupportedEncodingException ex)
            {
                throw new CodecException(1007, "Cp1252");
            }

            // Caching happens only after a full parse, so a table whose parse throws is never
            // stored.
            loadTable(rdr);
            cacheTable(encoding);
        }
        ensureCapacity(256);
    }
    
    private final void loadTable(BufferedReader rdr) throws CodecException
    {
        try
        {
            // Every entry starts as 0x3F, so any character absent from the table encodes to that
            // value, and any byte absent from it decodes to that value.
            charToCode = new int[65536];
            for (int index = 0; index < 65536; index++)
            {
                charToCode[index] = 0x3F;
            }
            codeToChar = new int[256];
            for (int index = 0; index < 256; index++)
            {
                codeToChar[index] = 0x3F;
            }
            leadTable = new int[256][];
            // Blank lines are skipped here and after each entry; any other line must match the
            // entry format, or the parse stops with 1034.
            String encoding = rdr.readLine();
            while (encoding != null && encoding.length() == 0)
            {
                encoding = rdr.readLine();
            }
            // each line maps <Uxxxx> to \xHH or \xHH\xHH, followed by |n;
            // only entries with n == 0 are used for decoding
            while (encoding != null)
            {
                // The code point must be exactly four hex digits between <U and >, so only
                // characters up to U+FFFF can be listed.
                if (encoding.charAt(0) != '<' ||
                    encoding.charAt(1) != 'U' ||
                    encoding.charAt(6) != '>')
                {
                    throw new CodecException(1034, tableName);
                }

                int code = Integer.parseInt(encoding.substring(2, 6),
                                            16);
                
                // The search starts at the closing >, so the first backslash found starts the
                // encoded bytes.
                int backslashPosn = encoding.indexOf('\\', 6);

                if (backslashPosn == -1 ||
                    encoding.charAt(backslashPosn+1) != 'x')
                {
                    throw new CodecException(1034, tableName);
                }

                int leadingByte =
                    Integer.parseInt(encoding.substring(backslashPosn+2,
                                                    backslashPosn+4),
                                     16);

                // A second backslash after the first byte marks a two-byte code; -1 means a single
                // byte.
                int trailBackslashPosn = encoding.indexOf('\\', backslashPosn+4);

                // The | marker is searched for after the last hex pair, and n is the single digit
                // that follows it.
                int pipePosn =
                    encoding.indexOf('|',
                                 (trailBackslashPosn == -1) ? 
                                 (backslashPosn+4) : (trailBackslashPosn+4));
                int visibility =
                    Integer.parseInt(encoding.substring(pipePosn+1,
                                                    pipePosn+2));
                
                // Example: <U00E9> \xE9 |0 sets charToCode[0xE9] = 0xE9 and, because n is 0,
                // codeToChar[0xE9] = 0xE9; with any other n only charToCode is set, so the
                // character still encodes to that byte but the byte does not decode to it.
                if (trailBackslashPosn == -1)
                {
                    charToCode[code] = leadingByte;
                    if (visibility == 0)
                    {
                        codeToChar[leadingByte] = code;
                    }
                }
                else
                {
                    if (encoding.charAt(trailBackslashPosn+1) != 'x')
                    {
                        throw new CodecException(1034, tableName);
                    }
                    int byteCode =
                        Integer.parseInt(
                            encoding.substring(trailBackslashPosn+2, 
                                               trailBackslashPosn+4), 16);
                    // Example: <U4E00> \x81\x40 |0 gives charToCode[0x4E00] = 0x8140, marks
                    // codeToChar[0x81] as -1 and sets leadTable[0x81][0x40] = 0x4E00.
                    charToCode[code] = (leadingByte << 8) | byteCode;
                    codeToChar[leadingByte] = -1;
                    if (visibility == 0)
                    {
                        // A lead byte's row is created on its first visible entry and starts with
                        // 0x3F everywhere, so unlisted trail bytes decode to that value.
                        if (leadTable[leadingByte] == null)
                        {
                            leadTable[leadingByte] = new int[256];
                            for (int index=0; index < 256; index++)
                            {
                                leadTable[leadingByte][index] = 0x3F;
                            }
                        }
                        leadTable[leadingByte][byteCode] = code;
                    }
                }

                encoding = rdr.readLine();
                while (encoding != null && encoding.length() == 0)
                {
                    encoding = rdr.readLine();
                }
            }
        }
        catch (IOException ex)
        {
            // A read failure of the table resource becomes error 1008 for this encoding.
            throw new CodecException(1008, tableName);
        }
    }

    private final void cacheTable(Object key)
    {
        // Stores the arrays just built, not copies, so this instance must not modify them
        // afterwards.
        TableData td = new TableData();
        td.charToCode = charToCode;
        td.codeToChar = codeToChar;
        td.leadTable = leadTable;
        synchronized (IcuTableCodec.class)
        {
            tableCache.put(key, td);
        }
    }

    private final void restoreTable(TableData td)
    {
        // Shares the cached arrays by reference; nothing here writes to them after construction.
        charToCode = td.charToCode;
        codeToChar = td.codeToChar;
        leadTable = td.leadTable;
    }
    
    public boolean isUnicode()
    {
        return false;
    }

    /**
     * Two bytes is the most one character can take, so callers size their output as the number of
     * chars times two.
     */
    public int getBytesPerChar()
    {
        return 2;
    }

    public int getCharsPerUnit()
    {
        return 1;
    }

    /**
     * Writes one or two bytes per char from chars[posn..] into buffer at start and returns the
     * byte count; the caller must provide charCount * 2 bytes of room.
     */
    private final int encodeTable(char[] chars, int posn, int charCount,
                           byte[] buffer, int start) throws CodecException
    {
        int len = 0;
        for (int index = 0; index < charCount; index++)
        {
            // retrieve the UTF-16 character; the lookup table is indexed
            // by Unicode code-points
            char ch = chars[posn+index];
            // now fetch the encoded code-unit(s)
            int code = charToCode[ch];
            // A value above 0xFF holds two bytes: 0x8140 is written as 0x81 and then 0x40.
            if (code > 0xFF)
            {
                // the double-byte code-unit consists of a two-byte
                // code using a lead byte and a trailing byte
                buffer[start+len++] = (byte) ((code >> 8) & 0xFF);
                buffer[start+len++] = (byte) (code & 0xFF);
            }
            else
            {
                // the single-byte code-unit consists of a one-byte
                // code
                buffer[start+len++] = (byte) code;
            }
        }

        return len;
    }
    
    /**
     * The two-argument overload may return the shared byteBuffer with unused bytes past the
     * result, so the first outLength[0] bytes are copied into an array of exact size.
     */
    public byte[] encode(String str) throws CodecException
    {
        if (outLength == null)
        {
            outLength = new int[1];
        }
        byte[] bytes = encode(str, outLength);
        int len = outLength[0];
        byte[] results = new byte[len];
        System.arraycopy(bytes, 0, results, 0, len);
        return results;
    }

    public byte[] encode(char[] chars, int start,
                        int charCount) throws CodecException
    {
        // Sized for the worst case, where every char takes two bytes; the shared buffer is used
        // only if it already holds that many, otherwise a temporary array is used.
        int len = charCount * getBytesPerChar();

        byte[] bytes = (byteBuffer.length < len) ? new byte[len] :
            byteBuffer;

        len = encodeTable(chars, start, charCount, bytes, 0);

        byte[] results = new byte[len];
        System.arraycopy(bytes, 0, results, 0, len);
        return results;
    }
    
    /**
     * Returns a buffer that is often the shared byteBuffer and longer than the result; only the
     * first outlen[0] bytes are valid, and the next encode call overwrites them, so the caller
     * must copy them first.
     */
    public byte[] encode(String str, int[] outlen) throws CodecException
    {
        int charCount = str.length();
        int byteCount = charCount * getBytesPerChar();

        byte[] bytes =
            (byteBuffer.length < byteCount) ? new byte[byteCount] :
            byteBuffer;

        // The string's chars are staged in charBuffer, or in a temporary array if it is too small,
        // because encodeTable works on char arrays.
        char chars[] =
            (charBuffer.length < charCount) ? new char[charCount] :
            charBuffer;
        str.getChars(0, charCount, chars, 0);

        int len = encodeTable(chars, 0, charCount, bytes, 0);

        outlen[0] = len;
        return bytes;
    }

    /**
     * Copies exactly limit characters from the reader to the stream, in passes of at most 256
     * characters each.
     */
    public void encodeTo(
        Reader ir, int limit, OutputStream stm) throws CodecException
    {
        int nBytes = 0;
        int nChars = 0;
        if (byteBuffer.length < 256)
        {
            byteBuffer = new byte[256];
        }
        if (charBuffer.length < 256)
        {
            charBuffer = new char[256];
        }
        
        try
        {
            while (limit > 0)
            {
                nChars = Math.min(limit, 256);
                // The reader may return fewer chars than asked for; limit is reduced by the count
                // actually read, and end of input before limit reaches 0 fails with 1002.
                nChars = ir.read(charBuffer, 0, nChars);
                if (nChars == -1)
                {
                    throw new CodecException(1002);
                }
                nBytes = encodeTable(charBuffer, 0, nChars,
                                     byteBuffer, 0);
                stm.write(byteBuffer, 0, nBytes);
                limit -= nChars;
            }
        }
        catch (IOException ex)
        {
            // Reader and stream failures keep their message but lose their error code, which
            // becomes -1.
            throw CodecException.fromMessage(ex.getMessage());
        }
    }
    
    /**
     * Decodes byteCount bytes from bytes[posn..] into result[index..] and returns the number of
     * chars written, which is at most byteCount.
     */
    private final int decodeTable(
        byte[] bytes, 
        int posn,
        int byteCount, 
        char[] result, 
        int index) throws CodecException
    {
        int bytePosn = 0;
        int len = 0;
        
        while (bytePosn < byteCount)
        {
            // get the character code corresponding to
            // the 1- or 2-byte sequence
            int code = bytes[posn+bytePosn] & 0xFF;
            bytePosn += 1;
            // A byte with a leadTable row always takes the next byte as its trail: if 0x81 has a
            // row, 0x81 0x40 yields leadTable[0x81][0x40], while a byte without a row, such as
            // 0x41, yields codeToChar[0x41].
            if (leadTable[code] != null)
            {
                // A lead byte in the last position cannot be completed, so the whole call fails
                // rather than dropping that byte.
                if (bytePosn >= byteCount)
                {
                    throw CodecException.fromMessage("invalid encoded data");
                }
                int nextCode = bytes[posn+bytePosn] & 0xFF;
                bytePosn += 1;
                result[index+len++] = (char) leadTable[code][nextCode];
            }
            else
            {
                result[index+len++] = (char) codeToChar[code];
            }
        }

        return len;
    }

    public String decode(byte[] bytes, int posn, int byteCount) throws CodecException
    {
        // Each byte yields at most one char, so byteCount chars of room are enough.
        int nChars = byteCount * 1;
        char[] chars = (charBuffer.length < nChars) ? new char[nChars] :
            charBuffer;
        int len = decodeTable(bytes, posn, byteCount, chars, 0);
        return new String(chars, 0, len);
    }

    public int decode(byte[] src, int srcStart, int srcLen,
                      char[] dst, int dstStart) throws CodecException
    {
        // The caller must supply room for srcLen chars starting at dst[dstStart].
        return decodeTable(src, srcStart, srcLen, dst, dstStart);
    }
    
    private InputStream source;
    
    /**
     * Synchronized because the stream reaches the returned reader through the source field, which
     * the reader copies when it is built; a later call then changes only the field, not the
     * readers already returned.
     */
    public synchronized Reader wrapReader(InputStream stm) throws CodecException
    {
        // create a reader interface for the
        // supplied input-stream. This is viable 
        // because each encoded code-unit corresponds 
        // to exactly one UTF-16 character
        source = stm;
        // instantiate an anonymous Reader implementation
        // which will perform the code-page conversion
        Reader r = new Reader()
        {
            private InputStream source = IcuTableCodec.this.source;
            private byte[] buffer;
                
            public int read() throws IOException
            {
                int ch = source.read();
                if (ch == -1)
                {
                    return -1;
                }
                else
                {
                    int code = ch & 0xFF;
                    if (leadTable[code] != null)
                    {
                        int nextCode = source.read() & 0xFF;
                        return leadTable[code][nextCode];
                    }
                    else
                    {
                        return codeToChar[code];
                    }
                }
            }
                
            // Reads at most len bytes, so at most len chars result.
            public int read(char[] buf, int offset, int len) throws IOException
            {
                // use a byte-array buffer to store the encoded characters
                if (buffer == null || buffer.length < len + 1)
                {
                    // The one spare byte leaves room for a trail byte fetched below.
                    buffer = new byte[len + 1];
                }
                // The bytes read may end in the middle of a two-byte code; the trail byte is then
                // read before decoding.
                int charsRead = source.read(buffer, 0, len);
                // Steps two over each lead byte and one over any other byte; ending past charsRead
                // means the last byte read is a lead byte without its trail. Example: len 4 and
                // the bytes 81 40 41 82, where 0x81 and 0x82 are lead bytes, give scan 0, 2, 3, 5,
                // so one more byte is read and 5 bytes decode to 3 chars.
                int scan = 0;
                while (scan < charsRead)
                {
                    scan += (leadTable[buffer[scan] & 0xFF] != null) ? 2 : 1;
                }
                if (scan > charsRead)
                {
                    int trail = source.read();
                    if (trail != -1)
                    {
                        buffer[charsRead++] = (byte) trail;
                    }
                }
                // When no bytes are read, the stream's 0 or -1 is passed through unchanged.
                if (charsRead <= 0)
                {
                    // if end-of-stream was reached, return -1 else return 0
                    return charsRead;
                }
                else
                {
                    try
                    {
                        // If the extra trail read hit the end of the stream, the lone lead byte
                        // makes decodeTable throw, which surfaces as an IOException.
                        int nChars = decodeTable(buffer, 0, charsRead, buf, offset);
                            return nChars;
                    }
                    catch (CodecException ex)
                    {
                        // a decoding failure is reported as an IOException
                        throw new IOException(ex.getMessage());
                    }
                }
            }
                
            public void close() throws IOException
            {
                source.close();
            }
        };        

        return r;
    }
    
    /**
     * As in wrapReader, the stream reaches the returned object through the source field while the
     * instance lock is held.
     */
    public synchronized InputStream wrapStream(InputStream stm, 
        int byteBufSize) throws CodecException
    {
        // specialized input stream wrapper, which
        // transcodes a data-stream from the single- or
        // double-byte code-page to UTF-16; each decoded
        // character is written as a high-byte followed
        // by a low-byte
        source = stm;
        return (new InputStream()
        {
            private InputStream source = IcuTableCodec.this.source;
                    
            // Fills len bytes of buf, where len is even, with two bytes per decoded char, high
            // byte first; nChars counts bytes despite its name. It stops early only at the end of
            // input, returning the bytes produced so far, or -1 if there were none.
            private final int readChunk(byte[] buf, int offset, int len) throws IOException
            {
                int nChars = 0;
                while (nChars < len)
                {
                    // do a byte read before we even start, so that we can
                    // easily detect an end-of-stream event
                    int firstByte = source.read();
                    if (firstByte == -1)
                    {
                        // if end-of-stream was detected at the very start,
                        // return -1 else return the total amount of data read
                        // up to this point
                        return ((nChars == 0) ? -1 : nChars);
                    }
                    char code;
                    if (leadTable[firstByte] != null)
                    {
                        int nextByte = source.read();
                        if (nextByte == -1)
                        {
                            // A lead byte at the end of input cannot be completed, so the read
                            // fails.
                            throw new IOException();
                        }
                        code = (char) leadTable[firstByte][nextByte];
                    }
                    else
                    {
                        code = (char) codeToChar[firstByte];
                    }
                    nChars += 2;
                    buf[offset++] = (byte) (code >> 8);
                    buf[offset++] = (byte) code;
                }
                        
                return nChars;
            }
                    
            public int read() throws IOException
            {
                // Each char needs two output bytes, so only the array form of read is offered.
                throw new IOException(
                    "Single byte reads are not supported " +
                    "by this InputStream derivative");
            }

            public int read(byte[] buf, int offset, int len) throws IOException
            {
                // Rounds len down to an even number so that no char is split between calls: len 7
                // reads three chars into 6 bytes, and len 1 returns 0.
                len &= 0xFFFFFFFE;
                len = (len == 0) ? 0 : readChunk(buf, offset, len);
                return len;
            }
                    
            public void close() throws IOException
            {
                source.close();
            }
        });
    }  
}
