package macromedia.informixutil;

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
 * A temporary buffer that keeps its pages in memory and spills pages to a temporary file
 * when more pages are needed than may be cached.
 **/
public class TempFileBuffer implements UtilTempBuffer
{
    private static java.lang.String footprint = "$Revision: #4 $";
    private long currentBlock;
    private PageBuffer[] blocks;
    private long allocatedBlocks;
    private long maxBlocks;
    private byte[] scratch;
    private int blockSize;
    private long blockShift;
    private File tempFile;
    private RandomAccessFile file;
    private InputStream inputStream;
    private OutputStream outputStream;
    long length;
    boolean canSpill;
    boolean outOfMemory;

    public TempFileBuffer()
    {
        initialize(128, 16);
    }

    public TempFileBuffer(int initsize)
    {
        int blockSizeInKB = initsize;
        int pageExp = 0;

        if (blockSizeInKB % 2 != 0)	// Application specified a non-integral power of 2
            pageExp = 0;
        else
        {
            for (pageExp = 1; pageExp < 6; ++pageExp)
            {
                if (blockSizeInKB % (1 << (pageExp + 1)) != 0)
                    break;
            }
        }
        int pageSize = (1 << pageExp);
        blockSizeInKB /= pageSize;
        initialize(blockSizeInKB, pageSize);
    }

    public TempFileBuffer(int maxblocks, int blockSize)
    {
        initialize(maxblocks, blockSize);
    }

/**
 * Initialize the buffer so that at most maxblocks pages of blockSize KBytes are cached in memory.
 * Pages beyond that share the cached slots and are spilled to a local temporary file.
 *
 * @param maxblocks The maximum number of pages that can be cached in memory.
 * @param blockSize The size of each page buffer in KBytes.  Must be a power of 2.
 *
 **/
    public void initialize(int maxblocks, int blockSize)
    {
        blocks = null;
        currentBlock = 0;
        allocatedBlocks = 0;
        this.maxBlocks = maxblocks;
        setBlockSize(blockSize);
        tempFile = null;
        file = null;
        length = 0;
        inputStream = null;
        outputStream = null;
        scratch = new byte[256];
        canSpill = true;
    }

/**
 * Write the specified byte value to the given offset within a buffer.
 *
 * @param offset	The offset to the specified location in the buffer at which to begin writing
 * @param value		The byte to be written.
 **/
    public int writeByte(long offset, byte value) throws DriverException
    {
        scratch[0] = value;
        return writeBytes(offset, scratch, 0, 1);
    }

/**
 * Write the contents of the given byte array into the buffer at the given offset.
 *
 * @param offset	The offset to the specified location in the buffer at which to begin writing.
 * @param bytes	The byte array contents to be written to the buffer.
 *
 * @return	Returns the number of bytes successfully transferred.  If not all bytes could be transferred
 * the number of bytes transferred before the failure is returned as a negative value.
 **/
    public int writeBytes(long offset, byte[] bytes) throws DriverException
    {
        return writeBytes(offset, bytes, 0, bytes.length);
    }

/**
 * Write the contents of the given byte array into the buffer at the given offset starting from the specified bufferOffset until
 * length bytes are written.
 *
 * @param offset	The offset to the specified location in the buffer at which to begin writing
 * @param bytes	The byte array contents to be written to the buffer.
 * @param bufferOffset The offset within the byte array bytes to begin writing from.
 * @param length	The number of bytes to write from the given byte array.  If the number is larger than the available
 * bytes in the specified array after the specified bufferOffset only the available bytes are written.
 *
 * @return	Returns the number of bytes successfully transferred.  If not all bytes could be transferred
 * the number of bytes transferred before the failure is returned as a negative value.
 **/
    public int writeBytes(long offset, byte[] bytes, int bufferOffset, int length) throws DriverException
    {
        if (offset < 0) throw new DriverException(1023, "offset can not be negative.");
        if (bytes == null) throw new DriverException(1023, "buffer can not be null.");
        if (bufferOffset < 0 || bufferOffset > bytes.length) throw new DriverException(1023, "invalid bufferOffset.");
        if (length < 0) throw new DriverException(1023, "length can not be negative.");

        if (offset > this.length) throw new DriverException(1023, "specified offset extends beyond current end of buffer.");

        if (length > bytes.length - bufferOffset) length = bytes.length - bufferOffset;
        if (length == 0) return 0;

        long blockNum = offset >> (int) blockShift;
        PageBuffer buffer = null;
        int totalWritten = 0;
        boolean error = false;
        int blockOffset;
        do
        {
            blockOffset = (int) (offset & (blockSize - 1));
            int bytesToCopy = blockSize - blockOffset;
            if (bytesToCopy > length) bytesToCopy = length;

            boolean skipRead;

            if (bytesToCopy == blockSize) skipRead = true;
            else
            {
                if (offset >= this.length && blockOffset==0) skipRead = true;
                else skipRead = false;
            }

            buffer = getBlock(blockNum, !skipRead);
            if (buffer == null)
            {
                error = true;
                break;
            }

            buffer.dirty = true;
            System.arraycopy(bytes, bufferOffset, buffer.data, blockOffset, bytesToCopy);
            offset += bytesToCopy;
            length -= bytesToCopy;
            totalWritten += bytesToCopy;
            if (length == 0) break;
            bufferOffset += bytesToCopy;
            ++blockNum;
        }
        while (true);

        if (offset > this.length) this.length = offset;
        if (error) return -totalWritten;
        return totalWritten;
    }

/**
 * Append the 4 bytes of the given integer, most significant byte first, at the current end of the data in the buffer.
 *
 * @param value	The integer value to be written to the buffer.
 *
 * @return	Returns the number of bytes successfully transfered.  If not all bytes could be transferred
 * the number of bytes transferred before the failure is returned as a negative value.
 **/
    public int appendInt(int value) throws DriverException
    {
        scratch[0] = (byte) ((value >>> 24) & 0xFF);
        scratch[1] = (byte) ((value >>> 16) & 0xFF);
        scratch[2] = (byte) ((value >>> 8) & 0xFF);
        scratch[3] = (byte) (value & 0xFF);
        return writeBytes(length, scratch, 0, 4);
    }

/**
 * Write the 4 bytes representing the given integer at the given offset within the buffer.
 *
 * @param offset	The position within the buffer beginning with 0 at the front of the buffer, where the integer value should be written.
 * @param value	The integer value to be written to the buffer.
 *
 * @return	Returns the number of bytes successfully transfered.  If not all bytes could be transferred
 * the number of bytes transferred before the failure is returned as a negative value.
 **/
    public int writeInt(long offset, int value) throws DriverException
    {
        scratch[0] = (byte) ((value >>> 24) & 0xFF);
        scratch[1] = (byte) ((value >>> 16) & 0xFF);
        scratch[2] = (byte) ((value >>> 8) & 0xFF);
        scratch[3] = (byte) (value & 0xFF);
        return writeBytes(offset, scratch, 0, 4);
    }

/**
 * Append the 8 bytes of the given long integer, most significant byte first, at the current end of the data in the buffer.
 *
 * @param value	The long integer value to be written to the buffer.
 *
 * @return	Returns the number of bytes successfully transfered.  If not all bytes could be transferred
 * the number of bytes transferred before the failure is returned as a negative value.
 **/
    public int writeLong(long value) throws DriverException
    {
        scratch[0] = (byte) ((value >>> 56) & 0xFF);
        scratch[1] = (byte) ((value >>> 48) & 0xFF);
        scratch[2] = (byte) ((value >>> 40) & 0xFF);
        scratch[3] = (byte) ((value >>> 32) & 0xFF);
        scratch[4] = (byte) ((value >>> 24) & 0xFF);
        scratch[5] = (byte) ((value >>> 16) & 0xFF);
        scratch[6] = (byte) ((value >>> 8) & 0xFF);
        scratch[7] = (byte) (value & 0xFF);
        return writeBytes(length, scratch, 0, 8);
    }

/**
 * Read the contents of the buffer at the given offset as a byte value.
 *
 * @param offset	The offset to the specified location in the buffer at which to being reading.
 *
 * @return	Returns the byte value read from the given location.
 **/
    public byte readByte(long offset) throws DriverException
    {
        if (readBytes(offset, scratch, 0, 1) != 1) throw new DriverException(1016);
        return scratch[0];
    }

/**
 * Read the given number of bytes from the given offset from within the buffer into a new byte array.
 *
 * @param offset	The offset to the specified location in the buffer at which to begin reading.
 * @param length	The number of bytes to read from the buffer.  If the number is larger than the bytes available
 * from the specified offset only the available bytes are read.
 *
 * @return	Returns a byte array containing the bytes read from the buffer.
 **/
    public byte[] readBytes(long offset, int length) throws DriverException
    {
        if (offset + length > this.length) length = (int) (this.length - offset);

        byte[] bytes = new byte[length];
        if (readBytes(offset, bytes, 0, length) != length) throw new DriverException(1016);
        return bytes;
    }

/**
 * Read the given number of bytes from the given offset from within the buffer into a given byte array beginning at a given offset into the byte array.
 *
 * @param offset	The offset within the buffer at which to begin reading.
 * @param buffer The destination byte array to copy the data into.
 * @param destinationOffset the beginning offset into the destination byte array to begin copying byte data into.
 * @param length	The number of bytes to read from the buffer.  If the number is larger than the bytes available
 * from the specified offset only the available bytes are read.
 *
 * @return	Returns the actual number of bytes read.
 **/
    public int readBytes(long offset, byte[] buffer, int destinationOffset, int length) throws DriverException
    {
        if (offset < 0) throw new DriverException(1023, "offset can not be negative.");
        if (buffer == null) throw new DriverException(1023, "dataProvider cannot be null");
        if (destinationOffset < 0 || destinationOffset > buffer.length) throw new DriverException(1023, "invalid bufferOffset");

		if(length<=0) 		// 0 length means do nothing
		{
			if(length==0) return 0;
        	else throw new DriverException(1023, "length can not be negative.");
		}

		if(offset>this.length) throw new DriverException(1023, "specified offset extends beyond current end of buffer.");
        if (offset + length > this.length) length = (int) (this.length - offset);
        if (destinationOffset + length > buffer.length) throw new DriverException(1023, "insufficient space in specified buffer");

        long blockNum = offset >> (int) blockShift;
        PageBuffer block = null;
        int totalRead = 0;

        if (blocks == null || blocks[(int) currentBlock] == null) return totalRead;

        do
        {
            int blockOffset = (int) (offset & (blockSize - 1));
            int bytesToCopy = blockSize - blockOffset;
            if (bytesToCopy > length) bytesToCopy = length;

            if (currentBlock == blockNum && blocks[(int) currentBlock].pageIndex == blockNum && blocks[(int) currentBlock].data.length - blockOffset >= bytesToCopy) block = blocks[(int) currentBlock];
            else block = getBlock(blockNum, true);
            System.arraycopy(block.data, blockOffset, buffer, destinationOffset, bytesToCopy);
            totalRead += bytesToCopy;
            length -= bytesToCopy;
            if (length == 0) break;
            destinationOffset += bytesToCopy;
            offset += bytesToCopy;
            ++blockNum;
        }
        while (true);
        return totalRead;
    }

    /**
     * Read 4 bytes from the given offset from within the buffer and interpret it as an integer value.
     *
     * @param offset	The offset to the location within the buffer to begin reading the 4 bytes long integer value.
     *
     * @return	Returns the integer value stored at the given offset within the buffer, or -1 if fewer than 4 bytes could be read.
     **/
    public int readInt(long offset) throws DriverException
    {
        if (readBytes(offset, scratch, 0, 4) != 4) return -1;
        return (((scratch[0] & 0xFF) << 24) + ((scratch[1] & 0xFF) << 16) + ((scratch[2] & 0xFF) << 8) + (scratch[3] & 0xFF));
    }

/**
 * Read 8 bytes from the given offset from within the buffer and interpret it as a long integer value.
 *
 * @param offset	The offset to the location within the buffer to begin reading the 8 bytes long integer value.
 *
 * @return	Returns the long integer value stored at the given offset within the buffer, or -1 if fewer than 8 bytes could be read.
 **/
    public long readLong(long offset) throws DriverException
    {
        if (readBytes(offset, scratch, 0, 8) != 8) return -1;
        return (((scratch[0] & 0xFFL) << 56) + ((scratch[1] & 0xFFL) << 48) + ((scratch[2] & 0xFFL) << 40) + ((scratch[3] & 0xFFL) << 32) + ((scratch[4] & 0xFFL) << 24) + ((scratch[5] & 0xFFL) << 16) + ((scratch[6] & 0xFFL) << 8) + (scratch[7] & 0xFFL));
    }

/**
 * Returns a new InputStream over the contents of the buffer, closing the previously returned one.
 **/
    public InputStream getInputStream()
    {
        closeInputStream();
        inputStream = new TempBufferInputStream(this);
        return inputStream;
    }

/**
 * Returns a new OutputStream for writing the contents of the buffer, closing the previously returned one.
 **/
    public OutputStream getOutputStream()
    {
        closeOutputStream();
        outputStream = new TempBufferOutputStream(this);
        return outputStream;
    }

/**
 * Set the current length of the buffer.  The input and output streams bound to the buffer are closed,
 * pages past the new length are cleared and the temporary file, if any, is truncated.
 *
 * @param value the new length of the temporary buffer.
 */
    public void setLength(long value) throws DriverException
    {
        length = value;
        closeInputStream();
        closeOutputStream();

        for (int i = (int) value / blockSize + 1; i < allocatedBlocks; ++i)
        {
            PageBuffer page = blocks[i];
            if (page != null) page.clear();
        }

        if (file != null)
        {
            try
            {
                file.setLength(value);
            }
            catch(IOException e)
            {
                throw new DriverException(1015, e.getMessage());
            }
        }
    }

/**
 * Clear the contents of the buffer, but do not permanently close it or release resources.
 **/
    public void clear() throws DriverException
    {
        length = 0;
        closeInputStream();
        closeOutputStream();
        for (int i = 0; i < allocatedBlocks; ++i)
        {
            PageBuffer page = blocks[i];
            if (page != null) page.clear();
        }
        if (file != null)
        {
            try
            {
                file.setLength(0);
            }
            catch(IOException e)
            {
                throw new DriverException(1015, e.getMessage());
            }
        }
    }

/**
 * Close the buffer.
 *
 * @param forceClose If forceClose is false the contents are cleared and the buffer stays usable.  If forceClose is true
 * the streams are closed, the temporary file is closed and deleted and the memory pages are released.
 *
 **/
    public void close(boolean forceClose) throws DriverException
    {
        if (!forceClose)
        {
            clear();
            return;
        }
        length = 0;
        closeInputStream();
        closeOutputStream();
        if (file != null)
        {
            try
            {
                file.close();
                file = null;
                AccessController.doPrivileged(new PrivilegedAction()
                {
                    public Object run()
                    {
                        tempFile.delete();
                        return null;
                    }
                }
                                              );
                tempFile = null;
            }
            catch(IOException e)
            {
                // Ignored; the file stays open for a later close
            }
        }
        if (blocks != null)
        {
            // Release the memory pages
            for (int i = 0; i < allocatedBlocks; ++i)
                blocks[i] = null;
            allocatedBlocks = 0;
            outOfMemory = false;
        }
    }

/**
 * Return the current length of the temporary buffer.
 */
    public long size()
    {
        return length;
    }

/**
 * Set the page size from a size in KBytes, which must be a power of 2.
 **/
    private final void setBlockSize(int bsInKB)
    {
        if (bsInKB == 16)
        {
            blockSize = 16384;
            blockShift = 14;
        }
        else
        {
            int i;

            for (i = 1; i < 54; ++i)
            {
                if ((bsInKB >> i) == 0)
                {
                    blockShift = i - 1 + 10;
                    break;
                }
            }

            if (i == 54)
            {
                Assert.check("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
                blockShift = 14;
            }
            blockSize = (1 << (int) blockShift);
            Assert.check("Blocksize should be a power of two", blockSize == (bsInKB << 10));
        }
    }

/**
 * Return the PageBuffer for the given blockNum and, when load is set and the block is not already in memory, page it in.
 **/
    private final PageBuffer getBlock(long blockNumber, boolean load) throws DriverException
    {
        long blockSlot;
        if (outOfMemory)
        {
            if (allocatedBlocks == 0) throw new OutOfMemoryError();
            blockSlot = blockNumber % allocatedBlocks;
        }
        else
        {
            if (blockNumber < this.maxBlocks) blockSlot = blockNumber;
            else blockSlot = blockNumber % this.maxBlocks;
            if (this.blocks == null || blockSlot >= this.blocks.length)
            {
                PageBuffer[] p = new PageBuffer[(int) java.lang.Math.min(blockSlot + 100, maxBlocks)];
                if (this.blocks != null)
                    for (int i = 0; i < this.blocks.length; ++i)
                        p[i] = this.blocks[i];
                this.blocks = p;
            }
        }

        if (this.blocks == null) throw new OutOfMemoryError();

        if (blocks[(int) blockSlot] == null)
        {
            /* If we can allocate a block of the indicated size allocate it.
             * If not, then fall back to mapping the block onto the slots already allocated */
            try
            {
                this.blocks[(int) blockSlot] = new PageBuffer(blockSize);
                ++allocatedBlocks;
            }
            catch(java.lang.OutOfMemoryError e)
            {
                outOfMemory = true;
                if (allocatedBlocks == 0) throw new OutOfMemoryError();
                blockSlot = blockNumber % allocatedBlocks;
            }
        }

        PageBuffer block = blocks[(int) blockSlot];

        if (block.pageIndex != blockNumber)
        {
            if (block.dirty)
            {
                if (!canSpill) return null;
                writeBlock(block);
            }
            block.pageIndex = blockNumber;
            block.dirty = false;
            if (load)
            {
                readBlock(block);
                block.dirty = false;
            }
        }

        /* Keep track of the current block# */
        currentBlock = blockSlot;
        return blocks[(int) blockSlot];
    }

    private final RandomAccessFile getFile() throws DriverException
    {
        if (file == null)
        {
            try
            {
                tempFile = TempFiles.createTempFile("");
                try
                {
                    file = (RandomAccessFile) AccessController.doPrivileged(new PrivilegedExceptionAction()
                                                                                   {
                                                                                       public Object run() throws IOException
                                                                                       {
                                                                                           return new RandomAccessFile(tempFile, "rw");
                                                                                       }
                                                                                   }
                                                                                  );
                }
                catch(PrivilegedActionException e)
                {
                    throw (IOException) e.getException();
                }
            }
            catch(IOException e)
            {
                throw new DriverException(1012, e.getMessage());
            }
        }
        return file;
    }

    private final void writeBlock(PageBuffer block) throws DriverException
    {
        RandomAccessFile f = getFile();
        long fpos = block.pageIndex << (int) blockShift;
        try
        {
            f.seek(fpos);
            f.write(block.data);
        }
        catch(IOException e)
        {
            throw new DriverException(1013, e.getMessage());
        }
    }

    private final void readBlock(PageBuffer block) throws DriverException
    {
        RandomAccessFile f = getFile();
        long fpos = block.pageIndex << (int) blockShift;
        try
        {
            f.seek(fpos);
            f.read(block.data);
        }
        catch(IOException e)
        {
            throw new DriverException(1014, e.getMessage());
        }
    }

    private final void closeInputStream()
    {
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
                inputStream = null;
            }
            catch(java.io.IOException e)
            {
                // Ignored; the stream is kept for a later close
            }
        }
    }

    private final void closeOutputStream()
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
                outputStream = null;
            }
            catch(java.io.IOException e)
            {
                // Ignored; the stream is kept for a later close
            }
        }
    }

    protected void finalize() throws Throwable
    {
        close(true);
    }
}
