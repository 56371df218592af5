package macromedia.jdbc.mysqlbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Implements a data manager object that contains, converts and manages the data
 * stored in the driver's data buffers.
 */
class BaseCsvColumn {

    private static String footprint = "$Revision: #2 $";

    /**
     * States of a column's data: raw, buffered, or converted to a string that
     * names its data file.
     */
    public static int STATE_RAW = 0;
    public static int STATE_BUFFERED = 1;
    public static int STATE_CONVERTED = 2;

    /**
     * Array containing state of each column.
     */
    public int[] states;

    String label;

    int width;

    int precision;

    int scale;

    int index;

    boolean wasNull;

    int rowCount;

    /**
     * the JDBC type of the column
     */
    int sqlType;

    /**
     * Java encoding used to decode the column bytes
     */
    String charset;

    /**
     * encoding name that is mapped to a Java charset when a reader is opened
     */
    String encodingName;

    String defaultValue;

    /**
     * length of the arrays of this object
     */
    int length;

    /**
     * Array that tracks if a column has been closed or not.
     */
    boolean[] closed;

    /**
     * Converted string of each column; names the column's data file under
     * basePath.
     */
    protected String[] strings;

    /**
     * Array containing the random access file opened for each column.
     */
    protected RandomAccessFile[] files;

    /**
     * Array containing the file descriptor of each opened file.
     */
    protected FileDescriptor[] fileDescriptors;

    /**
     * Array containing the file stream of each opened file.
     */
    protected FileInputStream[] fileStreams;

    /**
     * Array containing the buffered reader of each opened file, if any.
     */
    protected BufferedReader[] readers;

    /**
     * Array containing the offset of where data being placed in the data
     * containers.
     */
    protected int[] offsets;

    /**
     * Array containing the length of the data being placed in the data
     * containers.
     */
    protected int[] lengths;

    /**
     * "raw" char[] data containing the represented columns.
     */
    private char[][] charData;

    /**
     * "buffered" containing the represented columns.
     */
    private CsvCharBuffer[] charBuffers;

    /**
     * Directory that contains the data file, if any, for this column
     */
    protected String basePath;

    /**
     * Array of stream positions.
     */
    protected long[] positions;

    /**
     * Connection used to create exceptions
     */
    BaseConnection connection;

    /**
     * Cleared when the column's encoding name differs from its Java charset.
     */
    boolean encodingChanged;

    /**
     * Allocates every per-column array of this object with the given size.
     * 
     * @param size
     *            the size of the arrays to allocate
     */
    void allocate(int size) {
        // Every array is replaced, so all columns start in STATE_RAW with no data, no file name
        // and closed false; earlier contents are not carried over.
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
        charData = new char[size][];
        charBuffers = new CsvCharBuffer[size];
        positions = new long[size];
    }

    /**
     * Initialize the data containers with the number of columns
     */
    BaseCsvColumn(String basePath, BaseConnection connection, int numColumns) {
        this.basePath = basePath;
        this.connection = connection;
        this.encodingChanged = false;
        // allocate can be overridden, so this runs the version of the actual class; for
        // BaseCsvColumn it sizes the char arrays to numColumns.
        allocate(numColumns);
    }

    /**
     * Initialize the data containers with 1 column
     */
    BaseCsvColumn() {
        allocate(1);
    }

    /***************************************************************************
     * Internal use methods
     **************************************************************************/
    /**
     * Returns the data of a particular column.
     */
    Object getData(int col) {
        // Returns the raw array only; it is null once the column has been flushed to its buffer or
        // reset, and the slice in use is given by offsets and lengths.
        return charData[col];
    }

    /**
     * Clears the data contained in the char data array for this column.
     * 
     * @param col
     *            the column to clear
     */
    void clearData(int col) {
        charData[col] = null;
    }

    /**
     * Clears the buffer contained in the array for this column.
     * 
     * @param col
     *            the column to clear
     */
    void clearBuffer(int col) {
        charBuffers[col] = null;
    }

    /**
     * Resets the buffer contained in the array for this column.
     * 
     * @param col
     *            the column to clear
     */
    void resetBuffer(int col) {
        // Precondition: the buffer must already exist, as created by flushToBuffer, or this throws
        // NullPointerException.
        charBuffers[col].reset();
    }

    /**
     * Resets a column to 0 so all the data can be reset when going to another
     * row.
     */
    void reset(int col) {
        // The buffer object is kept and cleared, not set to null, so later rows append to the same
        // instance.
        states[col] = STATE_RAW;
        if (charBuffers[col] != null) {
            charBuffers[col].clear();
        }
        charData[col] = null;
        offsets[col] = 0;
        lengths[col] = 0;
        closed[col] = false;
        // A non-null string means the column was converted and may have an open file, so that file
        // is closed before the name is dropped.
        if (strings[col] != null) {
            closeStream(col);
            strings[col] = null;
        }
    }

    /**
     * Moves the information in the "raw" data buffer to the "buffered" data
     * buffer
     * 
     * @param index
     *            the column to use
     * @exception SQLException
     *                if an error occurs
     */
    void flushToBuffer(int index) throws SQLException {
        // Closed columns ignore the flush and keep whatever state they have.
        if (closed[index]) {
            return;
        }

        if (states[index] == STATE_RAW) {
            // The buffer is created once, at the size of the current raw slice, and reused for
            // later rows.
            if (charBuffers[index] == null) {
                charBuffers[index] = new CsvCharBuffer(lengths[index]);
            }

            // After the slice is appended, the raw reference, offset and length are cleared, so
            // from here on only the buffer holds the column's data.
            charBuffers[index].append(charData[index], offsets[index], lengths[index]);
            states[index] = STATE_BUFFERED;

            charData[index] = null;
            offsets[index] = 0;
            lengths[index] = 0;
        }
    }

    /**
     * Write 'length' number of chars from the char array 'data', starting at
     * 'offset' to the column at 'index'.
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
    void writeChars(int index, char[] data, int offset, int length) throws SQLException {
        // Writes to a closed column are dropped without an error.
        if (closed[index]) {
            return;
        }
        // Flush raw data to buffer; if it's at STATE_RAW it doesn't matter
        // since we're writing...
        flushToBuffer(index);
        // Dump the data to the buffer
        charBuffers[index].append(data, offset, length);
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
    void writeBytes(int index, byte[] data, int offset, int length) throws SQLException {
        throw new SQLException("This method should only be called by an instance of BaseCsvColumnBinary.");
    }

    /**
     * Store 'length' number of chars from the char array 'data', starting at
     * 'offset' to the column at 'index'. If there's any data being written, it
     * will be written to the buffer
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
    void storeChars(int index, char[] data, int offset, int length) throws SQLException {

        // If the data is in the RAW stage and there is currently nothing in here
        // insert it into the data array
        if (states[index] == STATE_RAW && lengths[index] == 0) {
            // Only the reference is kept, and later reads go straight to this array. The caller
            // must leave data unchanged in offset to offset+length until the column is flushed or
            // reset. A zero-length store leaves lengths at 0, so the next store replaces it
            // instead of appending.
            charData[index] = data;
            offsets[index] = offset;
            lengths[index] = length;
        } else {
            // Otherwise write to the buffer
            writeChars(index, data, offset, length);
        }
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
    void storeBytes(int index, byte[] data, int offset, int length) throws SQLException {
        throw new SQLException("This method should only be called by an instance of BaseCsvColumnBinary.");
    }

    /**
     * Translate part of the current data of the column into a String, store it
     * in the strings array and set the state to "converted".
     * 
     * @param index
     *            the column index to convert the data at
     */
    void makeString(int index, int tempOffset, int length) throws SQLException {
        // Convert to string using the offset, otherwise use the buffer...
        if (states[index] == STATE_RAW) {
            // tempOffset counts from the start of the column's data. offsets is added for the raw
            // slice, while the buffer already starts at 0. E.g. offsets 5, tempOffset 2 and length
            // 3 take raw chars 7 to 9.
            strings[index] = new String(charData[index], offsets[index] + tempOffset, length);
        } else {
            strings[index] = new String(charBuffers[index].getChars(), tempOffset, length);
        }

        // Set this column's state to CONVERTED
        states[index] = STATE_CONVERTED;
    }

    /**
     * Readjust the size to discard extraneous parts of a multibyte character.
     * 
     * @param index
     *            the column index to truncate the data at
     */
    void truncate(int index, int lengthDifference) {
        if (states[index] == STATE_RAW) {
            // lengthDifference is removed from the end of the data. E.g. a length of 10 with a
            // difference of 2 leaves 8. It must not exceed the current length.
            lengths[index] -= lengthDifference;
        } else {
            charBuffers[index].setLength(charBuffers[index].getLength() - lengthDifference);
        }
    }

    /**
     * Opens the column's data file under basePath for reading.
     * 
     * @param index
     *            the column index to open the file at
     */
    protected void openStream(int index) throws SQLException {

        // strings[index] is the file name set by makeString, so the column must be converted
        // before this is called.
        String fullFilePath = basePath + File.separator + strings[index];

        try {
            // Names that resolve outside basePath, through '..' segments or links, are rejected
            // here. The IOException makes them report the same error as a file that cannot be
            // opened.
            if (!isUnderBasePath(fullFilePath)) {
                throw new IOException(fullFilePath);
            }
            files[index] = new RandomAccessFile(fullFilePath, "r");
            // The stream shares the file's descriptor, so a seek on files[index] also moves the
            // position that fileStreams[index] reads from; getBytes relies on this.
            fileDescriptors[index] = files[index].getFD();
            fileStreams[index] = new FileInputStream(fileDescriptors[index]);
        } catch (IOException io) {
            // Unable to open the file for reading
            String[] args = {fullFilePath};
            throw connection.getExceptions().createException(6163, args);
        }

        // For CHAR, VARCHAR and BINARY columns also create a buffered reader
        if (sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.BINARY) {
            try {
                // encodingName, not charset, picks the decoding of the file. Columns of other
                // types get no reader.
                String javaCharset = Charsets.toJavaCharset(encodingName);
                readers[index] = new BufferedReader(new InputStreamReader(fileStreams[index], javaCharset));
            } catch (Exception e) {
                throw connection.getExceptions().translateException(e);
            }
        }
        positions[index] = 0L;
    }

    /**
     * Tells whether the given path resolves to a location under basePath.
     */
    private boolean isUnderBasePath(String fullFilePath) throws IOException {
        // getCanonicalPath drops a trailing separator except at a root, so one is added back. This
        // keeps a sibling whose name starts with the base from passing. E.g. with basePath
        // /data/csv, /data/csv2/x is rejected because it does not start with /data/csv/.
        String base = new File(basePath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(fullFilePath).getCanonicalPath();
        return target.startsWith(base);
    }

    /**
     * Closes the file, reader and stream opened for this column.
     * 
     * @param index
     *            the column index to close the stream at
     */
    protected void closeStream(int index) {
        try {

            // The RandomAccessFile is closed first. The stream on its descriptor is closed through
            // the reader when there is one, since closing the reader also closes the stream under
            // it.
            if (files[index] != null) {
                files[index].close();
                files[index] = null;
            }

            if (readers[index] != null) {
                readers[index].close();
            } else if (fileStreams[index] != null) {
                fileStreams[index].close();
            }
        } catch (IOException io) {
            // we don't care
        }

        // These are cleared even when a close throws, so the next read of a converted column opens
        // the file again.
        readers[index] = null;
        fileStreams[index] = null;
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
    long getBytes(int index, long skipLength, byte[] buf, int startOffset, int maxLength) throws SQLException {
        // Every getter raises 6156 when the column is closed.
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        // The file is opened on the first read after conversion. An open stream is reused and
        // keeps its position.
        if (states[index] == STATE_CONVERTED && fileStreams[index] == null) {
            openStream(index);
        }

        // Check to see if we're trying to get the length
        if (buf == null) {

            // The data is stored in the *raw* buffers
            if (states[index] == STATE_RAW) {
                // With buf null only the size is returned. For in-memory data each unit spans two
                // stored chars, less one unit for a byte order mark. E.g. 10 chars with a mark
                // give 5 - 1 = 4.
                boolean offset = CsvDataUtil.hasByteOrderMark(charData[index], offsets[index], lengths[index]);
                return (lengths[index] / 2) - (offset ? (long) 1 : 0);
            }
            // The *buffered* version, do the same
            else if (states[index] == STATE_BUFFERED) {
                boolean offset = CsvDataUtil.hasByteOrderMark(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
                return (charBuffers[index].getLength() / 2) - (offset ? (long) 1 : 0);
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
            boolean offset = CsvDataUtil.hasByteOrderMark(charData[index], offsets[index], lengths[index]);
            int maxLen = (lengths[index] / 2) - (offset ? 1 : 0);

            // A skipLength equal to maxLen is allowed and yields 0 units.
            if (skipLength > maxLen) {
                throw connection.getExceptions().createException(6157);
            }

            // The request is clamped to what remains. E.g. maxLen 4, skipLength 1 and maxLength 10
            // give 3.
            if (maxLength > maxLen - (int) skipLength) {
                maxLength = maxLen - (int) skipLength;
            }

            // Positions are in stored chars: skipLength is doubled and a mark adds 2 more. With a
            // mark, skipLength 1 starts 4 past offsets and copies maxLength * 2 chars.
            CsvDataUtil.copyBytes(charData[index], offsets[index] + (((int) skipLength << 1) + (offset ? 2 : 0)), maxLength << 1, buf, startOffset);

            bytesRead = maxLength;
        }
        // The *buffered* version, do the same
        else if (states[index] == STATE_BUFFERED) {
            // Skip the byte order mark, if there is one
            boolean offset = CsvDataUtil.hasByteOrderMark(charBuffers[index].getChars(), 0, charBuffers[index].getLength());

            int maxLen = (charBuffers[index].getLength() / 2) - (offset ? 1 : 0);

            if (skipLength > maxLen) {
                throw connection.getExceptions().createException(6157);
            }

            if (maxLength > maxLen - (int) skipLength) {
                maxLength = maxLen - (int) skipLength;
            }

            CsvDataUtil.copyBytes(charBuffers[index].getChars(), ((int) skipLength << 1) + (offset ? 2 : 0),
                    maxLength << 1, buf, startOffset);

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
                    // A seek is done only when the file pointer differs, so sequential reads
                    // continue without one. read may return fewer than maxLength, or -1 at end of
                    // file, and that value is returned as is.
                    bytesRead = fileStreams[index].read(buf, startOffset, maxLength);
                } else {
                    files[index].seek(skipLength);
                    bytesRead = fileStreams[index].read(buf, startOffset, maxLength);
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

    String getString(int index) throws SQLException {
        String string = null;
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        // The reader is opened on the first call after conversion. Later calls reuse it from its
        // current position.
        if (states[index] == STATE_CONVERTED && readers[index] == null) {
            openStream(index);
        }

        if (states[index] == STATE_RAW) {
            string = new String(charData[index], offsets[index], lengths[index]);
        } else if (states[index] == STATE_BUFFERED) {
            string = new String(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
        // Otherwise, read it in from the reader
        else {
            // The whole file is decoded through the reader in 1024-char chunks until read returns
            // -1. An empty file yields an empty string.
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

    BigDecimal getBigDecimal(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        // As in the other typed getters, any state other than raw is read from the char buffer,
        // and parsing is left to CsvDataUtil.
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toBigDecimal(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toBigDecimal(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    double getDouble(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toDouble(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toDouble(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    float getFloat(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toFloat(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toFloat(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    long getLong(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toLong(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toLong(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    int getInt(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toInt(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toInt(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    short getShort(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toShort(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toShort(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    boolean getBoolean(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            // A nonzero value parsed as a byte is true, and zero is false.
            return CsvDataUtil.toByte(charData[index], offsets[index], lengths[index]) != 0;
        } else {
            return CsvDataUtil.toByte(charBuffers[index].getChars(), 0, charBuffers[index].getLength()) != 0;
        }
    }

    DateTimeValue getDateTime(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }
        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toDateTime(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toDateTime(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }

    byte getByte(int index) throws SQLException {
        if (closed[index]) {
            throw connection.getExceptions().createException(6156);
        }

        if (states[index] == STATE_RAW) {
            return CsvDataUtil.toByte(charData[index], offsets[index], lengths[index]);
        } else {
            return CsvDataUtil.toByte(charBuffers[index].getChars(), 0, charBuffers[index].getLength());
        }
    }
    
    /**
     * Returns the internal type code for a type name; unknown names map to the
     * code of CHAR (0).
     * @param typeString the type name, in any case
     * @return the type code, as used by jdbcTypeFor
     */
    static int typeCodeFromName(String typeString){
        int type_code;
        // The name must not be null. Matching ignores case, and an unknown name gives 0, the same
        // code as CHAR.
        typeString=typeString.toUpperCase();
        if(typeString.equals("CHAR")) {
            type_code=0;
        } else if(typeString.equals("VARCHAR")) {
            type_code=1;
        } else if(typeString.equals("LONGVARCHAR")) {
            type_code=2;
        } else if(typeString.equals("UNICODE_CHAR")) {
            type_code=3;
        } else if(typeString.equals("UNICODE_VARCHAR")) {
            type_code=4;
        } else if(typeString.equals("UNICODE_LONGVARCHAR")) {
            type_code=5;
        } else if(typeString.equals("DECIMAL")) {
            type_code=6;
        } else if(typeString.equals("BIT")) {
            type_code=7;
        } else if(typeString.equals("TINYINT")) {
            type_code=8;
        } else if(typeString.equals("SMALLINT")) {
            type_code=9;
        } else if(typeString.equals("INTEGER")) {
            type_code=10;
        } else if(typeString.equals("BIGINT")) {
            type_code=11;
        } else if(typeString.equals("UNSIGNED_TINYINT")) {
            type_code=12;
        } else if(typeString.equals("UNSIGNED_SMALLINT")) {
            type_code=13;
        } else if(typeString.equals("UNSIGNED_INTEGER")) {
            type_code=14;
        } else if(typeString.equals("UNSIGNED_BIGINT")) {
            type_code=15;
        } else if(typeString.equals("DECFLOAT_16")) {
            type_code=16;
        } else if(typeString.equals("DECFLOAT_34")) {
            type_code=17;
        } else if(typeString.equals("SINGLE_PRECISION")) {
            type_code=18;
        } else if(typeString.equals("DOUBLE_PRECISION")) {
            type_code=19;
        } else if(typeString.equals("BINARY")) {
            type_code=20;
        } else if(typeString.equals("VARBINARY")) {
            type_code=21;
        } else if(typeString.equals("LONGVARBINARY")) {
            type_code=22;
        } else if(typeString.equals("DATE")) {
            type_code=23;
        } else if(typeString.equals("TIME")) {
            type_code=24;
        } else if(typeString.equals("DATETIME")) {
            type_code=25;
        } else if(typeString.equals("DATETIME_WITH_TZ")) {
            type_code=26;
        } else if(typeString.equals("INTERVAL_MONTH")) {
            type_code=27;
        } else if(typeString.equals("INTERVAL_YEAR")) {
            type_code=28;
        } else if(typeString.equals("INTERVAL_YEAR_TO_MONTH")) {
            type_code=29;
        } else if(typeString.equals("INTERVAL_DAY")) {
            type_code=30;
        } else if(typeString.equals("INTERVAL_HOUR")) {
            type_code=31;
        } else if(typeString.equals("INTERVAL_MINUTE")) {
            type_code=32;
        } else if(typeString.equals("INTERVAL_SECOND")) {
            type_code=33; 
        } else if(typeString.equals("INTERVAL_DAY_TO_HOUR")) {
            type_code=34; 
        } else if(typeString.equals("INTERVAL_DAY_TO_MINUTE")) {
            type_code=35; 
        } else if(typeString.equals("INTERVAL_DAY_TO_SECOND")) {
            type_code=36; 
        } else if(typeString.equals("INTERVAL_HOUR_TO_MINUTE")) {
            type_code=37;
        } else if(typeString.equals("INTERVAL_HOUR_TO_SECOND")) {
            type_code=38; 
        } else if(typeString.equals("INTERVAL_MINUTE_TO_SECOND")) {
            type_code=39;
        } else if(typeString.equals("GUID")) {
            type_code=40;  
        } else if(typeString.equals("XML_TEXT")) {
            type_code=41;  
        } else if(typeString.equals("XML_BINARY")) {
            type_code=42;  
        }else{
            type_code=0;
        }        
        return type_code;
    }
    
    /**
     * JDBC type for a type code returned by typeCodeFromName.
     * @param typecode the internal type code
     * @return the java.sql.Types value
     */
    static int jdbcTypeFor(int typecode){
        int jdbcType;
        switch(typecode){
        // The character and unicode codes, DATETIME_WITH_TZ (26) and XML_TEXT (41) are reported as
        // CHAR. The interval codes and GUID reach the default, which is also CHAR.
        case 0 :
        case 1 :
        case 2 :
        case 3 :
        case 4 :
        case 5 :
        case 26 :
        case 41 :
        	jdbcType=Types.CHAR;
            break;
        case 6 :
        	jdbcType=Types.DECIMAL;
            break;
        case 7 :
        	jdbcType=Types.BIT;
            break;
        case 8 :
            jdbcType=Types.TINYINT;
            break;
        case 9 :
            jdbcType=Types.SMALLINT;
            break;
        case 10 :
            jdbcType=Types.INTEGER;
            break;
        case 11 :
            jdbcType=Types.BIGINT;
            break;
        // Unsigned codes map to the same JDBC type as their signed forms.
        case 12 :
            jdbcType=Types.TINYINT;
            break;
        case 13 :
            jdbcType=Types.SMALLINT;
            break;
        case 14 :
            jdbcType=Types.INTEGER;
            break;
        case 15 :
            jdbcType=Types.BIGINT;
            break;
        // Both decimal floating codes are reported as DOUBLE.
        case 16 :
        case 17 :
        	jdbcType=Types.DOUBLE;
        	break;
        case 18 :
            jdbcType=Types.REAL;
            break;
        case 19 :
            jdbcType=Types.DOUBLE;
            break;
        // All binary codes, including XML_BINARY (42), are reported as BINARY.
        case 20 :
        case 21 :
        case 22 :
        case 42 :
            jdbcType=Types.BINARY;
            break;
        case 23 :
        	jdbcType=Types.DATE;
        	break;
        case 24 :
        	jdbcType=Types.TIME;
        	break;
        case 25 :
        	jdbcType=Types.TIMESTAMP;
        	break;
        default :
            jdbcType=Types.CHAR;
        }
        return jdbcType;
    }
}
