/*
 * Stores per-column byte values that live in one of three places: a slice of a caller's array
 * (IN_MEMORY), an owned growable buffer (IN_BUFFER), or a file named by the stored bytes
 * (IN_FILE). storeBytes keeps a first chunk by reference, and each later chunk goes through
 * writeBytes, whose flushToLob call copies the slice into a buffer before appending. decodeString
 * turns the held bytes into a file name and moves the column to file storage, which readBytes and
 * getString open on demand. The typed getters decode the slice or buffer with ByteConverter after
 * rejecting a closed column, and reset returns a column to an empty in-memory state.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

class ColumnValueStore extends CsvColumn {
    private static String footprint;
    /**
     * Per-column references to the bytes of an IN_MEMORY value; the array belongs to the caller,
     * and offsets and lengths select the slice within it.
     */
    private byte[][] byteValues;
    /**
     * Per-column owned buffers that hold IN_BUFFER values; reset empties rather than drops them,
     * so their storage is reused.
     */
    private GrowableByteArray[] lobBuffers;
    /**
     * The autocommit flag given to the constructor, restored into autoCommit by reset because
     * decodeString may clear it.
     */
    private boolean cachedAutoCommit;

    ColumnValueStore(String name, BaseConnection connection, int columns, boolean autoCommit) {
        this.name = name;
        this.connection = connection;
        this.autoCommit = cachedAutoCommit = autoCommit;
        allocate(columns);
    }

    /**
     * Allocates a single column and sets no name, connection or autocommit flag.
     */
    ColumnValueStore() {
        allocate(1);
    }

    /**
     * Returns the referenced array whole, not the slice; it is null after flushToLob or reset.
     */
    final Object getValue(int col) {
        return byteValues[col];
    }

    final void clearValue(int col) {
        byteValues[col] = null;
    }

    final void clearLob(int col) {
        lobBuffers[col] = null;
    }

    /**
     * Requires a buffer to exist for the column, as after flushToLob or writeBytes.
     */
    final void releaseLob(int col) {
        lobBuffers[col].release();
    }

    /**
     * Replaces every per-column array with a fresh one of nbrCols slots, so any values held before
     * are dropped; the constructors call it, and every other per-column method needs it to have
     * run with a size above the column index.
     */
    final void allocate(int nbrCols) {
        columnCount = nbrCols;
        storageKinds = new int[nbrCols];
        closed = new boolean[nbrCols];
        fileNames = new String[nbrCols];
        randomAccessFiles = new RandomAccessFile[nbrCols];
        fileDescriptors = new FileDescriptor[nbrCols];
        fileInputStreams = new FileInputStream[nbrCols];
        fileReaders = new BufferedReader[nbrCols];
        offsets = new int[nbrCols];
        lengths = new int[nbrCols];
        byteValues = new byte[nbrCols][];
        lobBuffers = new GrowableByteArray[nbrCols];
        longValues = new long[nbrCols];
    }

    /**
     * Returns one column to an empty IN_MEMORY state: the buffer is emptied but kept, the slice
     * reference is dropped, the closed flag is lifted, and a named file is closed before its name
     * is cleared.
     */
    final void reset(int col) {
        autoCommit = cachedAutoCommit;
        storageKinds[col] = CsvColumn.IN_MEMORY;
        if (lobBuffers[col] != null) {
            lobBuffers[col].clear();
        }
        byteValues[col] = null;
        offsets[col] = 0;
        lengths[col] = 0;
        closed[col] = false;
        if (fileNames[col] != null) {
            closeFile(col);
            fileNames[col] = null;
        }
    }

    // Moves a value held as a slice of the caller's array into the column's own buffer.
    final void flushToLob(int col) throws SQLException {
        // Closed columns and values already in a buffer or file are left untouched; from a slice
        // of 5 bytes the buffer is created from the length 5, the slice is appended, and the
        // column switches to IN_BUFFER.
        if (closed[col]) {
            return;
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            if (lobBuffers[col] == null) {
                lobBuffers[col] = new GrowableByteArray(lengths[col]);
            }
            lobBuffers[col].append(byteValues[col], offsets[col], lengths[col]);
            storageKinds[col] = CsvColumn.IN_BUFFER;
            byteValues[col] = null;
            offsets[col] = 0;
            lengths[col] = 0;
        }
    }

    /**
     * Always throws: this store takes its data only as bytes.
     */
    final void writeChars(int col, char[] data, int offset, int length) throws SQLException {
        throw new SQLException("This method should not be called by an instance of BaseCsvColumnBinary.");
    }

    /**
     * Writes to a closed column are dropped silently; flushToLob runs first, so the new bytes land
     * after any slice still held by reference.
     */
    final void writeBytes(int col, byte[] data, int offset, int length) throws SQLException {
        if (closed[col]) {
            return;
        }
        flushToLob(col);
        lobBuffers[col].append(data, offset, length);
    }

    final void storeChars(int col, char[] data, int offset, int length) throws SQLException {
        throw new SQLException("This method should not be called by an instance of BaseCsvColumnBinary.");
    }

    /**
     * The first chunk into an empty in-memory column is kept by reference without a copy, so the
     * caller must leave that array unchanged until the value is flushed or reset; any later chunk
     * goes through writeBytes.
     */
    final void storeBytes(int col, byte[] data, int offset, int length) throws SQLException {
        if (storageKinds[col] == CsvColumn.IN_MEMORY && lengths[col] == 0) {
            byteValues[col] = data;
            offsets[col] = offset;
            lengths[col] = length;
        } else {
            writeBytes(col, data, offset, length);
        }
    }

    /**
     * offset is relative to the start of the slice or buffer. The decoded text becomes the
     * column's file name and switches the column to IN_FILE, and autoCommit is cleared when
     * compareEncoding differs from encoding, ignoring case.
     */
    final void decodeString(int col, int offset, int length) throws SQLException {
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            try {
                fileNames[col] = new String(byteValues[col], offsets[col] + offset, length, encoding);
            } catch (UnsupportedEncodingException e) {
                throw connection.getErrorFactory().createError(e);
            }
        } else {
            try {
                fileNames[col] = new String(lobBuffers[col].getBytes(), offset, length, encoding);
            } catch (UnsupportedEncodingException e) {
                throw connection.getErrorFactory().createError(e);
            }
        }
        storageKinds[col] = CsvColumn.IN_FILE;
        if (!compareEncoding.equalsIgnoreCase(encoding)) {
            autoCommit = false;
        }
    }

    /**
     * Drops amount bytes from the end of the value, taking them from the slice length or from the
     * buffer length depending on where the value lives.
     */
    final void trimLength(int col, int amount) {
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            lengths[col] -= amount;
        } else {
            lobBuffers[col].setLength(lobBuffers[col].getLength() - amount);
        }
    }

    // Offsets and counts are in two-byte characters; a leading byte order mark is skipped.
    final long readBytes(int col, long offset, byte[] data, int off, int len) throws SQLException {
        // With data null the call returns the value length instead of copying: in two-byte
        // characters, less one for a mark, when in memory or buffer, and in bytes for a file.
        // Example: a 10-byte slice with a mark gives actualLimit 4, so offset 1 and len 10 clip
        // len to 3, copy 6 bytes starting 4 bytes past the slice start, and return 3.
        int actualLimit;
        long actualLimit2;
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        // A file column is opened lazily on the first read that finds no input stream.
        if (storageKinds[col] == CsvColumn.IN_FILE && fileInputStreams[col] == null) {
            openFile(col);
        }
        if (data == null) {
            if (storageKinds[col] == CsvColumn.IN_MEMORY) {
                boolean bom = ByteConverter.hasByteOrderMark(byteValues[col], offsets[col], lengths[col]);
                return lengths[col] / 2 - (bom ? 1 : 0);
            }
            if (storageKinds[col] == CsvColumn.IN_BUFFER) {
                boolean bom = ByteConverter.hasByteOrderMark(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
                return lobBuffers[col].getLength() / 2 - (bom ? 1 : 0);
            }
            try {
                return randomAccessFiles[col].length();
            } catch (IOException e) {
                throw connection.getErrorFactory().createError(e);
            }
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            boolean bom = ByteConverter.hasByteOrderMark(byteValues[col], offsets[col], lengths[col]);
            actualLimit = lengths[col] / 2 - (bom ? 1 : 0);
            // An offset equal to the limit is allowed and yields zero characters; only an offset
            // past it fails with 6157.
            if (offset > actualLimit) {
                throw connection.getErrorFactory().createError(6157);
            }
            if (len > actualLimit - (int) offset) {
                len = actualLimit - (int) offset;
            }
            ByteConverter.copyBytes(byteValues[col], offsets[col] + (((int) offset << 1) + (bom ? 2 : 0)), len << 1, data, off);
        } else if (storageKinds[col] == CsvColumn.IN_BUFFER) {
            boolean bom = ByteConverter.hasByteOrderMark(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
            actualLimit = lobBuffers[col].getLength() / 2 - (bom ? 1 : 0);
            if (offset > actualLimit) {
                throw connection.getErrorFactory().createError(6157);
            }
            if (len > actualLimit - (int) offset) {
                len = actualLimit - (int) offset;
            }
            ByteConverter.copyBytes(lobBuffers[col].getBytes(), ((int) offset << 1) + (bom ? 2 : 0), len << 1, data, off);
        } else {
            // The file branch compares offset and len with the file's byte length directly, with
            // no halving and no mark skip, and returns whatever count the input stream read.
            try {
                actualLimit2 = randomAccessFiles[col].length();
                if (offset > actualLimit2) {
                    throw connection.getErrorFactory().createError(6157);
                }
                if (len > actualLimit2 - offset) {
                    len = (int) (actualLimit2 - offset);
                }
                // The seek is skipped when the random-access pointer already stands at offset.
                if (randomAccessFiles[col].getFilePointer() == offset) {
                    len = fileInputStreams[col].read(data, off, len);
                } else {
                    randomAccessFiles[col].seek(offset);
                    len = fileInputStreams[col].read(data, off, len);
                }
            } catch (IOException e) {
                throw connection.getErrorFactory().createError(e);
            }
        }
        return (long) len;
    }

    final String getString(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        // A file column is read through a freshly opened reader, so the whole file is returned
        // each time.
        if (storageKinds[col] == CsvColumn.IN_FILE) {
            closeFile(col);
            openFile(col);
        }
        // In-memory and buffered values are decoded whole with the column's encoding; only file
        // columns use the reader below.
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            try {
                return new String(byteValues[col], offsets[col], lengths[col], encoding);
            } catch (UnsupportedEncodingException e) {
                throw connection.getErrorFactory().createError(e);
            }
        }
        if (storageKinds[col] == CsvColumn.IN_BUFFER) {
            try {
                return new String(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength(), encoding);
            } catch (UnsupportedEncodingException e) {
                throw connection.getErrorFactory().createError(e);
            }
        }
        // A file column is read to the end in 1024-character chunks.
        StringBuffer result = new StringBuffer();
        char[] buffer = new char[1024];
        boolean finished = false;
        while (!finished) {
            int amount = 0;
            try {
                amount = fileReaders[col].read(buffer, 0, buffer.length);
            } catch (IOException e) {
                throw connection.errorFactory.createError(e);
            }
            if (amount == -1) {
                finished = true;
            } else {
                result.append(buffer, 0, amount);
            }
        }
        return result.toString();
    }

    /**
     * Each typed getter follows one pattern: it fails with 6156 on a closed column, converts the
     * slice when the value is IN_MEMORY, and otherwise converts the whole buffer through
     * ByteConverter.
     */
    final BigDecimal getBigDecimal(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toBigDecimal(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toBigDecimal(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    final double getDouble(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toDouble(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toDouble(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    final float getFloat(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toFloat(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toFloat(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    final long getLong(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toLong(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toLong(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    final int getInt(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toInt(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toInt(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    final short getShort(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toShort(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toShort(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    /**
     * Any nonzero byte reads as true.
     */
    final boolean getBoolean(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toByte(byteValues[col], offsets[col], lengths[col]) != 0;
        }
        return ByteConverter.toByte(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength()) != 0;
    }

    /**
     * Yields the SqlDateTime that ByteConverter.toDateTime builds from the stored bytes.
     */
    final SqlDateTime getGuid(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toDateTime(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toDateTime(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    final byte getByte(int col) throws SQLException {
        if (closed[col]) {
            throw connection.getErrorFactory().createError(6156);
        }
        if (storageKinds[col] == CsvColumn.IN_MEMORY) {
            return ByteConverter.toByte(byteValues[col], offsets[col], lengths[col]);
        }
        return ByteConverter.toByte(lobBuffers[col].getBytes(), 0, lobBuffers[col].getLength());
    }

    static {
        footprint = "$Revision: #1 $";
    }
}
