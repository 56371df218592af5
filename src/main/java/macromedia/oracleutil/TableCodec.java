/*
 * Encodes and decodes a single- and double-byte character set through lookup tables built from a
 * text mapping file that is opened as a class resource. The constructor first checks a static
 * cache keyed by the mapping name. On a miss it opens the resource, parses it with loadTable into
 * three arrays and caches them, so instances built from the same name share the same arrays.
 * Encoding maps each char through unicodeToBytes, where a value above 0xFF stands for two bytes,
 * lead byte first. Decoding looks up the lead byte in doubleByteTable: a non-null row means a
 * trail byte follows, otherwise byteToChar gives the char.
 */
package macromedia.oracleutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

public class TableCodec extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Maps each mapping name to the TableCache of arrays loaded from it.
     */
    private static HashMap tableCache;

    public TableCodec(String mappingFileName)
        throws CodecException
    {
        mappingName = mappingFileName;
        
        // The static cache is created lazily; all access to it holds the class lock.
        TableCache tpl;
        synchronized (TableCodec.class)
        {
            if (tableCache == null)
            {
                tableCache = new HashMap();
            }
            tpl = (TableCache)tableCache.get(mappingName);
        }
        // A hit reuses the cached arrays directly, so no file is read and the tables are not
        // copied.
        if (tpl != null)
        {
            restoreTables(tpl);
        }
        else
        {
            java.io.InputStream stm = null;
            java.io.InputStreamReader sourceReader = null;
            java.io.BufferedReader reader = null;
            
            // The anchor is used only for its Class, which is handed to the opener together with
            // the file name.
            ResourceAnchor anchor = new ResourceAnchor();
            ResourceStreamOpener opener = 
                new ResourceStreamOpener(anchor.getClass(), mappingFileName);
            try
            {
                stm = opener.openStream();
            }
            catch (java.security.PrivilegedActionException e)
            {
                // A failed privileged open and a null stream both end in code 1005 with the file
                // name.
                throw new CodecException(1005, mappingFileName);
            }
            if (stm == null)
            {
                throw new CodecException(1005, mappingFileName);
            }


            try
            {
                /*
                ** mapping files are read as Cp1252
                */
                sourceReader = new InputStreamReader(stm, "Cp1252");
                reader = new BufferedReader(sourceReader);
                loadTable(reader);
            }
            catch (java.io.UnsupportedEncodingException e)
            {
                throw new CodecException(1007, "Cp1252");
            }
            
            // Only a fully parsed file reaches this call, since any exception from loadTable
            // leaves the constructor first, so a partial table is not cached.
            cacheTables(mappingName);
        }
        ensureCapacity(256);
    }

    /*
    ** This routine does the loading of codec table from file specified by the 
    ** constructor.
    */
    private final void loadTable(java.io.BufferedReader reader)
        throws CodecException
    {
        try
        {
            // Every char starts mapped to '?', so a char with no line in the file encodes as that
            // single byte; byteToChar gets the same default below.
            unicodeToBytes = new int[65536];
            
            for(int n = 0; n < 65536; n++)
            {
                unicodeToBytes[n] =  '?';
            }

            byteToChar = new int[256];
            
            for(int n = 0; n < 256; n++)
            {
                byteToChar[n] =  '?';
            }

            // A row stays null until a two-byte line with omit flag 0 names that lead byte; a
            // non-null row is what marks a lead byte for decoding.
            doubleByteTable = new int[256][];
            
            String line = reader.readLine();
            /*
            ** skip empty lines
            */
            while ((line != null) && (line.length() == 0))
            {
                line = reader.readLine();
            }
            while (line != null)
            {
                // A line has the form <U1234> \x81\x40 |0: four hex digits of code point, one or
                // two \xHH bytes, then a | followed by a one-digit omit flag.
                if ((line.charAt(0) != '<') ||
                    (line.charAt(1) != 'U') ||
                    (line.charAt(6) != '>'))
                {
                    /*
                    ** Invalid mapping file
                    */
                    throw new CodecException(1034, mappingName);
                }
                int unicode;

                int start = 2;
                unicode = Integer.parseInt(line.substring(start, start+4), 16);
    
                start = 6;
                int cpStart = line.indexOf('\\', start);
                if ((cpStart == -1) || 
                    (line.charAt(cpStart + 1) != 'x'))
                {
                    /*
                    ** Invalid mapping file
                    */
                    throw new CodecException(1034, mappingName);
                }
                int firstByte = Integer.parseInt(line.substring(cpStart + 2, cpStart + 4), 16);
    
                start = cpStart + 4;
                // A second backslash after the first byte makes the line a two-byte mapping; -1
                // means a one-byte mapping.
                cpStart = line.indexOf('\\', start);
                
                // The | is searched for after the last byte field, and the digit after it is the
                // omit flag.
                int fbStart = line.indexOf('|', (cpStart == -1) ? start : (cpStart + 4));
                int omitChar = Integer.parseInt(line.substring(fbStart + 1, fbStart + 2));
    
                if(cpStart == -1)
                {
                    /*
                    ** 1-byte char
                    */
                    unicodeToBytes[unicode] = firstByte;
                    // With omit 0 the byte also decodes back to this char; any other digit records
                    // only the encode direction.
                    if (omitChar == 0)
                    {
                        byteToChar[firstByte] = unicode;
                    }
                }
                else
                {
                    /*
                    ** 2-byte char
                    */
                    if (line.charAt(cpStart + 1) != 'x')
                    {
                        /*
                        ** Invalid mapping file
                        */
                        throw new CodecException(1034, mappingName);
                    }
                    int secondByte = Integer.parseInt(line.substring(cpStart + 2, cpStart + 4), 16);
    
                    /*
                    ** storing the 2 bytes in 2 bytes of the int
                    */
                    int bytesFlag = (firstByte << 8) + (secondByte << 0);
                    // In the example, 0x81 and 0x40 combine to 0x8140, which the encoders later
                    // split back into 0x81 then 0x40.
                    unicodeToBytes[unicode] = bytesFlag;
                    /*
                    ** -1 in byteToChar marks the lead byte of a 2-byte char
                    */
                    byteToChar[firstByte] = -1;
                    if (omitChar == 0)
                    {
                        // The row is created on demand with every trail byte defaulting to '?', so
                        // trail bytes not listed for this lead byte decode to '?'.
                        if (doubleByteTable[firstByte] == null)
                        {
                            doubleByteTable[firstByte] = new int[256];
                            for(int n = 0; n < 256; n++)
                            {
                                doubleByteTable[firstByte][n] =  '?';
                            }
                        }
                        doubleByteTable[firstByte][secondByte] = unicode;
                    }
                }                
                line = reader.readLine();
                /*
                ** skip empty lines
                */
                while ((line != null) && (line.length() == 0))
                {
                    line = reader.readLine();
                }
            }
        }
        catch (java.io.IOException e)
        {
            throw new CodecException(1008, mappingName);
        }
    }

    /**
     * Stores references to this instance's three arrays, not copies, so later instances with the
     * same key share them; a later put for the same key replaces the earlier entry.
     */
    private final void cacheTables(Object cacheKey)
    {
        TableCache tpl = new TableCache();
        tpl.unicodeToBytes = unicodeToBytes;
        tpl.byteToChar = byteToChar;
        tpl.doubleByteTable = doubleByteTable;
        
        synchronized (TableCodec.class)
        {
            tableCache.put(cacheKey, tpl);
        }
    }
    
    private final void restoreTables(TableCache tpl)
    {
        unicodeToBytes = tpl.unicodeToBytes;
        byteToChar = tpl.byteToChar;
        doubleByteTable = tpl.doubleByteTable;
    }
    
    public int maxBytesPerChar()
    {
        return 2;
    }
    
    public int minBytesPerChar()
    {
        return 1;
    }
    
    /**
     * Returns the number of bytes written from bufferOffset, one or two per char; nothing checks
     * room, so bytes needs space for up to 2 * length bytes past bufferOffset.
     */
    private final int encodeWithTable(char[] chars, int offset, int length, byte[] bytes, int bufferOffset)
            throws CodecException
    {
        int out = 0;
        int in = 0;
        char c;
        while (in < length)
        {
            c = chars[offset + in];
            int bytesOfChar = unicodeToBytes[c];
            // Values above 0xFF come from two-byte lines: 0x8140 writes 0x81 then 0x40, while 0x41
            // writes just 0x41.
            if (bytesOfChar > 0xFF)
            {
                /*
                ** 2-byte char
                */
                bytes[bufferOffset + (out++)] = (byte)((bytesOfChar >> 8) & 0xFF);
                bytes[bufferOffset + (out++)] = (byte)(bytesOfChar & 0xFF);
            }
            else
            {
                /*
                ** 1-byte char
                */
                bytes[bufferOffset + (out++)] = (byte)bytesOfChar;
            }
            in++;
        }    
        return out;
    }
    
    /**
     * Same table lookup as encodeWithTable, run on a copy of the string in charBuffer; bytes needs
     * up to twice the string length in room past offset.
     */
    public int encodeInto(String str, byte[] bytes, int offset)
            throws CodecException
    {
        int length = str.length();
        ensureCharBuffer(length);
        str.getChars(0, length, charBuffer, 0);
        
        int out = 0;
        int in = 0;
        char c;
        while (in < length)
        {
            c = charBuffer[in];
            int bytesOfChar = unicodeToBytes[c];
            if (bytesOfChar > 0xFF)
            {
                /*
                ** 2-byte char
                */
                bytes[offset+(out++)] = (byte)((bytesOfChar >> 8) & 0xFF);
                bytes[offset+(out++)] = (byte)(bytesOfChar & 0xFF);
            }
            else
            {
                /*
                ** 1-byte char
                */
                bytes[offset+(out++)] = (byte)bytesOfChar;
            }
            in++;
        }    
        return out;
    }

    /**
     * The two-argument overload may return a shared buffer, so exactly the counted bytes are
     * copied into a new array; outLength is a reused one-element holder.
     */
    public byte[] toBytes(String str)
        throws CodecException
    {
        if (outLength == null) {
            outLength = new int[1];
        }
        byte[] ret = toBytes(str, outLength);
        byte[] retval = new byte[outLength[0]];
        System.arraycopy(ret, 0, retval, 0, retval.length);
        return retval;         
    }

    public int encodeInto(char[] chars, int offset, int length, byte[] bytes, int bufferOffset)
            throws CodecException
    {
        return encodeWithTable(chars, offset, length, bytes, bufferOffset);
    }

    /**
     * Encodes into byteBuffer when it holds 2 * length bytes, else into a new array; the result is
     * then copied to an exact-length array, so this method does not return byteBuffer itself.
     */
    public byte[] toBytes(char[] str,int offset, int length)
        throws CodecException
    {
        int needed = length * maxBytesPerChar();
        byte[] out = byteBuffer.length >= needed ? byteBuffer : new byte[needed];

        int outSize = encodeWithTable(str, offset, length, out, 0);

        byte[] ret = new byte[outSize];
        System.arraycopy(out, 0, ret, 0, outSize);
        return ret;
    }
    
    /**
     * Returns whichever array was encoded into, with the count in bytesInOutput[0]. Fresh arrays
     * are not stored back, so a byteBuffer or charBuffer that is too small is not grown here.
     */
    public byte[] toBytes(String str, int[] bytesInOutput)
        throws CodecException
    {
        int length = str.length();
        int needed = length * maxBytesPerChar();
        byte[] out = byteBuffer.length >= needed ? byteBuffer : new byte[needed];
        char[] chars = charBuffer.length >= length ? charBuffer : new char[length];
        
        str.getChars(0, length, chars, 0);
        
        int outSize = encodeWithTable(chars, 0, length, out, 0);

        bytesInOutput[0] = outSize;
        return out;
    }

    /**
     * Returns chars written from bufferOffset, at most one per byte, so chars needs length slots
     * past it.
     */
    private final int decodeWithTable(byte[] bytes, int offset, int length, char[] chars, int bufferOffset)
            throws CodecException
    {
        int in = 0;
        int out = 0;
        while(in < length)
        {
            int firstByte = 0x00FF & bytes[in + offset];

            in++;
        
            if (doubleByteTable[firstByte] != null)
            {
                /*
                ** 2-byte char
                */
                if (in >= length)
                {
                    // A lead byte as the last input byte has no trail, so the data is rejected
                    // instead of being read past length.
                    throw CodecException.fromMessage("invalid encoded data");
                }
                
                int secondByte = 0x00FF & bytes[in + offset];
                chars[bufferOffset+(out++)] =
                    (char)doubleByteTable[firstByte][secondByte];
                    
                in++;
            }
            else
            {
                chars[bufferOffset+(out++)] = (char)byteToChar[firstByte];
            }
        }
        return out;
    }
    
    /**
     * Decodes into charBuffer when it has room for length chars, else into a new array, and builds
     * the String from the counted chars.
     */
    public String decode(byte[] bytes, int offset, int length)
        throws CodecException
    {
        int needed = length * 1; // max 1 Unicode character per byte
        char[] chars = charBuffer.length >= needed ? charBuffer : new char[needed];

        int outSize = decodeWithTable(bytes, offset, length, chars, 0);
        
        return new String(chars, 0, outSize);
    }

    public int decodeInto(byte[] bytes, int offset, int length, char[] chars, int bufferOffset)
        throws CodecException
    {
        return decodeWithTable(bytes, offset, length, chars, bufferOffset);
    }

    private InputStream source;
    /**
     * Stores src for getSource. The returned Reader keeps its own reference to src and its own
     * byte buffer, and decodes with this codec's tables.
     */
    public synchronized Reader openReader(InputStream src)
        throws CodecException
    {
        source = src;
        return new Reader()
        {
            private InputStream source = src;
            private byte[] byteBuffer;
           
            public int read() throws IOException
            {
                int ch = source.read();
                if (ch == -1)
                    return -1;
    
                ch &= 0xFF;
                if (doubleByteTable[ch] != null)
                {
                    int ch2 = source.read() & 0xFF;
                    return doubleByteTable[ch][ch2];
                }
                else
                {      
                    return byteToChar[ch];
                }
            }
            // Reads up to len bytes, which is at most len chars. A two-byte char split across two
            // reads is completed with its trail byte before decoding.
            public int read(char[] buf, int offset, int len) throws IOException
            {
                // The buffer has one slot more than len, so a trail byte read after a full
                // len-byte read still fits.
                if ((byteBuffer == null) ||
                    (byteBuffer.length < len + 1))
                {
                    byteBuffer = new byte[len + 1];
                }
                int ret = source.read(byteBuffer, 0, len);
                if (ret <= 0)
                {
                    return ret;
                }
                // Steps over single bytes and byte pairs; if the last byte read is a lead byte,
                // scan ends one past ret. Example: len 4, bytes 41 81 40 81 with a row for 0x81
                // give scan 0, 1, 3, 5, so one trail byte is read.
                int scan = 0;
                while (scan < ret)
                {
                    scan += (doubleByteTable[byteBuffer[scan] & 0xFF] != null) ? 2 : 1;
                }
                if (scan > ret)
                {
                    int trail = source.read();
                    // At end of stream the dangling lead byte stays, and decodeWithTable rejects
                    // it, which reaches the caller as an IOException.
                    if (trail != -1)
                    {
                        byteBuffer[ret++] = (byte) trail;
                    }
                }
                // len + 1 bytes occur only when a pair is present, so at most len chars are
                // written to buf.
                int cnt = 0;
                try
                {
                    cnt = decodeWithTable(byteBuffer, 0, ret, buf, offset);
                }
                catch (CodecException e)
                {
                    throw new IOException(e.getMessage());
                }
                return cnt;
            }
            public void close() throws IOException
            {
                source.close();
            }
        };
    }
    /**
     * Holds the three table arrays for one mapping name in the static cache.
     */
    private class TableCache
    {
        int[] unicodeToBytes;
        int[] byteToChar;
        int[][] doubleByteTable;
    }
    private int[] unicodeToBytes; // of size 64K
    /**
     * Indexed by byte 0 to 255; holds the char, '?' when unmapped, or -1 for a lead byte.
     */
    private int[] byteToChar;
    /**
     * One row per lead byte giving the char for each trail byte; null for bytes that do not start
     * a two-byte char.
     */
    private int[][] doubleByteTable;
    private int[] outLength;
    private String mappingName;

    /**
     * Package-level accessors to an instance's stream, tables and decoder; getSource returns null
     * until openReader has been called.
     */
    static InputStream getSource(TableCodec tc)
    {
        return tc.source;
    }
    
    static int[][] getDoubleByteTable(TableCodec tc)
    {
        return tc.doubleByteTable;
    }
    
    static int[] getByteToCharTable(TableCodec tc)
    {
        return tc.byteToChar;
    }
    
    static int decodeWithTableFor(TableCodec tc, byte[] bytes, int offset, int length, char[] chars, int bufferOffset)
        throws CodecException
    {
        return tc.decodeWithTable(bytes, offset, length, chars, bufferOffset);
    }
}
