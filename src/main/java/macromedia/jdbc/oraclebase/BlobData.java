package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.CharsetConverter;

/**
 * Holds a BLOB column or parameter value. The value is either a BlobSource or a java.sql.Blob, and
 * getBlob turns a BlobSource into a NativeBlobWrapper on first use.
 */
public class BlobData extends BaseData {

  //static storage fields
  private static String footprint = "$Revision: #2 $";

  //instance storage fields
  private Object value;
  private boolean wrapStreams;

  /**
   * Streams are wrapped by default; only setWrapStreams(false) turns that off.
   */
  public BlobData() {
    super.type = 19;
    //wrapStreams applies to stream calls that take no streaming mode as a parameter
    wrapStreams = true;
  }

  /**
   * Allows control over setting the stream to be wrapped with a LimitedInputStream
   *
   * @param b The boolean value to set the wrapping behavior to
   */
  public void setWrapStreams(boolean b) {
    wrapStreams = b;
  }

  /*
   * Assign the contents of another BaseData subclass object to me. If the input object is another BlobData,
   * then use its value for the assignment; otherwise convert the input object's value.
   * @param b any BaseData subclass
   * @throws SQLException from any enclosed operations
   */
  public void populate(BaseData b) throws SQLException {
    super.populate(b);

    // The value is copied only for a non-null source. A BlobData source shares its value object
    // rather than a copy.
    if (!isNull)
      if (b instanceof BlobData)
        value = ((BlobData) b).value;
      else
        value = b.getBlob(connection, connection.exceptions);

    // The type is forced back to 19 whatever the source's type was.
    super.type = 19;
  }

  protected void loadValue() throws SQLException {
    Object tmp = values[0];

    // A null first element marks the value as SQL NULL.
    if (tmp == null)
      isNull = true;
    else
      isNull = false;

    value = tmp;
  }

  public void setNull(int inType) throws SQLException {
    // Only the type this object already holds is accepted; any other type fails with HY000.
    if (super.type != inType) {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }

    isNull = true;
    super.type = inType;
    value = null;

    //wipe the .values field for lazy parameter setting/retrieval
    cached = false;
    values = null;
  }

  public void reset() {
    isNull = true;
    value = null;

    //wipe the .values field for lazy parameter setting/retrieval
    cached = false;
    values = null;
  }

  public void setBlob(BlobSource source) throws SQLException {
    super.type = 19;

    cached = false;
    values = null;

    if (source == null) {
      isNull = true;
      value = null;
    }
    else {
      isNull = false;
      value = source;
    }
  }

  public void setObject(int inType, Object in) throws SQLException {
    // On null the old value is kept, but isNull makes every getter return null.
    if (in == null) {
      isNull = true;
    }
    else {
      value = in;
      isNull = false;
    }

    super.type = 19;

    //wipe the .values field for lazy parameter setting/retrieval
    cached = false;
    values = null;
  }

  public Object getObject() throws SQLException {
    if (isNull)
      return null;
    else
      return value;
  }

  public Blob getBlob(BaseConnection conn, ErrorFactory exceptions) throws SQLException {
    if (isNull)
      return null;

    // Any non-SQL failure, such as a value that is not a Blob failing the cast, is reported as
    // error 6024.
    try {
      // The wrapper is stored back into value, so later calls return the same NativeBlobWrapper
      // instead of building a new one.
      if (value instanceof BlobSource)
        value = new NativeBlobWrapper((BlobSource) value, conn, exceptions);

      return (Blob) value;
    }
    catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw exceptions.createErrorCode(6024);
    }
  }

  public byte[] getBytes(int inLimit, CharsetConverter cvt, ErrorFactory ie) throws SQLException {
    if (isNull)
      return null;

    try {
      Blob b = getBlob(null, ie);

      // An inLimit of -1 means no limit. A limit of 40 on a 100-byte blob reads 40 bytes.
      int len = (int) b.length();

      if (inLimit >= 0 && len > inLimit)
        len = inLimit;

      byte bytes[] = b.getBytes(1, len);

      //use this code to truncate a column if needed
      if (inLimit == -1 || bytes.length <= inLimit) {
      }
      else {
        byte bytesTemp[] = new byte[inLimit];
        System.arraycopy(bytes, 0, bytesTemp, 0, inLimit);
        bytes = bytesTemp;
      }

      return bytes;
    }
    catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw ie.createErrorCode(6024);
    }
  }

  public String getAsString(int inLimit, ErrorFactory exceptions) throws SQLException {
    if (isNull)
      return null;

    try {
      Object snag1 = null;
      Blob b = getBlob(null, exceptions);

      int len = new Long(b.length()).intValue();

      // At most inLimit / 2 bytes are read, so a limit of 40 reads 20 bytes. The resulting string
      // is then cut to inLimit characters.
      if (inLimit >= 0 && len > inLimit / 2)
        len = inLimit / 2;

      byte bytes[] = b.getBytes(1, len);

      String ret = CharUtil.bytesToString(bytes, bytes.length);

      //use this code to truncate a column if needed
      if (inLimit == -1 || ret.length() <= inLimit) {
      }
      else {
        ret = ret.substring(0, inLimit);
      }

      return ret;
    }
    catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw exceptions.createErrorCode(6024);
    }
  }


  public InputStream getBinaryStream5(final int inLimit, BaseConnection conn, ErrorFactory ie) throws SQLException {
    if (isNull)
      return null;

    InputStream in = null;

    try {
      Blob b = getBlob(conn, ie);

      //get the input stream
      in = b.getBinaryStream();

      //only wrap the inputStream if asked to
      if ((in != null) && wrapStreams) {
        // An existing LimitedInputStream is reused, and its limit is overwritten below.
        if (!(in instanceof LimitedInputStream))
          in = new LimitedInputStream(in, -1, conn, ie);

        //apply the limit only when one was given
        if (inLimit != -1)
          ((LimitedInputStream) in).limit = inLimit;
      }

      return in;
    }
    catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw ie.createErrorCode(6024);
    }
  }

  /**
   * Unlike getBinaryStream5, a NativeBlobWrapper is asked for a stream in the given threaded mode.
   */
  public InputStream getBinaryStream(final int inLimit, BaseConnection conn, ErrorFactory ie, boolean threaded) throws SQLException {
    if (isNull)
      return null;

    InputStream in = null;

    try {
      Object snag1 = null;
      Blob b = getBlob(conn, ie);

      //get the input stream
      //cast to our custom NativeBlobWrapper class
      if (b instanceof NativeBlobWrapper)
        in = ((NativeBlobWrapper) b).getBinaryStreamMode(threaded);
      else
        in = b.getBinaryStream();

      //only wrap the inputStream if asked to
      if ((in != null) && wrapStreams) {
        if (!(in instanceof LimitedInputStream))
          in = new LimitedInputStream(in, -1, conn, ie);

        //apply the limit only when one was given
        if (inLimit != -1)
          ((LimitedInputStream) in).limit = inLimit;
      }

      return in;
    }
    catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw ie.createErrorCode(6024);
    }
  }

  protected SQLException closeAndWrap(ErrorFactory eDDB) throws SQLException {
    //closes the blob source if one is held
    try {
      // Any failure here is ignored, including the cast failing when value is not a BlobSource.
      if (value != null)
        ((BlobSource) value).close();
    } catch (Exception e) { /* ignore exception */ };
    return super.closeAndWrap(eDDB);
  }


}
