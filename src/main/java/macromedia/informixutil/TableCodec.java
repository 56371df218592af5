package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Transcoder class for single byte codesets.
 *
 * @version $Revision: #1 $
 * @see Transcoder
 * @see BigEndianReader  
 */
public class TableCodec extends Transcoder
{
  private static String footprint = "$Revision: #1 $";


  /**
   * Maps chars 0..255 (by array index) to their encoded byte.
   */
  private byte[] byteMap;

  /**
   * Maps each byte value 0..255 (by array index) to its Unicode character.
   */
  private char[] charTable;

  /**
   * Encoded bytes of the high order chars (above 0xFF), in the order
   * of highChars.
   */
  private byte highCodes[];

  /**
   * High order chars (above 0xFF), sorted for binary search.
   */
  private char highChars[];

  /**
   * Count of high order chars (above 0xFF).
   */
  private int highCount;

  /**
   * Byte which marks a character which cannot be represented.
   */
  private byte defaultByte;

  /**
   * Scratch length array for temp use.
   */
  private int[] scratchLength;

  /**
   * Static caching for tables.
   */
  private static HashMap cache;


  /**
   * Creates a TableCodec instance using the loaded information.
   */
  public TableCodec (String encoding) throws DriverException
  {
    // The cache is created lazily and is shared by every instance and encoding; all access
    // to it holds the class lock.
    CachedTables cTables;
    synchronized (TableCodec.class)
    {
      if (cache == null)
        cache = new HashMap();

      // A cached entry holds the same array objects, so cached tables must never be changed in
      // place.
      cTables = (CachedTables) cache.get(encoding);
    }
    if (cTables != null)
      restoreTables(cTables);
    else
    {
      InputStream is = null;
      charTable = new char[256];
      TranscoderResources bundle = new TranscoderResources();

      PropertiesLoader propLoader =
        new PropertiesLoader(bundle.getClass(), encoding);

      try
      {
        is = propLoader.openResource();
      }
      catch (PrivilegedActionException pae)
      {
        throw new DriverException(1005, encoding);
      }

      if (is == null)
        throw new DriverException(1005, encoding);

      loadTable(is, encoding);
      buildTables();
      cacheTables(encoding);
      // Close failures are ignored because the tables are already built and cached.
      try {is.close();} catch (Exception e) {}
    }

    ensureDefaultCapacity();
  }


  /**
   * Creates a TableCodec instance using the given table.
   */
  public TableCodec (String encoding, char[] charTable, byte defaultByte)
  throws DriverException
  {
    CachedTables cTables;
    synchronized (TableCodec.class)
    {
      if (cache == null)
        cache = new HashMap();

      cTables = (CachedTables) cache.get(encoding);
    }
    // When the encoding is already cached, the charTable and defaultByte arguments are ignored.
    if (cTables != null)
      restoreTables(cTables);
    else
    {
      // The table must have exactly one char per byte value 0..255.
      if (charTable.length != 256)
        throw new DriverException(1008, "ctor 2");

      this.charTable = charTable;
      this.defaultByte = defaultByte;
      buildTables();
      cacheTables(encoding);
    }

    ensureDefaultCapacity();
  }


  /**
   * Returns a new TableCodec for the encoding if its tables are
   * already cached, else null.
   */
  public static TableCodec stripComment (String encoding)
  throws DriverException
  {
    // Returns null when nothing is cached yet, so no resource load happens here.
    synchronized (TableCodec.class)
    {
      if (cache == null)
        return null;
      if (cache.get(encoding) == null)
        return null;
    }
    return new TableCodec(encoding);
  }


  /**
   * Format: 256 big-endian two-byte chars (512 bytes), then one default byte, then end of stream;
   * a short or overlong stream is rejected.
   */
  private final void loadTable (InputStream is, String encoding)
  throws DriverException
  {
    try
    {
      for (int i=0; i<256; i++)
      {
        int higher = is.read();
        if (higher == -1)
          throw new IOException();

        int lower = is.read();
        if (lower == -1)
          throw new IOException();

        // The bytes combine high first, for example 0x20 and 0xAC give 0x20AC.
        int result = (higher << 8) + lower;

        charTable[i] = (char) result;
      }

      int result = is.read();
      if (result == -1)
        throw new IOException();
      defaultByte = (byte) result;

      // Any extra trailing byte makes the table invalid.
      if (is.read() != -1)
        throw new IOException();
    }
    catch (IOException ioe)
    {
      throw new DriverException(1008, encoding);
    }
  }


  /**
   * Builds the internal tables used for conversion.
   */
  private final void buildTables ()
  {
    // First, build the byteMap (char to byte by array index)
    // Sort out the "high orders" (non-Latin block)
    highCount = 0;
    byteMap = new byte[256];
    for (int i=0; i<256; i++)
    {
      // Chars below 256 that no byte maps to will encode as defaultByte.
      byteMap[i] = defaultByte;
      // The first pass only counts chars above 0xFF so the high arrays can be sized exactly.
      if ((charTable[i] & 0xFF00) != 0)
        highCount++;
    }

    highCodes = new byte[highCount];
    highChars = new char[highCount];

    // Now build the actual byteMap entries.
    // Chars below 256 map through byteMap by index,
    // all others go into the high order tables.
    highCount = 0;
    for (int i=0; i<256; i++)
    {
      char nextChar = charTable[i];
      // If two bytes decode to the same low char, the higher byte index wins, because later
      // entries overwrite earlier ones.
      if ((nextChar & 0xFF00) == 0)
        byteMap[nextChar] = (byte) i;
      else
      {
        highChars[highCount] = nextChar;
        highCodes[highCount] = (byte) i;
        highCount++;
      }
    }

    // Temporarily make a copy of arrays.
    char[] tempChars = new char[highCount];
    for (int i=0; i<highCount; i++)
      tempChars[i] = highChars[i];
    byte[] tempCodes = new byte[highCount];
    for (int i=0; i<highCount; i++)
      tempCodes[i] = highCodes[i];

    // Sort highChars
    Arrays.sort(highChars);
    
    // Fix highCodes
    for (int i=0; i<highCount; i++)
    {
      // With duplicate high chars binarySearch may return either slot, so only one of their codes
      // survives.
      int position = 
        Arrays.binarySearch(highChars, tempChars[i]);
      highCodes[position] = tempCodes[i];
    }
  }


  /**
   * Caches the built tables under the given key.
   */
  private final void cacheTables (Object key)
  {
    CachedTables cTables = new CachedTables();
    cTables.byteMap = byteMap;
    cTables.charTable = charTable;
    cTables.highCodes = highCodes;
    cTables.highChars = highChars;
    cTables.highCount = highCount;
    cTables.defaultByte = defaultByte;
    synchronized (TableCodec.class)
    {
      cache.put(key, cTables);
    }
  }


  /**
   * Restores the tables from a cache entry.
   */
  private final void restoreTables (CachedTables cTables)
  {
    byteMap = cTables.byteMap;
    charTable = cTables.charTable;
    highCodes = cTables.highCodes;
    highChars = cTables.highChars;
    highCount = cTables.highCount;
    defaultByte = cTables.defaultByte;
  }


  /**
   * A plain holder for one encoding's shared tables.
   */
  private class CachedTables
  {
    byte[] byteMap;
    char[] charTable;
    byte[] highCodes;
    char[] highChars;
    int highCount;
    byte defaultByte;
  }


  /**
   * Handles all high order char encoding. Note that this is
   * not a method which is checked on every encode, only when the
   * char is above 0xFF.
   */
  private final byte encodeChar (char highChar)
  {
    // highChars is sorted in buildTables, which binarySearch requires.
    int pos = Arrays.binarySearch(highChars, highChar); 
    if (pos >= 0)
      return highCodes[pos];

    // char not mapped in code page, return with default mark
    return defaultByte;
  }


  /**
   * Returns true if the Transcoder has a single byte mapping.
   */
  public boolean isSingleByte ()
  {
    return true;
  }


  /**
   * Returns # of bytes max that a single char can occupy.
   */
  public int maxBytesPerChar ()
  {
    return 1;
  }


  /**
   * Returns # of chars max that a single byte can occupy.
   */
  public int maxCharsPerByte ()
  {
    return 1;
  }


  /**
   * Encodes a Java string into an array of bytes.
   *
   * @param source
   *   the String instance to be converted
   *
   * @returns
   *   the byte array containing the converted String
   */
  public byte[] encode (String source) throws DriverException
  {
    if (scratchLength == null)
      scratchLength = new int[1];

    // The returned array is cut to one byte per char, because this codec never emits more.
    return ByteArrays.truncate(encode(source, scratchLength), source.length());
  }


  /**
   * Encodes a Java string into an array of bytes.
   *
   * @param source
   *   the Strings chars to be converted
   *
   * @returns
   *   the byte array containing the converted String
   */
  public byte[] encode (char[] source, int offset, int length)
  throws DriverException
  {
    ensureCapacity(length);
    // The index i advances inside the body, and offset advances with it over the source.
    for (int i=0; i < length;)
    {
      char nextChar = source[offset++];
      if ((nextChar & 0xFF00) == 0)
        byteBuffer[i++] = byteMap[nextChar];
      else
        byteBuffer[i++] = encodeChar(nextChar);
    }

    // Only the first length bytes of the shared buffer are returned.
    return ByteArrays.truncate(byteBuffer, length);
  }



  /**
   * Encodes chars into an existing byte array. No checked exceptions.
   *
   * @param source
   *   the chars to be converted
   *
   * @param result
   *   the array receiving the encoded bytes
   *
   * @param length
   *   the number of chars to convert
   */
  private final void encodeInto (char[] source, byte[] result, int length)
  {
    for (int i=0; i < length; i++)
    {
      char nextChar = source[i];
      if ((nextChar & 0xFF00) == 0)
        result[i] = byteMap[nextChar];
      else
        result[i] = encodeChar(nextChar);
    }
  }


  /**
   * Maps Latin1 bytes in place to the bytes of this encoding.
   * No checked exceptions.
   *
   * @param data
   *   the bytes to be converted
   *
   * @param length
   *   the number of bytes to convert
   */
  private final void decodeInPlace (byte[] data, int length)
  {
    for (int i=0; i < length; i++)
    {
      // Each byte is taken as a Latin1 char and mapped
      // to its encoded byte.
      data[i] = byteMap[data[i]&0x00FF];
    }
  }


  /**
   * Encodes a Java string into the shared byte buffer, with preallocation.
   *
   * @param source
   *   the String instance to be converted
   *
   * @param encodedLength
   *   receives the number of encoded bytes in element 0
   *
   * @returns
   *   the byte array containing the converted String
   */
  public byte[] encode (String source, int[] encodedLength)
  throws DriverException
  {
    int length = source.length();
    // One char gives one byte, so length covers both buffers.
    ensureCapacity(length);
    source.getChars(0, length, charBuffer, 0);
    encodeInto(charBuffer, byteBuffer, length);
    encodedLength[0] = length;
    // Returns the shared buffer, which is valid only for encodedLength[0] bytes until the next
    // call on this instance.
    return byteBuffer;
  }


  /**
   * Decodes an ISO Latin1 encoded input stream into this
   * encoding.
   *
   * @param in
   *   the ISO Latin1 encoded InputStream object
   *
   * @param inLength
   *   the number of Latin1 bytes in the input stream
   *
   * @param out
   *   the OutputStream which ends up with this
   *   encoding bytes.
   */
  public void convert (InputStream in, int inLength, OutputStream out)
  throws DriverException
  {
    ensureCapacity(chunkSize);

    try
    {
      int length, bytesLeft = inLength;
      for (; bytesLeft > 0; bytesLeft-=length)
      {
        length = Math.min(bytesLeft, chunkSize);
        // length is replaced with the actual count, which may be smaller, and the loop subtracts
        // that count.
        length = in.read(byteBuffer, 0, length);

        if (length == -1)
        {
          // We shouldn't be reading the next value,
          // so we have a premature end of stream.
          throw new DriverException(1002);
        }

        // Bytes are converted in the buffer itself before writing.
        decodeInPlace(byteBuffer, length);
        out.write(byteBuffer, 0, length);
      }
    }
    catch (IOException e)
    {
      throw DriverException.fromMessage(e.getMessage());
    }

    // The OutputStream is neither closed nor flushed here.
  }


  /**
   * Encodes the chars of a Reader object into this encoding
   * and writes the bytes to an OutputStream.
   *
   * @param in
   *   the Reader supplying the chars
   *
   * @param inLength
   *   the number of chars in the input Reader
   *
   * @param out
   *   the OutputStream which ends up with the
   *   encoded bytes.
   */
  public void convert (Reader in, int inLength, OutputStream out)
  throws DriverException
  {
    ensureCapacity(chunkSize);

    try
    {
      int length, bytesLeft = inLength;
      for (; bytesLeft > 0; bytesLeft-=length)
      {
        length = Math.min(bytesLeft, chunkSize);
        length = in.read(charBuffer, 0, length);

        if (length == -1)
        {
          // We shouldn't be reading the next value,
          // so we have a premature end of stream.
          throw new DriverException(1002);
        }

        encodeInto(charBuffer, byteBuffer, length);
        out.write(byteBuffer, 0, length);
      }
    }
    catch (IOException e)
    {
      throw DriverException.fromMessage(e.getMessage());
    }

    // The OutputStream is neither closed nor flushed here.
  }


  /**
   * Writes decoded chars starting at dest[offSet] and reads source from index 0.
   */
  private final void decodeWithOffset (byte[] source, char[] dest,
    int offSet, int length)
  {
    int i = 0;
    int remaining = length;

    // Unrolled loop, ten bytes per pass
    while (remaining >= 10)
    {
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
      dest[i+offSet] =  charTable[source[i++]&0x00FF];

      // Each pass decodes ten bytes; the trailing loop handles the remaining 0 to 9.
      remaining -= 10;
    }

    while (i < length)
      dest[i+offSet] =  charTable[source[i++]&0x00FF];
  }


  /**
   * Reads source from offSet and writes dest from index 0.
   */
  private final void decodeFromOffset (byte[] source, int offSet, char[] dest,
    int length)
  {
    int i = 0;
    int remaining = length;

    // Unrolled loop, ten bytes per pass
    while (remaining >= 10)
    {
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
      dest[i] =  charTable[source[offSet+i++]&0x00FF];

      remaining -= 10;
    }

    while (i < length)
      dest[i] =  charTable[source[offSet+i++]&0x00FF];
  }


  private final void decodeBytes (byte[] source, char[] dest, int length)
  {
    int i = 0;
    int remaining = length;

    // Unrolled loop, ten bytes per pass
    while (remaining >= 10)
    {
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];
      dest[i] =  charTable[source[i++]&0x00FF];

      remaining -= 10;
    }

    while (i < length)
      dest[i] =  charTable[source[i++]&0x00FF];
  }


  /**
   * Decodes a byte array into a Java String object.
   *
   * @returns
   *   the String object containing the decoded characters
   */
  public String decode (byte[] source, int offset, int length)
  throws DriverException
  {
    if (length == 0)
      return empty;

    ensureCapacity(length);

    // The offset 0 case uses the variant without offset addition.
    if (offset == 0)
      decodeBytes(source, charBuffer, length);
    else
      decodeFromOffset(source, offset, charBuffer, length);
    return new String(charBuffer, 0, length);
  }


  /**
   * Holds current source stream for decoder.
   */
  private InputStream source;


  /**
   * Returns an InputReader which decodes the
   * underlying InputStream from the current encoding
   * into UTF-16.
   *
   * @param inStream
   *   the underlying InputStream, already in the encoding
   *
   * @returns
   *   the InputReader decoder
   */
  public synchronized Reader decodingReader (InputStream inStream)
  throws DriverException
  {
    // The stream goes through a field because the anonymous reader copies it at creation;
    // synchronized stops a concurrent call from swapping it first.
    source = inStream;
    return new Reader()
    {
      private InputStream input = source;
      private byte[] bytes;

      public int read () throws IOException
      {
        int datum = input.read();
        if (datum == -1)
          return -1;
        // The mask keeps the index within 0..255.
        return charTable[datum & '\u00FF'];
      }

      /**
       * Reads bytes into a reusable buffer and decodes them
       * into the char array.
       */
      public int read (char[] buffer, int offset, int length)
      throws IOException
      {
        // Resize the byte array as necessary.
        if (bytes == null || bytes.length < length)
          bytes = new byte[length];

        // Read the data as possible.
        int actualLength = input.read(bytes, 0, length);
        // A return of 0 or -1 from the stream is passed through unchanged.
        if (actualLength <= 0)
          return actualLength;

        // Decode into the output buffer.
        decodeWithOffset(bytes, buffer, offset, actualLength);
        return actualLength;
      }

      public void close () throws IOException
      {
        input.close();
      }
    };
  }
}
