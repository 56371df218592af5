/*
 * Applies the same windowed cache to chars: fillWindow loads the missing parts of the requested
 * range from the inner clob into a char array indexed by 1-based offset and keeps one contiguous
 * window, and readAt then copies out of it. writeAt discards the cache before forwarding, so later
 * reads reallocate the array at the current length.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

public class CachedClob extends ChainedClob
{
    private static String footprint = "$Revision: #1 $";

    private int windowStart = -1;
    private int windowEnd   = -1;
    private char[] buffer   = null;
   
    public CachedClob(ClobBase a, ErrorFactory eg)
    {
        super(a, eg);
    }
   
    public int readAt(char[] your_buffer, int loadOffset, long yourOffset, int numCharsToRead) throws SQLException
    {
        fillWindow(yourOffset, numCharsToRead);
        int offset = new Long(yourOffset).intValue();
        System.arraycopy(buffer, offset, your_buffer, loadOffset, numCharsToRead);
        return numCharsToRead;
    }
   
    public int writeAt(long yourOffset, char[] your_buffer, int sourceOffset, int numCharsToWrite) throws SQLException
    {
        // Both bounds are cleared together because fillWindow asserts that they are either both -1
        // or both set; the null buffer forces allocateBuffer to size a new array.
        windowStart = -1;
        windowEnd = -1;
        buffer = null;
        return super.inner.writeAt(yourOffset, your_buffer, sourceOffset, numCharsToWrite);
    }
   
   // Exposed to subclasses for Sub-String and Search operations etc
    protected char[] getBuffer() { return buffer; }
   
    // Expose this to subclasses because it may be useful to them
    protected void fillWindow(long clobOffset, int numCharsToRead) throws SQLException
    {
        Preconditions.check("clobOffset must be positive"        , clobOffset > 0 );
        Preconditions.check("numCharsToRead must be non-negative", numCharsToRead >= 0 );
   
        // Allocate the buffer
        allocateBuffer();
      
        // The limit here is half of Integer.MAX_VALUE, tighter than in the blob version; a larger
        // range fails with createException(6066).
        if (clobOffset + numCharsToRead > Integer.MAX_VALUE/2)
        {
            throw exceptionGenerator.createException(6066);
        }

        int off = new Long(clobOffset).intValue();
        int len = new Long(clobOffset + numCharsToRead).intValue();
        
        // bufferEnd is exclusive and windowEnd inclusive, hence the -1 whenever the window is
        // updated.
        int bufferStart  = off;
        int bufferEnd    = len;

        if (windowStart != -1 && windowEnd != -1 )
        {
            if ( bufferStart < windowStart )
            {
                int gapLen = windowStart - bufferStart;
                if ( gapLen > 0 )
                {
                    super.inner.readAt(buffer, bufferStart, off, gapLen);
                    windowStart = bufferStart;
                }
            }

            if ( bufferEnd > windowEnd )
            {
                int gapFromOffset = windowEnd + 1;
                int gapToOffset   = gapFromOffset;
                int gapLen        = bufferEnd - gapFromOffset;
                if ( gapLen > 0)
                {
                    super.inner.readAt(buffer, gapFromOffset, gapToOffset, gapLen);
                    windowEnd = bufferEnd - 1;
                }
            }
        }
        else
        {
            Preconditions.check("Invalid Cache State", windowStart == -1 && windowEnd == -1);
            int gapLen = bufferEnd - bufferStart;
            if ( gapLen > 0 )
            {
                super.inner.readAt(buffer, bufferStart, off, gapLen);
                windowStart = bufferStart;
                windowEnd   = bufferEnd - 1; 
            }
        }
    }


    private final void allocateBuffer() throws SQLException
    {
        if (buffer == null)
        {
            int length = 0;
         
            // Sizing comes from this object's own length() rather than inner.length(), and any
            // failure is reported through createException(6066). The array gets length + 1
            // elements, so offset length is still a valid index.
            try { length = new Long(length()).intValue(); }
            catch (Exception e) { throw exceptionGenerator.createException(6066); }

            buffer = new char[length + 1];
        }
    }
}
