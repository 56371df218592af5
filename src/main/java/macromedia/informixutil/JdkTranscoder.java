package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * This class performs character encoding/decoding using the standard
 * JDK String and stream classes.
 *
 * @version $Revision: #1 $
 * @see Transcoder
 */
public class JdkTranscoder extends Transcoder
{
  private static String footprint = "$Revision: #1 $";

  /**
   * Name of encoding being used.
   */
  private String encodingName;


  /**
   * Creates a JdkTranscoder instance using the encoding name.
   */
  public JdkTranscoder (String encoding) throws DriverException
  {
    try
    {
      // Check that the encoding is supported.
      " ".getBytes(encoding);

      encodingName = encoding;
    }
    catch (UnsupportedEncodingException e)
    {
      throw new DriverException(1007, encoding);
    }

    ensureDefaultCapacity();
  }


  /**
   * Returns true if the Transcoder has a single byte mapping.
   */
  public boolean isSingleByte ()
  {
    return false;
  }


  /**
   * Returns # of bytes max that a single char can occupy.
   */
  public int maxBytesPerChar ()
  {
    // Returns 0, which means no per-char bound is reported for this transcoder.
    return 0;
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
    try
    {
      return source.getBytes(encodingName);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw DriverException.fromMessage(uee.getMessage());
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
    try
    {
      return new String(source, offset, length).getBytes(encodingName);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw DriverException.fromMessage(uee.getMessage());
    }
  }


  /**
   * Encodes a Java string into an array of bytes and reports its length.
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
    byte[] result = encode(source);
    // The result array is exact, so its length is the encoded length.
    encodedLength[0] = result.length;
    return result;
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

      int byteDatum, bytesLeft = inLength;
      for (; bytesLeft > 0; bytesLeft-=byteDatum)
      {
        int length = Math.min(bytesLeft, chunkSize);
        // Short reads are allowed; only end of stream before inLength bytes have been read is an
        // error.
        byteDatum = in.read(byteBuffer, 0, length);
        if (byteDatum == -1)
        {
          // We shouldn't be reading the next value,
          // so we have a premature end of stream.
          throw new DriverException(1002);
        }

        // Bytes are widened as Latin1 chars, then re-encoded by the writer.
        for (int i=0; i<byteDatum; i++)
          charBuffer[i] = (char) (byteBuffer[i] & 0xFF);

        osw.write(charBuffer, 0, byteDatum);
      }

      osw.flush();
    }
    catch (IOException uee)
    {
      throw DriverException.fromMessage(uee.getMessage());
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

      // Flushing pushes the writer's buffered bytes to out, which stays open.
      osw.flush();
    }
    catch (IOException uee)
    {
      throw DriverException.fromMessage(uee.getMessage());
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
    if (length == 0)
      return empty;

    try
    {
      // Malformed bytes are handled by String's own replacement, not reported.
      return new String(source, offset, length, encodingName);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw DriverException.fromMessage(uee.getMessage());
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
