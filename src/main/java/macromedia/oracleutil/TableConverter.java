package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

/**
 * Converter driven by a lookup table. It either reads a mapping resource (through a TableCodec,
 * which also handles two-byte characters) or is built from the 256 chars that a single-byte
 * encoding decodes its byte values to; built tables are registered under the encoding name so
 * that later requests for that name reuse them.
 */
public class TableConverter extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";

    private static HashMap registry = new HashMap();

    /**
     * Loads the mapping resource mappingFileName.
     */
    public TableConverter(String mappingFileName)
        throws CodecException
    {
        mapped = new TableCodec(mappingFileName);
    }

    /**
     * Builds a single-byte table: charTable[b] is the char for byte b, and chars outside the
     * table encode to replacement.
     */
    public TableConverter(String name, char[] charTable, byte replacement)
    {
        byteToChar = charTable;
        charToByte = new byte[65536];
        java.util.Arrays.fill(charToByte, replacement);
        // Walk downwards so that a char decoded from several bytes encodes to the lowest one.
        for (int b = charTable.length - 1; b >= 0; b--)
        {
            charToByte[charTable[b]] = (byte) b;
        }
        ensureCapacity(256);
        synchronized (registry)
        {
            registry.put(name, this);
        }
    }

    /**
     * Returns the table converter already built for this encoding name, or null.
     */
    public static TableConverter trimName(String name)
    {
        synchronized (registry)
        {
            return (TableConverter) registry.get(name);
        }
    }

    public int maxBytesPerChar()
    {
        return (mapped != null) ? mapped.maxBytesPerChar() : 1;
    }

    public int minBytesPerChar()
    {
        return (mapped != null) ? mapped.minBytesPerChar() : 1;
    }

    public int encodeInto(char[] input, int inputOffset, int length,
                          byte[] outputBuffer, int outputOffset)
        throws CodecException
    {
        if (mapped != null)
            return mapped.encodeInto(input, inputOffset, length, outputBuffer, outputOffset);

        for (int i = 0; i < length; i++)
        {
            outputBuffer[outputOffset + i] = charToByte[input[inputOffset + i]];
        }
        return length;
    }

    public byte[] toBytes(char[] input, int offset, int length)
        throws CodecException
    {
        if (mapped != null)
            return mapped.toBytes(input, offset, length);

        byte[] result = new byte[length];
        encodeInto(input, offset, length, result, 0);
        return result;
    }

    public byte[] toBytes(String input)
        throws CodecException
    {
        if (mapped != null)
            return mapped.toBytes(input);

        return toBytes(input.toCharArray(), 0, input.length());
    }

    public int encodeInto(String input, byte[] outputBuffer, int outputOffset)
        throws CodecException
    {
        if (mapped != null)
            return mapped.encodeInto(input, outputBuffer, outputOffset);

        return encodeInto(input.toCharArray(), 0, input.length(), outputBuffer, outputOffset);
    }

    public byte[] toBytes(String input, int[] outLength)
        throws CodecException
    {
        if (mapped != null)
            return mapped.toBytes(input, outLength);

        outLength[0] = input.length();
        return toBytes(input);
    }

    public int decodeInto(byte[] input, int offset, int length,
                          char[] output, int charPos)
        throws CodecException
    {
        if (mapped != null)
            return mapped.decodeInto(input, offset, length, output, charPos);

        for (int i = 0; i < length; i++)
        {
            output[charPos + i] = byteToChar[input[offset + i] & 0xFF];
        }
        return length;
    }

    public String decode(byte[] input, int offset, int length)
        throws CodecException
    {
        if (mapped != null)
            return mapped.decode(input, offset, length);

        char[] chars = new char[length];
        decodeInto(input, offset, length, chars, 0);
        return new String(chars);
    }

    public Reader openReader(final InputStream in)
        throws CodecException
    {
        if (mapped != null)
            return mapped.openReader(in);

        return new Reader()
        {
            public int read(char[] buf, int off, int len) throws IOException
            {
                byte[] bytes = new byte[len];
                int count = in.read(bytes, 0, len);
                for (int i = 0; i < count; i++)
                {
                    buf[off + i] = byteToChar[bytes[i] & 0xFF];
                }
                return count;
            }

            public void close() throws IOException
            {
                in.close();
            }
        };
    }

    private TableCodec mapped;
    private char[] byteToChar;
    private byte[] charToByte;
}
