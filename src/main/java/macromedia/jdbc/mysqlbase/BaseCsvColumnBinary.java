package macromedia.jdbc.mysqlbase;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Implements a data manager object that contains, converts and manages the data if the files are encoded requiring storage of bytes instead
 * of chars;
 *
 */
class BaseCsvColumnBinary extends BaseCsvColumn {
    
    private static String footprint = "$Revision: #1 $";
    
    
    /**
     * "raw" byte[] data containing the represented columns.
     */
    private byte[][] byteData;

    /**
     * "buffered" containing the represented columns.
     */
    private CsvByteBuffer[] byteBuffers;
    
    /**
     * Initial value of encodingChanged, restored on every reset.
     */
    private boolean reuseBuffers;
    
    BaseCsvColumnBinary(String basePath, BaseConnection connection, int numColumns, boolean useByteStore) {
        this.basePath = basePath;
        this.connection = connection;
        // useByteStore sets encodingChanged and is also kept in reuseBuffers, so reset can restore
        // it.
        this.encodingChanged = useByteStore;
        this.reuseBuffers = useByteStore;
        // The implicit super() has already called allocate(1), which dispatches to this class.
        // This call replaces those arrays with ones sized to numColumns.
        allocate(numColumns);
    }
    
    /**
     * Initialize the data containers with 1 column 
     */
    BaseCsvColumnBinary() {
    	// The implicit super() has already run allocate(1) once, and this repeats it.
    	allocate(1);
    }

    
    /***************************************************************************
     * Internal use methods
     **************************************************************************/
    /**
     * Returns the data of a particular column.
     */
    final Object getData(int col) {
        // Returns the raw byte array stored by storeBytes, or null once the column has been
        // flushed or reset.
        return byteData[col];
    }
    
    /**
     * Clears the data contained in the byte data array for this column.
     * @param col the column to clear
     */
    final void clearData(int col) {
        byteData[col] = null;
    }
    
    /**
     * Clears the buffer contained in the array for this column.
     * @param col the column to clear
     */
    final void clearBuffer(int col) {
        byteBuffers[col] = null;
    }
    
    /**
     * Resets the buffer contained in the array for this column.
     * @param col the column to clear
     */
    final void resetBuffer(int col) {
        // Precondition: the byte buffer must already exist, as created by flushToBuffer.
        byteBuffers[col].reset();
    }
    
    /**
     * Allocates every per-column array of this object with the given size.
     * 
     * @param size
     *            the size of the arrays to allocate
     */
    final void allocate(int size) {
        // This replaces the base version entirely, so the char arrays of the base class are never
        // allocated here. Base methods that use char data would find them null.
        length = size;
        states = new int[size];
        closed = new boolean[size];
        strings = new String[size];
        files = new RandomAccessFile[size];
        fileDescriptors = new FileDescriptor[size];
        fileStreams = new FileInputStream[size];
        readers = new BufferedReader[size];
        offsets = new int[size];
        lengths = new int[size];
        byteData = new byte[size][];
        byteBuffers = new CsvByteBuffer[size];
        positions = new long[size];
    }
    
    /**
     * Resets a column to 0 so all the data can be reset when going to another
     * row
     */
    final void reset(int col) {
        // encodingChanged is one flag for the whole object, so resetting any column restores it to
        // the constructor value.
        encodingChanged = reuseBuffers;
        states[col] = STATE_RAW;
        if (byteBuffers[col] != null) {
            byteBuffers[col].clear();
        }
        byteData[col] = null;
        offsets[col] = 0;
        lengths[col] = 0;
        closed[col] = false;
        // A non-null string means the column was converted and may have an open file, which is
        // closed before the name is dropped.
        if (strings[col] != null) {
            closeStream(col);
            strings[col] = null;
        }
    }
    
    /**
     * Moves the information in the "raw" data buffer to the "buffered" data
     * buffer
     * 
     * @exception SQLException
     *                if an error occurs
     */
    final void flushToBuffer(int index) throws SQLException {
        if (closed[index]) {
            return;
        }
        
        if (states[index] == STATE_RAW) {
            if (byteBuffers[index] == null) {
                // The buffer is created once, at the size of the current raw slice, and reused for
                // later rows.
                byteBuffers[index] = new CsvByteBuffer(lengths[index]);
            }
            
            byteBuffers[index].append(byteData[index], offsets[index], lengths[index]);
            states[index] = STATE_BUFFERED;
            
            // After the append only the buffer holds the data, so the reference to the caller's
            // array is dropped.
            byteData[index] = null;
            offsets[index] = 0;
            lengths[index] = 0;
        }
    }
    
    /**
     * Not supported for byte data; always throws.
     * 
     * @param index
     *            The column to write the data to
     * @param data
     *            array containing chars to write
     * @param offset
     *            where in 'data' to start reading from
     * @param length
     *            number of chars to write
     */
    final void writeChars(int index, char[] data, int offset, int length) throws SQLException {
        // Char input is rejected because this class stores only bytes.
        throw new SQLException("This method should not be called by an instance of BaseCsvColumnBinary.");
    }
    
    /**
     * Write 'length' number of bytes from the byte array 'data', starting at
     * 'offset' to the column at 'index'.
     * 
     * @param index
     *            The column to write the data to
     * @param data
     *            array containing bytes to write
     * @param offset
     *            where in 'data' to start reading from
     * @param length
     *            number of bytes to write
     */
    final void writeBytes(int index, byte[] data, int offset, int length) throws SQLException {
	// Writes to a closed column are dropped without an error.
	if (closed[index]) {
	    return;
	}
    	// Flush raw data to buffer; if it's at STATE_RAW it doesn't matter since were writing...
	flushToBuffer(index);
	// Dump the data to the buffer
	byteBuffers[index].append(data, offset, length);
    }
    
    /**
     * Not supported for byte data; always throws.
     * 
     * @param index
     *            The column to write the data to
     * @param data
     *            array containing chars to write
     * @param offset
     *            where in 'data' to start reading from
     * @param length
     *            number of chars to write
     */
    final void storeChars(int index, char[] data, int offset, int length) throws SQLException {
    	throw new SQLException("This method should not be called by an instance of BaseCsvColumnBinary.");
    }
    
    /**
     * Store 'length' number of bytes from the byte array 'data', starting at
     * 'offset' to the column at 'index'. If there's any data being written, it
     * will be written to the buffer
     * 
     * @param index
     *            The column to write the data to
     * @param data
     *            array containing bytes to write
     * @param offset
     *            where in 'data' to start reading from
     * @param length
     *            number of bytes to write
     */
    final void storeBytes(int index, byte[] data, int offset, int length) throws SQLException {
	// If the data is in the RAW stage and there is currently nothing in here insert it into the data array
    	if (states[index] == STATE_RAW && lengths[index] == 0) {
    	    // Only the reference is kept, so the caller must leave data unchanged in offset to
    	    // offset+length until the column is flushed or reset. A zero-length store leaves
    	    // lengths at 0, so the next store replaces it.
    	    byteData[index] = data;
	    offsets[index] = offset;
	    lengths[index] = length;
	}
    	// Otherwise write to the buffer
    	else {
    	    writeBytes(index, data, offset, length);
	}
    }
    
    /**
     * Translate part of the current byte data of the column into a String
     * using the charset, store it in the strings array and set the state to
     * "converted".
     * 
     * @param index
     *            the column index to convert the data at
     */
    final void makeString(int index, int tempOffset, int length) throws SQLException {	
    	// Convert to string using the offset, otherwise use the buffer...
    	if (states[index] == STATE_RAW) {
            try {
    	        // tempOffset and length count bytes, and the slice is decoded with charset. E.g.
    	        // offsets 5, tempOffset 2 and length 3 decode raw bytes 7 to 9.
    	        strings[index] = new String(byteData[index], offsets[index] + tempOffset, length, charset);
             } catch (UnsupportedEncodingException ue) {
                 //shouldn't happen- 
                 throw connection.getExceptions().translateException(ue);
             }
		} else {
             try {
                 strings[index] = new String(byteBuffers[index].getBytes(), tempOffset, length, charset);
             } catch (UnsupportedEncodingException ue) {
                 //shouldn't happen- 
                 throw connection.getExceptions().translateException(ue);
             }
		}
		// Set this column's state to CONVERTED
		states[index] = STATE_CONVERTED;
		// encodingName must be set before this call. The flag is cleared when encodingName and
		// charset differ, ignoring case, and only reset sets it again.
		if (!encodingName.equalsIgnoreCase(charset)) {
			encodingChanged = false;
		}
    }
    
    /**
     * Readjust the size to discard extraneous parts of a multibyte character.
     * 
     * @param index
     *            the column index to truncate the data at
     */
    final void truncate(int index, int lengthDifference) {
        if (states[index] == STATE_RAW) {
            lengths[index] -= lengthDifference;
        } else {
            // lengthDifference bytes are removed from the end. E.g. 10 bytes with a difference of
            // 2 leave 8.
            byteBuffers[index].setLength(byteBuffers[index].getLength() - lengthDifference);
        }
    }
    
    /**
     * Retrieves bytes for this column at the position skipped by 'skipLength'.
     * If 'buf' is null, the length of the data is returned instead.
     * 
     * @param index
     *            - Index of the object we are retreiving bytes from
     * @param skipLength
     *            - Where in the object's data we should start copying bytes
     * @param buf
     *            - byte[] to copy to
     * @param startOffset
     *            - at what index should we start writing into buf
     * @param maxLength
     *            - max length is the maximum number of bytes to get.
     * @return the number of bytes placed in buf, or the length of the data.
     * @exception SQLException
     *                thrown if there was an error getting the bytes.
     */
    final long getBytes(int index, long skipLength, byte[] buf, int startOffset,
	    int maxLength) throws SQLException {
	// Every getter raises 6156 when the column is closed.
	if (closed[index]) {
	    throw connection.getExceptions().createException(6156);
	}
	
	if (states[index] == STATE_CONVERTED && fileStreams[index] == null) {
	    openStream(index);
	}
	
        // Check to see if we're trying to get the length
	if (buf == null) {
            // The data is stored in the *raw* buffers
	    if (states[index] == STATE_RAW) {
		boolean offset = CsvDataUtil.hasByteOrderMark(byteData[index],
			offsets[index], lengths[index]);
		// The size is in units of two bytes, less one for a byte order mark. E.g. 10 bytes with a
		// mark give 5 - 1 = 4.
		return (lengths[index] / 2) - (offset ? 1 : 0);
            }
            // The *buffered* version, do the same     
	    else if (states[index] == STATE_BUFFERED) {
		boolean offset = CsvDataUtil.hasByteOrderMark(
			byteBuffers[index].getBytes(), 0,
			byteBuffers[index].getLength());
		return (byteBuffers[index].getLength() / 2) - (offset ? 1 : 0);
            }
            // Otherwise, it's in a file
	    else {
		try {
		    // For a file the size is its length in bytes, with no adjustment for a mark.
		    return files[index].length();
                } catch (IOException ioe) {
		    throw connection.getExceptions().translateException(ioe);
                }
	    }
        }

	// Otherwise continue with the implementation for the method call...
	int bytesRead = -1;

	// The data is stored in the *raw* buffers
	if (states[index] == STATE_RAW) {
            // Skip the byte order mark, if there is one
	    boolean offset = CsvDataUtil.hasByteOrderMark(byteData[index],
		    offsets[index], lengths[index]);
	    int maxLen = (lengths[index] / 2) - (offset ? 1 : 0);

	    if (skipLength > maxLen) {
		throw connection.getExceptions().createException(6157);
            }

	    // The request is clamped to what remains. E.g. maxLen 4, skipLength 1 and maxLength 10
	    // give 3.
	    if (maxLength > maxLen - (int) skipLength) {
		maxLength = maxLen - (int) skipLength;
            }

	    // skipLength is doubled and a mark adds 2 bytes. With a mark, skipLength 1 starts 4 bytes
	    // past offsets and copies maxLength * 2 bytes.
	    CsvDataUtil.copyBytes(byteData[index], offsets[index]
		    + (((int) skipLength << 1) + (offset ? 2 : 0)),
		    maxLength << 1, buf, startOffset);

	    bytesRead = maxLength;
        }
        // The *buffered* version, do the same
	else if (states[index] == STATE_BUFFERED) {
            // Skip the byte order mark, if there is one
	    boolean offset = CsvDataUtil.hasByteOrderMark(byteBuffers[index].getBytes(), 0,
		    byteBuffers[index].getLength());

	    int maxLen = (byteBuffers[index].getLength() / 2) - (offset ? 1 : 0);

	    if (skipLength > maxLen) {
		throw connection.getExceptions().createException(6157);
            }

	    if (maxLength > maxLen - (int) skipLength) {
		maxLength = maxLen - (int) skipLength;
            }

	    CsvDataUtil.copyBytes(byteBuffers[index].getBytes(), ((int) skipLength << 1)
		    + (offset ? 2 : 0), maxLength << 1, buf, startOffset);

	    bytesRead = maxLength;
        }
        // Otherwise, it's in a file, set the data position...
        else {
            try {
		long maxLength2 = files[index].length();

		// In a file, skipLength and the length are both byte counts.
		if (skipLength > maxLength2) {
		    throw connection.getExceptions().createException(6157);
                }

		if (maxLength > maxLength2 - skipLength) {
		    maxLength = (int) (maxLength2 - skipLength);
                }
	
                // If this is at the last spot the user was at, skip all that
                // shenanigans
		if (files[index].getFilePointer() == skipLength) {
		    // The stream shares the descriptor of files[index], so the seek below also moves where
		    // it reads. read may return fewer than maxLength, or -1 at end of file.
		    bytesRead = fileStreams[index].read(buf, startOffset,
			    maxLength);
                } else {
		    files[index].seek(skipLength);
		    bytesRead = fileStreams[index].read(buf, startOffset,
			    maxLength);
                }
            } catch (IOException ioe) {
		throw connection.getExceptions().translateException(ioe);
            }
        }

	return bytesRead;
    }
    
    /***************************************************************************
     * The actual data retrieval methods
     **************************************************************************/
    
    final String getString(int index) throws SQLException {
        String string = null;
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        // In-memory data is decoded with charset, while the reader opened here decodes the file
        // with encodingName.
        if (readers[index] == null && states[index] == STATE_CONVERTED) {
	    openStream(index);
        }
        
        if (states[index] == STATE_RAW) {
             try {
                 string = new String(byteData[index], offsets[index], lengths[index], charset);
             } catch (UnsupportedEncodingException ue) {
                 //shouldn't happen- 
                 throw connection.getExceptions().translateException(ue);
             }
        } else if (states[index] == STATE_BUFFERED) {
                   try {
                      string = new String(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength(), charset);
                     } catch (UnsupportedEncodingException ue) {
                         //shouldn't happen- 
                         throw connection.getExceptions().translateException(ue);
                     }
            }
            // Otherwise, read it in from the reader
        else {
            // The whole file is read in 1024-char chunks until read returns -1. An empty file
            // yields an empty string.
            StringBuffer buffer = new StringBuffer();
            char[] data = new char[1024];
            boolean eof = false;
            int bytesRead = 0;
            
            // Read the entire file and pass it to the String
            
            while (!eof) {
                try {
                    bytesRead = readers[index].read(data, 0, data.length);
                } catch (IOException e) {
                    throw connection.errorFactory.translateException(e);
                }
                
                // Check if we've run out of data
                if (bytesRead == -1) {
                    eof = true;
                } else {
                    buffer.append(data, 0, bytesRead);
                }
            }
            
            string = buffer.toString();
        }
        return string;
    }
    
    final BigDecimal getBigDecimal(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            // Any state other than raw reads the byte buffer. The bytes go to CsvDataUtil without
            // charset, and the other typed getters do the same.
            return CsvDataUtil.toBigDecimal(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toBigDecimal(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final double getDouble(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toDouble(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toDouble(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final float getFloat(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toFloat(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toFloat(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final long getLong(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toLong(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toLong(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final int getInt(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toInt(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toInt(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final short getShort(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toShort(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toShort(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final boolean getBoolean(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            // A nonzero value parsed as a byte is true, and zero is false.
            return CsvDataUtil.toByte(byteData[index], offsets[index], lengths[index]) != 0;
        } else {
            return CsvDataUtil.toByte(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength()) != 0;
        }
    }
    
    final DateTimeValue getDateTime(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toDateTime(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toDateTime(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
    final byte getByte(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toByte(byteData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toByte(byteBuffers[index].getBytes(), 0, byteBuffers[index].getLength());
        }
    }
    
}
