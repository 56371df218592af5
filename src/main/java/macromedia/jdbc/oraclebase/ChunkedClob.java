/*
 * Splits each read and write into calls of at most chunkSize chars on the chained clob, carrying
 * the array offset and clob position forward between calls; other operations pass through from
 * DelegatingClob, except getMaxLength.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

public class ChunkedClob extends DelegatingClob {

    private static String footprint = "$Revision: #1 $";

    private int chunkSize;

    /**
     * getMaxLength() always returns 0 for Chunked ClobSource.
     */
    public ChunkedClob(int chunkSize, AbstractClob chained,
            ErrorFactory errorFactory) {

        super(chained, errorFactory);

        this.chunkSize = chunkSize;
    }

    public int getChars(char[] destChars, int destOffset, long clobOffset,
            int numCharsToRead) throws SQLException {

        int charsLeftToRead = numCharsToRead;
        // Advances by the count the chained clob reports, not by the requested chunk; with
        // chunkSize 100 and 250 chars the calls ask for 100, 100, then 50.
        while (charsLeftToRead > 0) {
            int readChunkSize = chunkSize;
            if (charsLeftToRead < readChunkSize) {
                readChunkSize = charsLeftToRead;
            }

            int charsReadThisCall = chained.getChars(destChars,
                    destOffset, clobOffset, readChunkSize);

            charsLeftToRead -= charsReadThisCall;
            destOffset += charsReadThisCall;
            clobOffset += charsReadThisCall;
        }
        // Returns the requested count, not a sum of the chained results.
        return numCharsToRead;
    }

    /**
     * Writes the chars to the chained clob in chunks.
     */
    public int setChars(long clobOffset, char[] sourceChars, int offset,
            int numCharsToWrite) throws SQLException {

        int charsLeftToWrite = numCharsToWrite;
        int writeChunkSize = chunkSize;

        while (charsLeftToWrite > 0) {
            int currentWriteChunkSize = writeChunkSize;
            if (charsLeftToWrite < writeChunkSize) {
                currentWriteChunkSize = charsLeftToWrite;
            }

            int charsWrittenThisCall = chained.setChars(clobOffset,
                    sourceChars, offset, currentWriteChunkSize);

            charsLeftToWrite -= charsWrittenThisCall;
            offset += charsWrittenThisCall;
            clobOffset += charsWrittenThisCall;

        }
        // Likewise reports numCharsToWrite as written once the loop ends.
        return numCharsToWrite;
    }

    /**
     * Overrides the delegating version, so the chained clob's limit is not passed through.
     */
    public long getMaxLength() {
        return 0;
    }
}
