/*
 * Holds a UUID as raw binary bytes and renders it as 36-character hyphenated hexadecimal text for
 * string, object, character-stream and ASCII-stream requests. Bytes arrive through setObject, the
 * first statement parameter in fromParameters, or by copying another instance in populate.
 * formatUuid is the one place that turns bytes into text, while getBytes and the binary streams
 * hand out the raw bytes. Each getter checks the null flag first, except getBytes(), and the
 * length-aware forms cut or cap their output at len unless len is -1.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.StreamHelper;

/** Data type that represents UUIDs from MySQL */
public class UuidData extends BaseData {

  /**
   * Raw UUID bytes held by reference; formatUuid reads indices 0 to 15.
   */
  private byte[] bytes;

  private static String footprint = "$Revision: #2 $";

  // Streams are wrapped by default
  private boolean wrapStreams = true;

  /** public constructor. */
  public UuidData() {
    // Type code this class reports; populate puts it back after copying.
    super.type = 101;
  }

  /**
   * Affects the binary and character streams only; the ASCII streams are wrapped regardless of
   * this flag.
   */
  public void setStreamEnabled(boolean wrapStreams) {
    this.wrapStreams = wrapStreams;
  }

  @Override
  public void populate(BaseData baseData) throws SQLException {
    super.populate(baseData);

    if (!isNull) {
      // Only another UuidData can be copied; its byte array is shared, not duplicated.
      if (baseData instanceof UuidData) {
        UuidData data = (UuidData) baseData;
        this.bytes = data.bytes;
      } else {
        throw new SQLException(
            "It is a development-time error to call 'populate' with this BaseData object.",
            "HY000");
      }
    }
    super.type = 101;
  }

  @Override
  protected void fromParameters() throws SQLException {
    Object data = this.parameters[0];
    // Reads only the first parameter, which must be a byte array or null.
    byte[] value = (byte[]) data;
    if (value == null) {
      isNull = true;
    } else {
      isNull = false;
    }
    this.bytes = value;
  }

  /** public methods. */

  /**
   * Change to SQL NULL
   */
  @Override
  public void setNull(int typeCode) throws SQLException {
    // The requested type must equal the current one; otherwise a HY000 error is thrown and nothing
    // changes.
    if (super.type == typeCode) {
      isNull = true;

      super.type = typeCode;
      this.bytes = null;
      this.hasParameters = false;
      this.parameters = null;
    } else {
      throw new SQLException(
          "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
          "HY000");
    }
  }

  /**
   * Clear data and set to SQL NULL
   */
  @Override
  public void clear() {
    // Keeps the type code; only the bytes and parameters are dropped.
    isNull = true;

    this.bytes = null;
    this.hasParameters = false;
    this.parameters = null;
  }

  public void setObject(int typeCode, Object theValue)
      throws SQLException {
    super.type = typeCode;
    this.hasParameters = false;
    this.parameters = null;

    if (theValue == null) {
      isNull = true;
      this.bytes = null;
    } else {
      isNull = false;
      // Stored by reference with no length check; an array shorter than sixteen bytes fails only
      // when formatted.
      this.bytes = (byte[]) theValue;
    }
  }

  public Object getObject() throws SQLException {
    if (isNull) return null;

    // Returns the formatted text, not the raw bytes.
    return formatUuid();
  }

  public InputStream getAsciiStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory)
      throws SQLException {
    if (isNull) return null;
    try {
      String text = formatUuid();
      // Stream and length come from the 36-character text; unlike the binary streams this one is
      // wrapped even when wrapStreams is false.
      InputStream input = StreamHelper.toInputStream(text);
      int length = text.length();

      if (input != null) {
        if (!(input instanceof BlobInputStream))
          input = new BlobInputStream(input, length, conn_marker, errorFactory);

        // A len other than -1 becomes the wrapper's readLimit.
        if (len != -1) {
          (
(
BlobInputStream)
input).readLimit =
              len;
        }
      }
      return input;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public InputStream getAsciiStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory,
      boolean extPrecision)
      throws SQLException {
    if (isNull) return null;
    try {
      // Same steps as the three-argument form; extPrecision is not used.
      String text = formatUuid();
      InputStream input = StreamHelper.toInputStream(text);
      int length = text.length();

      if (input != null) {
        if (!(input instanceof BlobInputStream))
          input = new BlobInputStream(input, length, conn_marker, errorFactory);

        if (len != -1) {
          (
(
BlobInputStream)
input).readLimit =
              len;
        }
      }
      return input;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  /** public methods. */
  public byte[] getBytes() throws SQLException {
    // Returns the raw array by reference without checking the null flag.
    return this.bytes;
  }

  public byte[] getBytes(
      int len, CharsetCodec targetCS_marker, ErrorFactory errorFactory)
      throws SQLException {
    if (isNull) return null;
    try {
      byte[] bytes = this.bytes;

      // Cuts the raw bytes, not the text, e.g. len 4 keeps the first four of sixteen.
      if ((len != -1) && ((bytes.length) > len)) {
        byte[] result = new byte[len];
        System.arraycopy(bytes, 0, result, 0, len);
        bytes = result;
      }
      return bytes;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public Reader getCharacterStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory)
      throws SQLException {
    if (isNull) return null;
    try {
      String text = formatUuid();
      Reader reader = new StringReader(text);
      int length = text.length();

      // A StringReader is never null, so wrapStreams alone decides whether the LengthLimitedReader
      // wrapper is applied.
      if (reader != null && this.wrapStreams) {
        if (!(reader instanceof LengthLimitedReader))
          reader = new LengthLimitedReader(reader, length, conn_marker, errorFactory);

        // The limit set is half of len by integer division, e.g. len 36 gives 18 and len 1 gives
        // 0.
        if (len != -1) {
          (
(
LengthLimitedReader)
reader).readLimit =
              len / 2;
        }
      }
      return reader;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public Reader getCharacterStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory,
      boolean extPrecision)
      throws SQLException {
    if (isNull) return null;
    try {
      // Same steps as the three-argument form, including the halved limit; extPrecision is not
      // used.
      String text = formatUuid();
      Reader reader = new StringReader(text);
      int length = text.length();

      if (reader != null && this.wrapStreams) {
        if (!(reader instanceof LengthLimitedReader))
          reader = new LengthLimitedReader(reader, length, conn_marker, errorFactory);

        if (len != -1) {
          (
(
LengthLimitedReader)
reader).readLimit =
              len / 2;
        }
      }
      return reader;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public String getString() throws SQLException {
    // SQL NULL is returned as null, like the other getters.
    if (isNull) return null;
    // Formatted on each call; this path has no error mapping, so a buffer shorter than sixteen
    // bytes throws ArrayIndexOutOfBoundsException directly.
    return formatUuid();
  }

  public String getString(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (isNull) return null;
    try {
      String result = formatUuid();
      // Truncates the text, e.g. len 8 keeps only the first hex group before the first hyphen.
      if ((len != -1) && ((result.length()) > len)) {
        result = result.substring(0, len);
      }
      return result;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public InputStream getBinaryStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory)
      throws SQLException {
    if (isNull) return null;
    try {
      // Streams the raw bytes rather than the formatted text, so the length here is the array
      // length.
      InputStream input =
          new ByteArrayInputStream(this.bytes);
      int length = this.bytes.length;

      if (input != null && this.wrapStreams) {
        if (!(input instanceof BlobInputStream))
          input = new BlobInputStream(input, length, conn_marker, errorFactory);

        if (len != -1) {
          (
(
BlobInputStream)
input).readLimit =
              len;
        }
      }
      return input;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public InputStream getBinaryStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory,
      boolean extPrecision)
      throws SQLException {
    if (isNull) return null;
    try {
      // Same steps as the three-argument form; extPrecision is not used.
      InputStream input =
          new ByteArrayInputStream(this.bytes);
      int length = this.bytes.length;

      if (input != null && this.wrapStreams) {
        if (!(input instanceof BlobInputStream))
          input = new BlobInputStream(input, length, conn_marker, errorFactory);

        if (len != -1) {
          (
(
BlobInputStream)
input).readLimit =
              len;
        }
      }
      return input;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  //---------------------------------------------------------------------------
  // Nonpublic methods
  //---------------------------------------------------------------------------

  private final String formatUuid() {
    byte[] bb = this.bytes;
    // Upper-case digits, so letters in the output appear as A to F.
    char[] hd = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // Worked example: bytes 00 01 02 through 0F format as "03020100-0504-0706-0809-0A0B0C0D0E0F".
    char[] cc = new char[36];
    // Each byte becomes two characters, high nibble first; the & 0xf mask is needed because bytes
    // are signed, e.g. 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf is 10, giving 'A'. The first
    // group takes bytes 3, 2, 1, 0 in that reversed order.
    cc[0] = hd[(bb[3] >> 4) & 0xf];
    cc[1] = hd[bb[3] & 0xf];
    cc[2] = hd[(bb[2] >> 4) & 0xf];
    cc[3] = hd[bb[2] & 0xf];
    cc[4] = hd[(bb[1] >> 4) & 0xf];
    cc[5] = hd[bb[1] & 0xf];
    cc[6] = hd[(bb[0] >> 4) & 0xf];
    cc[7] = hd[bb[0] & 0xf];

    cc[8] = '-';

    // Second group reverses bytes 5 and 4.
    cc[9] = hd[(bb[5] >> 4) & 0xf];
    cc[10] = hd[bb[5] & 0xf];
    cc[11] = hd[(bb[4] >> 4) & 0xf];
    cc[12] = hd[bb[4] & 0xf];

    cc[13] = '-';

    // Third group reverses bytes 7 and 6.
    cc[14] = hd[(bb[7] >> 4) & 0xf];
    cc[15] = hd[bb[7] & 0xf];

    cc[16] = hd[(bb[6] >> 4) & 0xf];
    cc[17] = hd[bb[6] & 0xf];

    cc[18] = '-';

    // From byte 8 on, bytes are written in stored order; bytes 8 and 9 form the fourth group.
    cc[19] = hd[(bb[8] >> 4) & 0xf];
    cc[20] = hd[bb[8] & 0xf];
    cc[21] = hd[(bb[9] >> 4) & 0xf];
    cc[22] = hd[bb[9] & 0xf];

    cc[23] = '-';

    // Bytes 10 to 15 form the last twelve characters.
    cc[24] = hd[(bb[10] >> 4) & 0xf];
    cc[25] = hd[bb[10] & 0xf];
    cc[26] = hd[(bb[11] >> 4) & 0xf];
    cc[27] = hd[bb[11] & 0xf];
    cc[28] = hd[(bb[12] >> 4) & 0xf];
    cc[29] = hd[bb[12] & 0xf];
    cc[30] = hd[(bb[13] >> 4) & 0xf];
    cc[31] = hd[bb[13] & 0xf];
    cc[32] = hd[(bb[14] >> 4) & 0xf];
    cc[33] = hd[bb[14] & 0xf];
    cc[34] = hd[(bb[15] >> 4) & 0xf];
    cc[35] = hd[bb[15] & 0xf];

    // Hyphens at character positions 8, 13, 18 and 23 give the 8-4-4-4-12 layout.
    return new String(cc);
  }
}
