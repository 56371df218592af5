package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.sql.SQLException;

import macromedia.oracleutil.PagedTempBuffer;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.CodecException;

/**
 * Holds the Clob as bytes in a PagedTempBuffer, two bytes per char, high byte first; char position
 * p (1-based) starts at byte 2*(p-1).
 */
public class BufferedClob extends AbstractClob {
    
    private static String footprint = "$Revision: #1 $";
    
    private PagedTempBuffer store;
    
    public BufferedClob(ErrorFactory errorFactory, PagedTempBuffer store) 
		throws SQLException  {
        
        super(errorFactory);
        this.store = store;
    }
    
    public BufferedClob(ErrorFactory errorFactory, Reader inputStream) 
		throws SQLException  {
        super(errorFactory);
        
        long currentBytePosition = 0;
        
        try {
            // An exception thrown while reading or storing is turned into an SQLException by the
            // factory below.
            store = new PagedTempBuffer(2, 16);
        
            int numCharsToRead = 1024;
            
            char[] charData = null;
            byte[] byteData = null;
            charData = new char[numCharsToRead];
            // Two bytes per char, so 1024 chars need 2048 bytes.
            byteData = new byte[numCharsToRead * 2]; //double size
            
            int charsThisCall = inputStream.read(charData);
            while (charsThisCall != -1) {
                
                // each char is stored as two bytes, high byte first
                int writeIdx = 0;
                for (int i = 0; i < charsThisCall; i++) {
                    byteData[writeIdx++] = (byte) ((charData[i] >>> 8) & 0xFF);
                    byteData[writeIdx++] = (byte) ((charData[i] >>> 0) & 0xFF);
                }
                
                store.writeBytes(currentBytePosition, byteData,
                        0, writeIdx);
                currentBytePosition += writeIdx;
                charsThisCall = inputStream.read(charData);
                
            }
        } catch (Exception cause) {
            throw errorFactory.fromException(cause);
        }
    }
    
    
    /**
     * Returns <code>true</code> if {@link #search} can be used on
     * this clob.  This always returns <code>true </code>since
     * <code>BufferedClob</code> fully supports {@link #search}.
     */
    public boolean supportsSearch() {
        return true;
    }
    
    
    /**
     * Searches for the first occurrence of the given search pattern,
     * beginning at position <code>start</code>.
     *
     * @param pattern The <code>String</code> search term.
     * @param start Offset within the Clob to start the search.
     * @return the position of the match, or -1 if it is not found.
     * @exception SQLException Throws SQLException if the search failed. 
     */
    public long search(String pattern, long start) throws SQLException {
        
        // Byte offset at which the stored data ends; e.g. 10 chars end at byte 20.
        long limitOffsetB = 2 * length();
        
        // Converts the 1-based char start to a byte offset; e.g. start 3 gives byte 4.
        long currentBytePos = 2 * (start - 1);
        
        long patternWriteIdx = 0;
        
        long firstPossibleStart = currentBytePos;
        
        byte[] currentByte = new byte[2];
        
        try {
            while (patternWriteIdx < pattern.length()) {
                if (currentBytePos == limitOffsetB) {
                    return -1;
                }
                
                char nextChar;
                
                nextChar = pattern.charAt((int) patternWriteIdx);
                
                patternWriteIdx++;
                
                store.readBytes(currentBytePos, currentByte, 0,
                        2);
                currentBytePos = currentBytePos + 2;
                
                if (nextChar != (((currentByte[0] & 0xFF) << 8) +
                        (currentByte[1] & 0xFF))) {
                    
                    // On a mismatch, matching restarts at the first pattern char, one char after
                    // the previous candidate start, scanning forward until that char appears.
                    patternWriteIdx = 0;
                    nextChar = pattern.charAt((int) patternWriteIdx);
                    patternWriteIdx++;
                    currentBytePos = firstPossibleStart + 2;
                    
                    while (true) {
                        if (currentBytePos >= limitOffsetB) {
                            return -1;
                        }
                        
                        store.readBytes(currentBytePos, currentByte, 0,
                                2);
                        currentBytePos = currentBytePos + 2;
                        if ((nextChar == (((currentByte[0] & 0xFF) << 8) +
                                (currentByte[1] & 0xFF)))) {
                            // The char just read becomes the new candidate start.
                            firstPossibleStart = currentBytePos - 2;
                            break;
                        }
                    }
                }
                
            }
            
        } catch (Exception cause) {
            throw super.exceptions.fromException(cause);
        }
        
        // Converts the byte offset back to a 1-based char position; e.g. byte 4 gives position 3.
        return firstPossibleStart / 2 + 1;
    }
    
    
    /**
     * Reads chars from the store.
     * @return the number of chars read.
     */
    public int getChars(char[] destChars, int destOffset,
            long clobOffset, int destLen) throws SQLException {
        
        try {
            byte[] writeBytes = new byte[destLen * 2];
            // The store may return fewer bytes than asked when the read runs past the end; only
            // those are decoded.
            int bytesActuallyRead = store.readBytes((clobOffset - 1) * 2,
                    writeBytes, 0, destLen * 2);
            int destOffsetCurrent = destOffset;
            int srcOffset = 0;
            while (srcOffset < bytesActuallyRead) {
                destChars[destOffsetCurrent++] =
                        (char) ((( (int) writeBytes[srcOffset] & 0xFF)
				<< 8) | (( (int) writeBytes[srcOffset + 1]) & 0xFF));
                srcOffset = srcOffset + 2;
            }
            
            // Chars actually read, half the bytes.
            return bytesActuallyRead/2;
            
        } catch (Exception cause) {
            throw super.exceptions.fromException(cause);
        }
    }
    
    
    /**
     * Writes chars to the store.
     * @return the number of chars which were actually copied.
     */
    public int setChars(long clobOffset, char[] chData, int chOffset,
            int chLen) throws SQLException {
        
        try {
            byte[] writeBytes = (CharUtil.charsToBytesBE(chData, chOffset, chLen));
            
            
            // Writes use the same 1-based position-to-byte mapping as reads.
            long writePosition = (clobOffset - 1) * 2;
            
            int numBytesWritten = store.writeBytes(writePosition,
                            writeBytes, 0, writeBytes.length);
            
            return numBytesWritten/2;
            
        } catch (CodecException cause) {
            throw super.exceptions.fromException(cause);
        }
	}    
    
    
    /**
     * Causes the store to truncate itself to the given
     * number of chars.
     */
    public void truncate(long charCount) throws SQLException {
        
        try {
            // Truncation is also in bytes, two per char.
            store.setLength(charCount * 2);
        } catch (macromedia.oracleutil.CodecException cause) {
            throw super.exceptions.fromException(cause);
        }
    }
    
    
    public long length() throws SQLException {
        // Stored bytes divided by two gives the char count.
        return store.length() / 2;
    }
    
    /**
     * Closes the store of this clob.
     */
    public void close() throws SQLException {
        
        try {
          store.release(true);
        } catch (macromedia.oracleutil.CodecException cause) {
            throw super.exceptions.fromException(cause);
        }
    }
    
    
}
