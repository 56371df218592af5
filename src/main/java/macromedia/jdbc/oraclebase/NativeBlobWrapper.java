package macromedia.jdbc.oraclebase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

/**
 * Blob implementation wrapping a native BlobSource. Keeps track of the
 * streams it hands out and closes them when they are replaced or freed.
 */
public class NativeBlobWrapper implements Blob {
  // Version stamp
  private static String footprint = "$Revision: #1 $";

  private BlobSource nativeBlob;
  private InputStream inputStream;
  private OutputStream outputStream;
  private boolean cacheable;

  // Accesses synchronize on the connection, or on this object if there is no connection
  BaseConnection connection;
  Object lockObject;
  ErrorFactory exceptionFactory;
  
  /**
   * Constructor associates a NativeBlobWrapper with an open null-enabled connection.
	 * @param nativeBlob Blob from the underlying implementation 
	 * @param connection null-enabled connection
   * @param exceptionFactory factory for raising exceptions
	 * @throws SQLException
	 */
  public NativeBlobWrapper(BlobSource nativeBlob, BaseConnection connection, 
                           ErrorFactory exceptionFactory) throws SQLException {

	  // The delegated constructor already sets connection and the lock, so the lines below repeat
	  // that work.
	  this(nativeBlob, connection, true, exceptionFactory);
    
    this.connection = connection;
    if (connection != null) {
      lockObject = connection;
    } else {
      lockObject = this;
    }
	} // NativeBlobWrapper()
  
  /**
	 * Alternative constructor associates a NativeBlobWrapper with an open 
   * null-enabled connection.
   * @param nativeBlob Blob from the underlying implementation
	 * @param connection null-enabled connection
	 * @param cacheable true if we can bring streams into memory at will
	 * @param exceptionFactory factory for raising exceptions
	 * @throws SQLException
	 */
  public NativeBlobWrapper(BlobSource nativeBlob, BaseConnection connection, 
                                 boolean cacheable,
                                 ErrorFactory exceptionFactory) throws SQLException {
  	
		// Confirm nativeBlob is not null
  	ConnectionSession.checkAssertion("Must supply a native Blob implementation",
                                        nativeBlob != null);

		// Confirm exceptionFactory is not null
  	ConnectionSession.checkAssertion("Must supply a BaseExceptions object", 
                                        exceptionFactory != null);

    // Store nativeBlob
    this.nativeBlob = nativeBlob;

		// Store cacheable
    this.cacheable = cacheable;
		
		// Store exceptionFactory
    this.exceptionFactory = exceptionFactory;

    inputStream = null;
    outputStream = null;
    this.connection = connection;
    if (connection != null) {
      lockObject = connection;
    } else {
      lockObject = this;
    }

    wrapStreams();
	} // NativeBlobWrapper()
  
	/**
	 * Access to the wrapped nativeBlob 
	 * 
	 * @return the wrapped Blob
	 */
  public BlobSource getNativeBlob() {

    BlobSource ret_blob = nativeBlob;

    // Walks past each ChainedBlob to reach the innermost source.
    while (ret_blob instanceof ChainedBlob) {
      ret_blob = ((ChainedBlob) ret_blob).getChained();
    }

    return ret_blob; 
  } // getNativeBlob()

	/**
	 * Implements Blob.length
	 *
	 * @return length of Blob
	 * @throws SQLException
	 */
	public long length() throws SQLException {
		  synchronized (lockObject) {
		  	// Throws 6009 if the blob was freed or its connection is closed (state 1) or has no
		  	// implementation.
		  	if (nativeBlob == null || (connection != null &&
              (connection.implConnection == null ||
              (((BaseImplConnection) connection.implConnection).state == 1)))) {
		  		throw exceptionFactory.createErrorCode(6009);
		  	}
		  	long retVal = 0;
		  	try {
		  		retVal = nativeBlob.length();	
		  	} catch (SQLException aex) {
          // On a broken connection the session is dropped and the blob cleared, so later calls
          // fail fast with 6009.
          if (this.connection != null && this.connection.isBrokenConnection(aex)) {
            this.connection.setSessionState((BaseImplConnection) null);
            nativeBlob = null;
            throw exceptionFactory.createErrorCode(6150);
          }
          // Rethrow the exception
		  		throw aex;
		  	}
		  	return retVal;
		  }
	} // length()

	/**
	 * Implements Blob.getBytes
	 *
	 * @return byte array contents of Blob
	 * @throws SQLException
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		if (pos <=0 || length < 0) {
			throw exceptionFactory.createErrorArgs(
				6069,
				new String[] { "Blob.getBytes" });
		}
		synchronized (lockObject) {
		  	if (nativeBlob == null || (connection != null &&
              (connection.implConnection == null ||
              (((BaseImplConnection) connection.implConnection).state == 1)))) {
		  		throw exceptionFactory.createErrorCode(6009);
		  	}
		  	// length() takes the same lock again; Java monitors are reentrant, so this does not
		  	// deadlock.
		  	long blobLength = length();
		  	// Specified pos can't be bigger than the length
		  	if (pos-1 > blobLength){
		  		throw exceptionFactory.createErrorCode(6077);
		  	}
				// A read past the end is cut short, e.g. length 10, pos 8 and length 5 give 3
				// bytes.
				if ((pos-1 + length) > blobLength) {
		  	  try {
					length = (new Long(blobLength - (pos - 1))).intValue();
		  	  } catch (Exception e) { 
          	exceptionFactory.createErrorCode(6065);
				  }
				}
		  	byte[] retVal = new byte[length];
		  	try {
		  		nativeBlob.readAt(retVal, 0, pos, length);
		  	} catch (SQLException aex) {
          if (this.connection != null && this.connection.isBrokenConnection(aex)) {
            this.connection.setSessionState((BaseImplConnection) null);
            nativeBlob = null;
            throw exceptionFactory.createErrorCode(6150);
          }
          // Rethrow the exception
		  		throw aex;
		  	}
		  	return retVal;
		  }
	} // getBytes()

	/**
	 * Exports blob to binary stream
	 */
	public InputStream getBinaryStream() throws SQLException {
    synchronized (lockObject) {
        if (nativeBlob == null || (connection != null &&
              (connection.implConnection == null ||
              (((BaseImplConnection) connection.implConnection).state == 1)))) {
          // Blob is closed 
          throw exceptionFactory.createErrorCode(6009);
        }

        InputStream buffered = null;
        BlobInputStream current = new BlobInputStream(this, nativeBlob, exceptionFactory);
        current.readOnly = nativeBlob.isReadOnly();

        // Blobs larger than 100 bytes get a buffer as large as the whole blob, so one fill reads
        // all of it; smaller ones use the default buffer.
        if ((int)getNativeBlob().getLength() > 100) {
          buffered = new BufferedInputStream(
                     current, 
                     (int)getNativeBlob().getLength()
                     );
        } else {
          buffered = new BufferedInputStream(current);
        }

        long length = nativeBlob.length();
        // The new stream replaces and closes any stream handed out earlier, so only one input
        // stream stays open at a time.
        setInputStream(new LimitedInputStream(buffered, length, connection, exceptionFactory));
        return inputStream;
      } 
	}
  
  public InputStream getBinaryStream(long index, long length) throws SQLException {
     throw exceptionFactory.createErrorArgs(
				6137,
				new String[] { "Blob.getBinaryStream()" });
  }


	/**
	 * Exports blob to binary stream
	 */
	public InputStream getBinaryStreamMode(boolean isBinaryMode) throws SQLException {
    synchronized (lockObject) {
        if (nativeBlob == null || (connection != null &&
              (connection.implConnection == null ||
              (((BaseImplConnection) connection.implConnection).state == 1)))) {
          // Blob is closed 
          throw exceptionFactory.createErrorCode(6009);
        }

        InputStream buffered = null;
        BlobInputStream current = new BlobInputStream(this, nativeBlob, exceptionFactory);
        // Unlike getBinaryStream, the read-only flag comes from the caller, not the blob.
        current.readOnly = isBinaryMode;

        if ((int)getNativeBlob().getLength() > 100) {
          buffered = new BufferedInputStream(
                     current, 
                     (int)getNativeBlob().getLength()
                     );
        } else {
          buffered = new BufferedInputStream(current);
        }

        long length = nativeBlob.length();
        setInputStream(new LimitedInputStream(buffered, length, connection, exceptionFactory));
        return inputStream;
      } 
	}
  
  /**
   * Find a byte sequence
   * @param pattern candidate sequence
   * @param pos where to start search
   * @return location of first match, or -1 if not found
   * @throws SQLException if already closed or shutdown occurred
   */
  public long position(byte[] pattern, long pos) throws SQLException {
    if (pattern == null || 
        pos <= 0) {
      throw exceptionFactory.createErrorArgs(
				6069,
				new String[] { "Blob.position" });
    }

    // pos equal to the length is allowed; only a start past the end fails.
    if (pos > length()) {
      throw exceptionFactory.createErrorCode(6077);
    }

    // Searching needs the uncached decorators
    if (cacheable){ 
      cacheable = false;
      wrapStreams();
    }

    synchronized (lockObject) {
      if (nativeBlob == null || (connection != null &&
            (connection.implConnection == null ||
            (((BaseImplConnection) connection.implConnection).state == 1)))) {
        throw exceptionFactory.createErrorCode(6009);
      }
      long result = -1;

      try {
        result = nativeBlob.searchPattern(pattern, pos);
      } catch (SQLException aex) {
        if (this.connection != null && this.connection.isBrokenConnection(aex)) {
          this.connection.setSessionState((BaseImplConnection) null);
          nativeBlob = null;
          throw exceptionFactory.createErrorCode(6150);
        }
        // Rethrow the exception
        throw aex;
      }

      return result;
    }
  } // position(byte[], long)

  /**
   * Find a byte sequence
   * @param pattern candidate sequence
   * @param pos where to start search
   * @return location of first match, or -1 if not found
   * @throws SQLException if already closed or shutdown occurred
   */
  public long position(Blob pattern, long pos) throws SQLException {
    if (pattern == null || 
        pos <= 0) {
      throw exceptionFactory.createErrorArgs(
				6069,
				new String[] { "Blob.position" });
    }

    if (pos > length()) {
      throw exceptionFactory.createErrorCode(6077);
    }

    // Searching needs the uncached decorators
    if (cacheable){ 
      cacheable = false;
      wrapStreams();
    }

    synchronized (lockObject) {
      if (nativeBlob == null || (connection != null &&
            (connection.implConnection == null ||
            (((BaseImplConnection) connection.implConnection).state == 1)))) {
        throw exceptionFactory.createErrorCode(6009);
      }

      int length;
      try {
        // A pattern longer than Integer.MAX_VALUE cannot be read as one array and fails with 6064.
        length =(new Long(pattern.length())).intValue();
      } catch (Exception e) {
        throw exceptionFactory.createErrorCode(6064);
      }
      long result = -1;

      try {
        result = nativeBlob.searchPattern(pattern.getBytes(1, length), pos);
      } catch (SQLException aex) {
        if (this.connection != null && this.connection.isBrokenConnection(aex)) {
          this.connection.setSessionState((BaseImplConnection) null);
          nativeBlob = null;
          throw exceptionFactory.createErrorCode(6150);
        }
        // Rethrow the exception
        throw aex;
      }

      return result;
    }
  } // position(Blob, long)

	/**
	 * set a blob or single byte at the indicated position
	 */
  public int setBytes(long pos, byte[] bytes) throws SQLException {
    return setBytes(pos, bytes, 0, bytes.length);
  }

	/**
   * set a blob or single byte at the indicated position
	 */
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {

  	synchronized (lockObject) {
      if (nativeBlob == null || (connection != null  &&
              (connection.implConnection == null ||
              (((BaseImplConnection) connection.implConnection).state == 1)))) {
        // connect is null or closed
        throw exceptionFactory.createErrorCode(6009);
      }

      // A zero-length write returns 0 before checking its arguments.
      if (len == 0) {
        return 0;
      } else if (pos <= 0 ||
                    offset < 0 ||
                    (offset + len) > bytes.length) {
        String[] list = { "setBytes" };
    	  throw exceptionFactory.createErrorArgs(6069, list);  
      }

      long retVal = 0;
  	  try {
        retVal = nativeBlob.writeAt(pos, bytes, offset, len);
  	  } catch (SQLException aex) {
        if (this.connection != null && this.connection.isBrokenConnection(aex)) {
          this.connection.setSessionState((BaseImplConnection) null);
          nativeBlob = null;
          throw exceptionFactory.createErrorCode(6150);
        }
        // Rethrow the exception
  	  	throw aex;
  	  }

  	  return (int) retVal;
    }
  }

	/**
	 * @param pos starting position
	 * @return OuptutStream
	 */
  public OutputStream setBinaryStream(long pos)
    throws SQLException {

	  synchronized (lockObject) {
      if (nativeBlob == null || (connection != null &&
                             (connection.implConnection == null ||
                             (((BaseImplConnection)connection.implConnection).state == 
                             1)))) {
        throw exceptionFactory.createErrorCode(6009);
      }

      if (pos <= 0) {
        String[] list = { "setBinaryStream" };
        throw exceptionFactory.createErrorArgs(6069, list);
      }

      BlobOutputStream out =
        new BlobOutputStream(this, nativeBlob, pos, lockObject, exceptionFactory);
      // Any earlier output stream is closed, so only the newest writer stays open.
      setOutputStream(out);
      return out;
    }
  }

  public void truncate(long len) throws SQLException {
    synchronized (lockObject) {
  	  if (nativeBlob == null || (connection != null &&
                               (connection.implConnection == null ||
                               (((BaseImplConnection) connection.implConnection).state == 1)))) {
        throw exceptionFactory.createErrorCode(6009);
  	  }
  	  // Truncation can only shorten the blob; a len greater than the current length fails.
  	  if (len < 0 || len > length()) {
        String[] list = { "truncate" };
        throw exceptionFactory.createErrorArgs(6069, list);        
  		}
  	  try {
        nativeBlob.setLength(len);
  	  } catch (SQLException aex) {
        if (this.connection != null && this.connection.isBrokenConnection(aex)) {
          this.connection.setSessionState((BaseImplConnection) null);
          nativeBlob = null;
          throw exceptionFactory.createErrorCode(6150);
        }
        // Rethrow the exception
  	  	throw aex;
  	  }
    }
  }

	/**
	 * Remove resources
	 * @throws SQLException
	 */
	private final void releaseResources() throws SQLException {
		if (inputStream != null) {
			setInputStream(null);
		}
		if (outputStream != null) {
			setOutputStream(null);
		}
    if (nativeBlob != null) {
		  nativeBlob.close();
      nativeBlob = null;
    }
	} // releaseResources()
  

  /**
   * Wrap fetched Blob in Decorator objects 
   *
   * @throws SQLException
   */
  private final void wrapStreams() throws SQLException {
    // The whole blob length becomes the buffer size; an empty blob stays unbuffered.
    int buffersize = (new Long(nativeBlob.getLength())).intValue();

    if (buffersize > 0) {
      nativeBlob = new ChunkingBlobDecorator(buffersize, nativeBlob, exceptionFactory);
    }

		if (!cacheable && !nativeBlob.supportsSearch()) {
		  nativeBlob = new PatternSearchBlobDecorator(nativeBlob, exceptionFactory);
		}
  } // wrapStreams()


	/**
	 * @param is InputStream for storing
	 */
	private final void setInputStream(InputStream is) {
    // Close failures are ignored so that replacing a stream always succeeds.
    if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// Do nothing
			}
		}
		inputStream = is;
	}

	/**
	 * @param os OutputStream for storing
	 */
	private final void setOutputStream(OutputStream os) {
  	if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				// Do nothing
			}
		}
		outputStream = os;
	}
	
	//releases Blob's resources
	public void free() throws SQLException {
		releaseResources();
	}
}
