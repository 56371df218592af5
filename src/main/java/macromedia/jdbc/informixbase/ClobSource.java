package macromedia.jdbc.informixbase;

import java.io.Reader;
import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.informixutil.StreamFactory;
import macromedia.informixutil.TempFileBuffer;

/**
 * A Clob backed by a temp file buffer.  This class attempts to respect the 1-based nature
 * of its offsets and do what IDS does.  Each character is stored as two bytes, high byte first.
 * 
 */
public class ClobSource extends LobLocator {
    
    /* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
    
    /** Where we actually write the bytes of the Clob to. */
    private TempFileBuffer source;
    
    /**
     * Allocates a new <code>ClobSource</code> object.
     * 
     * @param errorGen an exception makerand fixer
     * @param sourceData the Clob source data
     * @throws SQLException if some problem occurs
     */
    public ClobSource(ErrorBuilder errorGen, TempFileBuffer sourceData) throws SQLException {
        super(errorGen);
                
        // The buffer must already hold two bytes per character, high byte first, because read,
        // search and length all assume that layout.
        source = sourceData;
    }
    
    /**
     * Allocates a new <code>ClobSource</code> object.
     * 
     * @param errorGen an exception makerand fixer
     * @param sourceData the Clob source data
     * @throws SQLException if some problem occurs
     */
    public ClobSource(ErrorBuilder errorGen, Reader sourceData) throws SQLException {
        super(errorGen);
    
        try {
            source = new TempFileBuffer(2, 16);
            int chunk = 1024;
            char[] data = new char[chunk];
            // Two bytes are stored per character, so 1024 characters need 2048 bytes.
            byte[] writeData = new byte[data.length << 1]; //Adjust for write
            int numRead = sourceData.read(data);
            long offset = 0;
            while (numRead != -1) {
                int target = 0;
                // Split each char into its high and low byte
                // Use bit-shifting to disregard sign bit
                for (int i = 0; i < numRead;) {
                    writeData[target++] = (byte) ((data[i] >>> 8) & 0xFF);
                    writeData[target++] = (byte) (data[i++] & 0xFF);
                }
                
                // Only 2 * numRead bytes are written. offset is a 0-based byte position, not a
                // character position.
                source.writeBytes(offset, writeData, 0, target);
                offset += target;
                numRead = sourceData.read(data);
            }            
        } catch (Exception e) {
            throw errorGen.translateException(e);   
        }
    }

    /**
     * Returns <code>true</code> since we are seekable.
     * 
     * @return true
     */
    public boolean isSeekable() {
        return true;
    }
    
    /**
     * Searches for the supplied String in the ClobSource.
     * 
     * @param sendBack the String to search for.
     * @param fromIndex the position to start from
     * @return the position at which it is found, or -1 if not found
     */
    public long search(String sendBack, long fromIndex) throws SQLException {
        // Positions here are byte positions, two per character: fromIndex 3 starts at byte 4.
        long b = length() * 2;
        long currentPos = (fromIndex - 1) * 2;
        long count = sendBack.length();
        long i = 0;
        
        byte[] reader = new byte[2];
        long search = currentPos;
        
        try {
            while (i < count) {
                // An empty string skips the loop and returns fromIndex, because (fromIndex - 1) *
                // 2 / 2 + 1 equals fromIndex.
                if (currentPos == b) {
                    // We have not found it
                    return -1;
                }
                char expected = sendBack.charAt((int) i++);
                this.source.readBytes(currentPos, reader, 0, 2);
                currentPos += 2;
                // The stored bytes are rebuilt into a character in the same high-then-low order
                // the constructor wrote them.
                if (expected != 
                    (char) (((reader[0] & 0xFF) << 8) + (reader[1] & 0xFF))) {
                    // Failed to match, so look for the first character again after the last candidate
                    i = 0;
                    char first = sendBack.charAt((int) i++);
                    // The restart is one character past the last candidate. The first character is
                    // consumed by the scan, so i is already 1 when matching resumes.
                    currentPos = search + 2;
                    do {
                        if (currentPos >= b) {
                            return -1;
                        }
                        this.source.readBytes(currentPos, reader, 0, 2);
                        currentPos += 2;
                    } while (first != 
                        (char) (((reader[0] & 0xFF) << 8) + (reader[1] & 0xFF)));
                    // search holds the byte position of the new candidate; the return below turns
                    // byte 6 into character 4.
                    search = currentPos - 2;
                }
            }
        } catch (Exception e) {
            throw exceptions.translateException(e);
        }
        
        // Adjust since we want the 1-based offset
        return search / 2 + 1;

    }
    
    /**
     * Reads characters from this Clob into the supplied buffer.
     * 
     * @param targetBuffer the buffer to which the Clob should be read; will not expand
     * @param arrayIdx the location where data is to be placed
     * @param offset the offset in the Clob
     * @param length the number of characters to retrieve
     * @throws SQLException if an error occurs while reading the data
     * @return the actual number of characters read
     */
    public int read(char[] targetBuffer, int arrayIdx, long offset, int length) throws SQLException {
        try {
            // A 1-based character offset maps to a byte position: offset 1 is byte 0, and 10
            // characters need 20 bytes.
            byte[] reader = new byte[length << 1];
            int count = source.readBytes(((offset - 1) * 2), reader, 0, length << 1);
            for (int i = 0; i < count;) {
                // 2 bytes per char in Java, so manipulate 2 at a time
                targetBuffer[arrayIdx++] = (char) (((reader[i] & 0xFF) << 8) | (reader[i + 1] & 0xFF));
                i += 2;
            }
            
            // Two bytes make up one character
            return count / 2;
        } catch (Exception e) {
            throw exceptions.translateException(e);
        }
    }
    
    /**
     * Writes to a Locator at a given offset.
     * 
     * @param offset the offset to write the characters at
     * @param targetBuffer the data to write
     * @param arrayIdx the location where data is to be fetched from
     * @param length the number of characters to write
     * @throws SQLException if any I/O error occurs in trying to write to a locator
     * @return the number of characters written
     */
    public int write(long offset, char[] targetBuffer, int arrayIdx, int length) throws SQLException {
        try {
            // The byte count written is converted back to a character count by dividing by two.
            byte[] encodedByte = StreamFactory.encode(targetBuffer, arrayIdx, length);
            
            // Two bytes are stored per character
            return source.writeBytes(((offset - 1) * 2), encodedByte, 0, encodedByte.length) / 2;
        } catch (DriverException e) {
            throw exceptions.translateException(e);
        }
    }

    /**
     * Resizes the locator for the specified totalSize
     * @param totalSize the new size for the locator
     * @throws SQLException if an error occurs while truncating
     */
    public void truncate(long totalSize) throws SQLException {
        try {
            // Two bytes are stored per character
            source.setLength(totalSize * 2);
        } catch (DriverException e) {
            throw exceptions.translateException(e);
        }
    }
    
    /**
     * Returns the size of this Clob in characters.
     * 
     * @return the character length of the Clob
     */
    public long length() throws SQLException {
        // The byte size is halved to give characters: 200 bytes is 100 characters.
        return source.size() / 2;
    }
    
    /**
     * Closes the Clob
     * 
     * @throws SQLException if any I/O error occurs
     */
    public void flush() throws SQLException {
        try {
            // The temp buffer is closed even when it was supplied through the first constructor.
            source.close(true);
        } catch (DriverException e) {
            throw exceptions.translateException(e);
        }
    }
}
