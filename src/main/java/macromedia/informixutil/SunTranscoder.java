package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

/**
 * This class performs character encoding/decoding using the Sun JDK
 * utility classes.
 *
 * @version $Revision: #1 $
 * @see Transcoder
 *
 * This class includes traps to capture Sun-specific exceptions
 * from the ByteToCharConverter and CharToByteConverter classes
 * and convert them to DriverExceptions.
 */
public class SunTranscoder extends Transcoder
{
  private static String footprint = "$Revision: #1 $";

  /**
   * Name of encoding being used.
   */
  private String encodingName;

  /**
   * The Sun encoder engine.
   */
  private CharToByteConverter encoder;

  /**
   * The Sun decoder engine.
   */
  private ByteToCharConverter decoder;

  /**
   * Max ratio of bytes resulting from the encode calculation.
   */
  private int maxBytesPerChar;

  /**
   * Max ratio of chars resulting from the decode calculation.
   */
  private int maxCharsPerByte;


  /**
   * Creates a SunTranscoder instance using the encoding name.
   */
  public SunTranscoder (String encoding) throws DriverException
  {
    try
    {
      encodingName = encoding;
      encoder = CharToByteConverter.getConverter(encoding);
      decoder = ByteToCharConverter.getConverter(encoding);

      maxBytesPerChar = encoder.getMaxBytesPerChar();
      maxCharsPerByte = decoder.getMaxCharsPerByte();

      // Buffers are allocated only after the converters are found, so an unknown encoding fails
      // before any allocation.
      ensureDefaultCapacity();
    }
    catch (UnsupportedEncodingException e)
    {
      throw new DriverException(1007, encoding);
    }
  }


  /**
   * Returns true if the Transcoder has a single byte mapping.
   */
  public boolean isSingleByte ()
  {
    // This asks the encoder directly rather than reading the stored maxBytesPerChar, though both
    // come from the same converter.
    return encoder.getMaxBytesPerChar() == 1;
  }


  /**
   * Returns # of bytes max that a single char can occupy.
   */
  public int maxBytesPerChar ()
  {
    return maxBytesPerChar;
  }


  /**
   * Returns # of chars max that a single byte can occupy.
   */
  public int maxCharsPerByte ()
  {
    return maxCharsPerByte;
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
    int length = source.length();
    // The string's chars are copied because convertAll takes a char array.
    char[] clone = new char[length];
    source.getChars(0, length, clone, 0);

    try {
      return encoder.convertAll(clone);
    } catch (MalformedInputException mie) {
        throw DriverException.fromMessage(mie.getMessage());
    }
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
    char[] clone;
    // A full-array request passes the caller's array directly, with no copy.
    if (offset == 0 && length == source.length)
      clone = source;
    else
    {
      clone = new char[length];
      for (int i=0; i<length; i++)
        clone[i] = source[offset+i];
    }

    try {
      return encoder.convertAll(clone);
    } catch (MalformedInputException mie) {
        throw DriverException.fromMessage(mie.getMessage());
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
    // Upper bound on encoded bytes, for example 10 chars at 3 bytes per char gives 30.
    int capacity = length * maxBytesPerChar;
    // Only length chars are guaranteed here, although convert below may write up to length *
    // maxBytesPerChar bytes into byteBuffer.
    ensureCapacity(length);

    try {
      // The converter is shared by all calls on this instance, so state left by an earlier
      // conversion must be cleared first.
      encoder.reset();
      // Substitution mode makes unmappable chars come out as the substitute bytes instead of
      // raising UnknownCharacterException.
      encoder.setSubstitutionMode(true);
      source.getChars(0, length, charBuffer, 0);
      encodedLength[0] = encoder.convert(charBuffer, 0, length,
        byteBuffer, 0, capacity);
      // Flush appends any bytes the converter still holds, starting where convert stopped, so the
      // total stays contiguous.
      encodedLength[0] += encoder.flush(
        byteBuffer, encoder.nextByteIndex(), capacity);
      // The shared buffer is longer than the result, so callers must read only encodedLength[0]
      // bytes, and the next call on this instance overwrites it.
      return byteBuffer;
    }
    catch (ConversionBufferFullException cbfe) {
        throw DriverException.fromMessage(cbfe.getMessage());
    }
    catch (UnknownCharacterException uce) {
        throw DriverException.fromMessage(uce.getMessage());
    }
    catch (MalformedInputException mie) {
        throw DriverException.fromMessage(mie.getMessage());
    }
  }


  /**
   * Decodes an ISO Latin1 encoded input stream into a different
   * output encoding.
   *
   * @param in
   *   the ISO Latin1 encoded InputStream object
   *
   * @param inLength
   *   the number of Latin1 bytes in the input stream
   *
   * @param out
   *   the OutputStream which ends up with the other
   *   encoding bytes.
   */
  public void convert (InputStream in, int inLength, OutputStream out)
  throws DriverException
  {
    ensureCapacity(chunkSize);

    try
    {
      OutputStreamWriter osw = new OutputStreamWriter(out, encodingName);

      // A zero or negative inLength skips the loop and writes nothing.
      int byteDatum, bytesLeft = inLength;
      for (; bytesLeft > 0; bytesLeft-=byteDatum)
      {
        int length = Math.min(bytesLeft, chunkSize);
        // A read may return fewer bytes than requested, and the loop subtracts only what was
        // actually read.
        byteDatum = in.read(byteBuffer, 0, length);
        if (byteDatum == -1)
        {
          // We shouldn't be reading the next value,
          // so we have a premature end of stream.
          throw new DriverException(1002);
        }

        // Each input byte is widened to the char of the same value, which is how Latin1 bytes map
        // to Unicode.
        for (int i=0; i<byteDatum; i++)
          charBuffer[i] = (char) (byteBuffer[i] & 0xFF);

        osw.write(charBuffer, 0, byteDatum);
      }

      // The writer buffers encoded bytes, so it must be flushed before returning or output could
      // be lost; out itself is not closed.
      osw.flush();
    }
    catch (IOException e)
    {
      throw DriverException.fromMessage(e.getMessage());
    }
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
   *
   * @exception DriverException
   *   reading or writing failed
   */
  public void convert (Reader in, int inLength, OutputStream out)
  throws DriverException
  {
    ensureCapacity(chunkSize);

    try 
    {
      OutputStreamWriter osw = new OutputStreamWriter(out, encodingName);

      int byteDatum, bytesLeft = inLength;
      for (; bytesLeft > 0; bytesLeft-=byteDatum)
      {
        int length = Math.min(bytesLeft, chunkSize);
        byteDatum = in.read(charBuffer, 0, length);
        if (byteDatum == -1)
        {
          // We shouldn't be reading the next value,
          // so we have a premature end of stream.
          throw new DriverException(1002);
        }

        osw.write(charBuffer, 0, byteDatum);
      }

      osw.flush();
    }
    catch (IOException e)
    {
      throw DriverException.fromMessage(e.getMessage());
    }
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
    // The empty case returns the shared empty value without touching the decoder.
    if (length == 0)
      return empty;

    // Worst-case char count for the byte range, used both to size charBuffer and as the
    // converter's output limit.
    int capacity = length * maxCharsPerByte;
    ensureCapacity(capacity);

    try 
    {
      decoder.reset();
      decoder.setSubstitutionMode(true);
      int charsWritten = decoder.convert(
        source, offset, offset+length, 
        charBuffer, 0, capacity);
      // Any chars the decoder still holds are appended after those already written.
      charsWritten += decoder.flush(charBuffer, charsWritten, capacity);
      return new String(charBuffer, 0, charsWritten);
    }
    catch (ConversionBufferFullException cbfe) {
        throw DriverException.fromMessage(cbfe.getMessage());
    }
    catch (UnknownCharacterException uce) {
        throw DriverException.fromMessage(uce.getMessage());
    }
    catch (MalformedInputException mie) {
        throw DriverException.fromMessage(mie.getMessage());
    }
  }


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
  public Reader decodingReader (InputStream inStream)
  throws DriverException
  {
    try
    {
      return new InputStreamReader(inStream, encodingName);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new DriverException(1007, encodingName);
    }
  }
}
