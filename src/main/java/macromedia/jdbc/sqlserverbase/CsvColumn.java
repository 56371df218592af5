package macromedia.jdbc.sqlserverbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * A column of a CSV file as CsvStreamParser fills it: its description (name, ordinal, encodings,
 * SQL type ...) and its value in each of the parser's row slots, by slot index. This class keeps
 * a value as text (a column ColumnSet.appendColumn adds for a field beyond the described ones);
 * ColumnValueStore keeps the bytes as they were read. A value may name a file instead
 * ({DD LOBFILE "name"}, see decodeString), which openFile opens.
 */
class CsvColumn {
    private static String footprint = "$Revision: #1 $";

    /** storage: the value is a slice of the caller's array (offsets/lengths). */
    static final int IN_MEMORY = 0;
    /** storage: the value was copied into a buffer of the column. */
    static final int IN_BUFFER = 1;
    /** storage: the value is the content of the file fileNames names. */
    static final int IN_FILE = 2;

    String name;
    BaseConnection connection;
    int ordinal;
    String encoding;
    String compareEncoding;
    String outputEncoding;
    int position;
    int searchable;
    int sqlType;
    int precision;
    int scale;
    int displaySize;
    boolean nullable;
    /** The directory relative file names of the values are found in (the CSV file's). */
    File directory;
    boolean autoCommit;

    int columnCount;
    int[] storageKinds;
    /** Set for a slot whose field is empty (SQL NULL). */
    boolean[] closed;
    String[] fileNames;
    RandomAccessFile[] randomAccessFiles;
    FileDescriptor[] fileDescriptors;
    FileInputStream[] fileInputStreams;
    BufferedReader[] fileReaders;
    int[] offsets;
    int[] lengths;
    long[] longValues;

    private StringBuffer[] text;

    CsvColumn(String name, BaseConnection connection, int ordinal) {
        this.name = name;
        this.connection = connection;
        this.ordinal = ordinal;
        // A column made this way starts with one row slot.
        allocate(1);
    }

    CsvColumn() {
    }

    /**
     * Replaces every per-slot array, so every slot starts with no value, IN_MEMORY and not closed.
     */
    void allocate(int slots) {
        columnCount = slots;
        storageKinds = new int[slots];
        closed = new boolean[slots];
        fileNames = new String[slots];
        randomAccessFiles = new RandomAccessFile[slots];
        fileDescriptors = new FileDescriptor[slots];
        fileInputStreams = new FileInputStream[slots];
        fileReaders = new BufferedReader[slots];
        offsets = new int[slots];
        lengths = new int[slots];
        longValues = new long[slots];
        text = new StringBuffer[slots];
    }

    void reset(int col) {
        storageKinds[col] = IN_MEMORY;
        text[col] = null;
        closed[col] = false;
        // Only a slot that names a file can have one open.
        if (fileNames[col] != null) {
            closeFile(col);
            fileNames[col] = null;
        }
    }

    private StringBuffer textOf(int col) {
        if (text[col] == null) {
            text[col] = new StringBuffer();
        }
        return text[col];
    }

    void storeChars(int col, char[] data, int offset, int length) throws SQLException {
        writeChars(col, data, offset, length);
    }

    void writeChars(int col, char[] data, int offset, int length) throws SQLException {
        // A closed (NULL) slot ignores the characters, so its value stays null.
        if (!closed[col]) {
            textOf(col).append(data, offset, length);
        }
    }

    void storeBytes(int col, byte[] data, int offset, int length) throws SQLException {
        writeBytes(col, data, offset, length);
    }

    void writeBytes(int col, byte[] data, int offset, int length) throws SQLException {
        if (closed[col]) {
            return;
        }
        try {
            // Bytes are decoded with the column's encoding; an unknown encoding name becomes an
            // SQLException from the connection's error factory.
            textOf(col).append(new String(data, offset, length, encoding));
        } catch (UnsupportedEncodingException e) {
            throw connection.getErrorFactory().createError(e);
        }
    }

    /** Drops the last amount characters (the blanks after an unquoted value). */
    void trimLength(int col, int amount) {
        StringBuffer value = textOf(col);
        // With "abc  " and amount 2 the value becomes "abc"; an amount above the length throws
        // StringIndexOutOfBoundsException.
        value.setLength(value.length() - amount);
    }

    /** The value names a file: the length characters from offset of it. */
    void decodeString(int col, int offset, int length) throws SQLException {
        // For {DD LOBFILE "a.txt"}, offset 13 and length 5 give a.txt. The text itself is kept.
        fileNames[col] = textOf(col).substring(offset, offset + length);
        storageKinds[col] = IN_FILE;
    }

    /** The text is a copy already; it only counts as taken out of the read buffer. */
    void flushToLob(int col) throws SQLException {
        if (storageKinds[col] == IN_MEMORY) {
            storageKinds[col] = IN_BUFFER;
        }
    }

    Object getValue(int col) {
        // Null for a slot nothing was written to, or a closed one.
        return text[col];
    }

    void clearValue(int col) {
        text[col] = null;
    }

    void clearLob(int col) {
        text[col] = null;
    }

    void releaseLob(int col) {
    }

    /** Opens the file the value of slot col names, relative to the CSV file's directory. */
    final void openFile(int col) throws SQLException {
        File file = new File(fileNames[col]);
        // A relative name with no directory set is resolved against the process's working
        // directory.
        if (!file.isAbsolute() && directory != null) {
            file = new File(directory, fileNames[col]);
        }
        try {
            randomAccessFiles[col] = new RandomAccessFile(file, "r");
            fileDescriptors[col] = randomAccessFiles[col].getFD();
            // The stream and the reader share the RandomAccessFile's descriptor; closeFile closes
            // only the RandomAccessFile.
            fileInputStreams[col] = new FileInputStream(fileDescriptors[col]);
            fileReaders[col] = new BufferedReader(new InputStreamReader(fileInputStreams[col], encoding));
            // Starts at 0 for each file opened; closeFile sets it back to 0.
            longValues[col] = 0;
        } catch (IOException e) {
            // An unknown encoding is also an IOException here, and becomes an SQLException like a
            // failed open.
            throw connection.getErrorFactory().createError(e);
        }
    }

    final void closeFile(int col) {
        try {
            if (randomAccessFiles[col] != null) {
                randomAccessFiles[col].close();
            }
        } catch (IOException e) {
        }
        randomAccessFiles[col] = null;
        fileDescriptors[col] = null;
        fileInputStreams[col] = null;
        fileReaders[col] = null;
        longValues[col] = 0;
    }
}
