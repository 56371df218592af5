package macromedia.mysqlutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Buffer manager for temporary buffers.
 *
 * <p> The implementation chunks temp buffers into
 * pages with configurable page sizes.  Pages that do not fit
 * in memory are swapped out to a temporary file.</p>
 *
 */
public class PagedTempBuffer implements UtilTempBuffer
{
    private static String footprint = "$Revision: #4 $";

    // Index into the blocks array of the page accessed last.
    // readBytes reuses that page directly when its pageIndex is the
    // page it is looking for.
    private long lastBlock;

    private TempBufferPage[] blocks;
    private long blockCount;
    private long maxBlocks;
    private byte[] scratch;
    private int blockSize;
    private long blockShift;

    private File tempFile;
    private RandomAccessFile randomAccessFile;
    private InputStream inputStream;
    private OutputStream outputStream;

    long length;

    // whether pages in use may be swapped out to the temp file
    boolean swappable;
    
    // set once allocating a new page ran out of memory
    boolean memoryFull;
    
    /**
     * Constructs a PagedTempBuffer with a default block size of 16K
    *
     */
    public PagedTempBuffer()
    {
        initialize(128,16);
    }

    /**
     * Constructs a PagedTempBuffer from a total size of
     * <code>blockSize</code>K, split into a page count and a
     * power of two block size.
     *
     * @param blockSize - Size in Kilobytes
     */
    public PagedTempBuffer(int blockSize)
    {
        int pages = blockSize;
        int ksize = 1;
        if (pages%2 == 0)
        {
            while (ksize < 6 && pages % (2 << ksize) == 0)
            {
                ++ksize;
            }
            // ksize should be a power of two, which is what this value is
            ksize = 1 << (ksize);
            pages = blockSize / ksize;
        }
        initialize(pages,ksize);
    }
    
    /**
     * Constructs a PagedTempBuffer with a page count of
     * <code>maxPages</code> and a block size of
     * <code>blockSize</code>K
     *
     * @param maxPages  - maximum number of pages
     * @param blockSize - Block size in Kilobytes  Must be a power of 2
     *
     */
    public PagedTempBuffer(int maxPages, int blockSize)
    {
        initialize(maxPages,blockSize);
    }

    /**
     * Resets the buffer to an empty state with the given page settings.
    *
     * @param maxPages  - maximum number of pages
     * @param blockSize - Block size in Kilobytes  Must be a power of 2
     */
    public void initialize(int maxPages, int blockSize)
    {
        blocks = null;
        lastBlock = 0;
        blockCount = 0;
        maxBlocks = (long)maxPages;
        setBlockSize(blockSize);
        tempFile = null;
        randomAccessFile = null;
        length = 0L;
        inputStream = null;
        outputStream = null;
        scratch = new byte[256];
        swappable = true;
    }
    
    /**
     * Writes a single byte into the buffer at the specified
     * <code>offset</code>.  Passing in a <code>offset</code> equal to
     * the size of the temp buffer effectively appends data to the
     * buffer.
     *
     * @param offset    Offset to write the new byte to
     * @param value     Byte to write to the buffer
    *
     * @return the number of bytes written, negated if not all could be written
     *
     */
    public int writeByte(long offset, byte value)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        scratch[0] = value;
        return writeBytes(offset,scratch,0,1);
    }
    
    /**
     * Write the specified array of bytes to the buffer at the
     * specified <code>offset</code>
     *
     * @param offset    Offset to write the new value
     * @param values    Byte Array to write to the buffer
     *
     * @return the number of bytes written, negated if not all could be written
     *
     * @see UtilTempBuffer#writeBytes(long,byte[])
     **/
    public int writeBytes(long offset, byte[] values)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        return writeBytes(offset,values,0,values.length);
    }

    /**
     * Write the specified array of bytes to the buffer at the
     * specified <code>offset</code>
     *
     * @param offset    Offset to write the new value
     * @param dataProvider    Byte Array to write to the buffer
     * @param bufferOffset    offset into dataProvider to start writing from
     * @param length    Number of bytes to write
     *
     * @return the number of bytes written, negated if not all could be written
     *
     * @see UtilTempBuffer#writeBytes(long,byte[],int,int)
     **/    
    public int writeBytes(long offset, byte[] dataProvider, int bufferOffset ,
                          int length)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (offset < 0L)
            throw new ErrorCodeException(1023,
                                         "offset can not be negative.");
        if (dataProvider == null)
        {
            throw new ErrorCodeException(1023,
                                         "buffer can not be null.");
        }
        if (bufferOffset < 0 || bufferOffset > dataProvider.length)
            throw new ErrorCodeException(1023,
                                         "invalid bufferOffset.");
        if (length < 0)
            throw new ErrorCodeException(1023,
                                         "length can not be negative.");

        if (offset > this.length)
            throw new ErrorCodeException(1023,
                                         "specified offset extends beyond current end of buffer.");

        if (length > dataProvider.length - bufferOffset)
            length = dataProvider.length - bufferOffset;

        if (length == 0)
            return 0;

        TempBufferPage block;
        long blockNum = offset>>(int)blockShift;
        block = null;
        boolean tooBig = false;
        int totalWritten = 0;
        int off;
        int len;
        while (true)
        {
            off = (int)(offset&(blockSize-1));
            len = blockSize-off;
            if (len > length)
                len = length;

            // a page that is overwritten completely or lies past the
            // end of the buffer need not be read from the temp file
            boolean initRequired = true;
            if (len == blockSize ||
                (offset >= this.length && off == 0) )
                initRequired = false;

            block = getBlock(blockNum, initRequired);
            if (block == null)
            {
                tooBig = true;
                break;
            }
            block.inUse = true;
            
            System.arraycopy(dataProvider,bufferOffset,block.data,off,len);
            offset += len;
            length -= len;
            totalWritten += len;
            if (length == 0)
                break;
            bufferOffset += len;
            blockNum++;
        }

        if (offset > this.length)
            this.length = offset;

        if (tooBig)
            return -totalWritten;
        return totalWritten;
    }

    /**
     * Writes an int into the buffer at the current length.
     *
     * @param value     int value to write to the buffer at the current
     *                  length of the buffer.
    *
     * @return the number of bytes written, negated if not all could be written
     *
     */
    public int writeInt(int value)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        scratch[0] = (byte)((value >>> 24) & 0xFF);
        scratch[1] = (byte)((value >>> 16) & 0xFF);
        scratch[2] = (byte)((value >>>  8) & 0xFF);
        scratch[3] = (byte)(value & 0xFF);
        return writeBytes(this.length, scratch,0,4);
    }

    /**
     * Writes an int into the buffer at the specified <code>offset</code>
    *
     * @param offset    Offset to write the new value
     * @param value     int value to write to the buffer.
    *
     * @return the number of bytes written, negated if not all could be written
     *
     */
    public int writeInt(long offset, int value)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        scratch[0] = (byte)((value >>> 24) & 0xFF);
        scratch[1] = (byte)((value >>> 16) & 0xFF);
        scratch[2] = (byte)((value >>>  8) & 0xFF);
        scratch[3] = (byte)(value & 0xFF);
        return writeBytes(offset, scratch,0,4);
    }

    /**
     * Writes an long into the buffer at the current length.
     *
     * @param value     long value to write to the buffer at the current
     *                  length of the buffer.
    *
     * @return the number of bytes written, negated if not all could be written
     *
     */    
    public int writeLong(long value)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        scratch[0] = (byte)((value >>> 56) & 0xFF);
        scratch[1] = (byte)((value >>> 48) & 0xFF);
        scratch[2] = (byte)((value >>> 40) & 0xFF);
        scratch[3] = (byte)((value >>> 32) & 0xFF);
        scratch[4] = (byte)((value >>> 24) & 0xFF);
        scratch[5] = (byte)((value >>> 16) & 0xFF);
        scratch[6] = (byte)((value >>>  8) & 0xFF);
        scratch[7] = (byte)(value & 0xFF);
        return writeBytes(this.length, scratch,0,8);
    }

    /**
     * Reads the single byte at the specified <code>offset</code>
    *
     * @param offset    Offset to read from
    *
     * @return the byte stored at offset
     *
     * @throws ErrorCodeException
     */
    public byte readByte(long offset)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (readBytes(offset, scratch, 0, 1) != 1)
            throw new ErrorCodeException(1016);
        return scratch[0];
    }

    /**
     * Reads <code>length</code> number of bytes at <code>offset</code>.
    *
     * @param offset    Offset to read from
     * @param length    Number of bytes to read
    *
     * @return byte[] filled with the next <code>length</code> number
     *         of bytes, or less if there are less than <code>length</code>
     *         bytes remaining.
     *
     */
    public byte[] readBytes(long offset,int length)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (offset+length > this.length)
            length = (int)(this.length-offset);
        byte[] values = new byte[length];
        int l = readBytes(offset,values,0,length);
        if (l != length)
            throw new ErrorCodeException(1016);
        return values;
    }
    
    /**
     * Read the bytes starting at <code>offset</code> and length
     * <code>length</code> into the specified Byte Array at the
     * specified <code>bufferOffset</code>.
    *
     * @param offset    Offset to read from
     * @param dataProvider    Byte Array to read into
     * @param bufferOffset    offset into dataProvider to start reading into
     * @param length    Number of bytes to read
    *
     * @return int of the number of bytes actually read, should be
     *         equal to <code>length</code>
    *
     * @see UtilTempBuffer#readBytes(long,byte[],int,int)
     *
     */
    public int readBytes(long offset, byte[] dataProvider, int bufferOffset,
                         int length)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (offset < 0L)
            throw new ErrorCodeException(1023,
                                         "offset can not be negative.");
        if (dataProvider == null)
            throw new ErrorCodeException(1023,
                                         "dataProvider cannot be null");
        if (bufferOffset < 0 || bufferOffset > dataProvider.length)
            throw new ErrorCodeException(1023,
                                         "invalid bufferOffset");
        if (length <= 0)
        {
            if (length == 0)
                return 0;
            else
                throw new ErrorCodeException(1023,
                                             "length can not be negative.");
        }
        if (offset > this.length)
            throw new ErrorCodeException(1023,
                                         "specified offset extends beyond current end of buffer.");

        if (offset+length > this.length)
        {
            length = (int)(this.length-offset);
        }

        if (bufferOffset+length > dataProvider.length)
        {
            ErrorCodeException
                e = new ErrorCodeException(
                          1023,
                          "insufficient space in specified buffer");
            throw e;
        }

        TempBufferPage block;
        long blockNum = offset>>(int)blockShift;
        block = null;
        int totalRead = 0;
        int off;
        int len;

        if (blocks != null && blocks[(int)lastBlock] != null)
        {  // last block is defined.
            while (true)
            {
                off = (int)(offset&(blockSize-1));
                len = blockSize-off;
                if (len > length)
                    len = length;

                if (lastBlock == blockNum &&
                    blocks[(int)lastBlock].pageIndex == blockNum &&
                    (blocks[(int)lastBlock].data.length-off >= len))
                {
                    // I do not have to read in from temp buffer
                    block = blocks[(int)lastBlock];
                }
                else
                    block = getBlock(blockNum, true);

                System.arraycopy(block.data,off, dataProvider,bufferOffset,len);
                totalRead += len;
                length -= len;
                if (length == 0)
                    break;
                bufferOffset += len;
                offset += len;
                blockNum++;
            }
        }
       
        return totalRead;
    }

    /**
     * Reads an int from the buffer at the <code>offset</code> specified.
    *
     * @param offset    Offset to read from
    *
     * @return the next 32 bits, expressed as an int value, -1 if fewer
     *         than 4 bytes could be read.
     *
     */
    public int readInt(long offset)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (readBytes(offset, scratch, 0, 4) != 4)
            return -1;
        return (((scratch[0] & 0xff) << 24) +
                ((scratch[1] & 0xff) << 16) +
                ((scratch[2] & 0xff) <<  8) +
                ((scratch[3] & 0xff)      ));
    }

    /**
     * Reads a long from the buffer at the <code>offset</code> specified.
    *
     * @param offset    Offset to read from
    *
     * @return the next 64 bits, expressed as a long value, -1 if fewer
     *         than 8 bytes could be read.
     *
     */

    public long readLong(long offset)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (readBytes(offset, scratch, 0, 8) != 8)
            return -1L;
        return (((scratch[0] & 0xffl) << 56) +
                ((scratch[1] & 0xffl) << 48) +
                ((scratch[2] & 0xffl) << 40) +
                ((scratch[3] & 0xffl) << 32) +
                ((scratch[4] & 0xffl) << 24) +
                ((scratch[5] & 0xffl) << 16) +
                ((scratch[6] & 0xffl) <<  8) +
                ((scratch[7] & 0xffl)      ));
    }

    /**
     * Returns an input stream based on the contents of this temp buffer
     *
     * @return starting at offset 0, an input stream for reading the
     *         contents of this temp buffers page system.
     *
     * @see java.io.InputStream
     */
    public InputStream getInputStream()
    {

        closeInput();
        inputStream = new TempBufferInputStream(this);
        return inputStream;
    }

    /**
     * Returns a page systems output stream.  All bytes written to
     * the output stream get written out at the current length of
     * this buffer.
     *
     * @return An OutputStream to this page system, such that all
     *         writes go to the current length of the buffer
     *
     * @see java.io.OutputStream
     *
     */
    public OutputStream getOutputStream()
    {
        closeOutput();
        outputStream = new TempBufferOutputStream(this);
        return outputStream;
    }


    /**
     * Sets the length of this buffer.  If the specified
     * <code>newLength</code> is less than the current length, the buffer
     * is truncated at that size.
     *
     * @param newLength    New length of this buffer
     */
    public void setLength(long newLength)
        throws ErrorCodeException
    {
        int blockStart;
        length = newLength;
        closeInput();
        closeOutput();
        // clear out existing blocks from this block to the end
        blockStart = 1+(int)newLength / blockSize;
        for (int i=blockStart; i < blockCount; i++)
        {
            TempBufferPage page = blocks[i];
            if (page != null)
                page.reset();
        }
        
        if (randomAccessFile != null)
        {
            try
            {
                randomAccessFile.setLength(newLength);
            }
            catch (IOException e)
            {
                throw new ErrorCodeException(
                    1015,
                    e.getMessage());
            }
        }
    }

    
/**
 * Clears the PagedTempBuffer
 *
 * @see UtilTempBuffer#clear()
 */
    public void clear()
        throws macromedia.mysqlutil.ErrorCodeException
    {
        length = 0;
        closeInput();
        closeOutput();

        // clear out all existing blocks
        for (int i = 0; i < blockCount; i++)
        {
            TempBufferPage page = blocks[i];
            if (page != null)
                page.reset();
        }
        
        if (randomAccessFile != null)
        {
            try
            {
                randomAccessFile.setLength(0);
            }
            catch (IOException e)
            {
                throw new ErrorCodeException(
                    1015,
                    e.getMessage());
            }
        }
    }

/**
 * Completely destroys the <code>PagedTempBuffer</code>
 *
 * @param destroyBuffer  the PagedTempBuffer is only cleared if
 *                       false is passed.  If true is passed the
 *                       temp file is closed and deleted and all
 *                       pages are released.
 * 
 */    
    public void destroy(boolean destroyBuffer)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (!destroyBuffer)
            clear();
        else
        {
            length = 0;
            closeInput();
            closeOutput();
            if (randomAccessFile != null)
            {
                try
                {
                    randomAccessFile.close();
                    randomAccessFile = null;

                    AccessController.doPrivileged(
                        new PrivilegedAction() {
                            public Object run() {
                                tempFile.delete();
                                return null;
                            }
                        });
                    tempFile =null;
                }
                catch (IOException e)
                {
                }
            }
        
            if (blocks != null)
            {
                for (int i=0; i < blockCount; i++)
                    blocks[i] = null;
                blockCount = 0;
                memoryFull = false;
            }
        }
    }

    /**
    * Returns the current size of the buffer
    *
    */        
    public long getLength()
    {
        return length;
    }

    private final void setBlockSize(int size)
    {
        // derive the block shift from the highest bit of the size in KBytes
        if (size != 16)
        {
            int r=0;
            for (r=1; r < 54; r++)
            {
                if ((size >> r) == 0)
                {
                    blockShift = 10 + r - 1;  // shift 10 is a block size of 1K
                    break;
                }
            }
            if (r == 54)
            {
                Assertions.check("Invalid block size specified.  Block size is in KBytes and must be a power of 2",false);
                blockShift = 14;  // set block size to default
            }
            blockSize = 1<<((int)blockShift);

            Assertions.check("Blocksize should be a power of two",
                             blockSize == size<<10);
        }
        else
        {
            blockShift = 14;  // 16K page size
            blockSize = 1<<((int)blockShift);            
        }
    }

    private final TempBufferPage getBlock(long block, boolean init)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        long bindex = block;
        if (memoryFull)
        {
            if (blockCount == 0)
                throw new java.lang.OutOfMemoryError();
            else
            {
                bindex = block%blockCount;  // reuse the allocated pages
            }
        }
        else
        {
            if (block < maxBlocks)
                bindex = block;
            else
            {
                bindex = block % maxBlocks;  // reuse the allocated pages
            }
            if (blocks == null || bindex >= blocks.length)
            {
                TempBufferPage[] temp;
                temp = new TempBufferPage[
                    (int)Math.min(bindex+100, maxBlocks)];
                if (blocks != null)
                {
                    for (int i=0; i < blocks.length; i++)
                        temp[i] = blocks[i];
                }
                blocks = temp;
            }
        }
        if (blocks == null)
            throw new java.lang.OutOfMemoryError();

        if (blocks[(int)bindex] == null)
        {
            // get a new block
            try {
                blocks[(int)bindex] = new TempBufferPage(blockSize);
                blockCount++;
            }
            catch (java.lang.OutOfMemoryError e)
            {
                // Stop allocating memory for storage stream data
                // just run on the file system
                memoryFull = true;
                if (blockCount == 0)
                    throw new java.lang.OutOfMemoryError();
                bindex = block%blockCount;  // reuse the allocated pages
            }
        }
        TempBufferPage p = blocks[(int)bindex];
        
        if (p.pageIndex != block)
        {
            if (p.inUse)
            {
                if (swappable) // if ok to swap it out
                    writeBlock(p);
                else
                {
                    return null;
                }
            }
            p.pageIndex = block;
            p.inUse = false;  
            // get block from temp file and set it into
            // temp buffer if necessary
            if (init)
            {
                readBlock(p);
                p.inUse = false;  // fix so I do not think this is in use
            }
        }
        lastBlock = bindex;
        return blocks[(int)bindex];
    }

    private final RandomAccessFile openFile()
        throws macromedia.mysqlutil.ErrorCodeException
    {
        if (randomAccessFile == null)
        {
            try
            {
                tempFile = TempFiles.createTempFile("ddtb");
                try
                {
                    randomAccessFile = (RandomAccessFile)AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws IOException {
                                return new RandomAccessFile(tempFile, "rw");
                            }
                        });
                }
                catch (PrivilegedActionException e)
                {
                    throw (IOException)e.getException();
                }
            }
            catch (IOException e)
            {
                throw new ErrorCodeException(
                    1012,
                    e.getMessage());
            }
        }
        return randomAccessFile;
    }

    private final void writeBlock(TempBufferPage block)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        RandomAccessFile ra=openFile();
        long pos = block.pageIndex<<(int)blockShift;
        try
        {
            ra.seek(pos);
            ra.write(block.data);
        }
        catch (IOException e)
        {
            throw new ErrorCodeException(
                1013,
                e.getMessage());
        }
    }

    private final void readBlock(TempBufferPage block)
        throws macromedia.mysqlutil.ErrorCodeException
    {
        RandomAccessFile ra=openFile();
        long pos = block.pageIndex<<(int)blockShift;
        try
        {
            ra.seek(pos);
            ra.read(block.data);
        }
        catch (IOException e)
        {
            throw new ErrorCodeException(
                1014,
                e.getMessage());
        }        
    }

    private final void closeInput()
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
                inputStream = null;
            }
            catch (IOException e)
            {
            }
        }
    }

    private final void closeOutput()
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
                outputStream = null;
            }
            catch (IOException e)
            {
            }
        }
    }
    
    protected void finalize()
        throws java.lang.Throwable
    {
        destroy(true);
    }
}
