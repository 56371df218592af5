/*
 * Keeps a growable byte buffer in fixed-size memory blocks and swaps blocks out to a temporary
 * file when more blocks are needed than the in-memory limit allows. Reads and writes name a byte
 * offset. readBytes and writeBytes split each request at block boundaries and get every block
 * through getBlock. getBlock maps a block number to a slot, writes the slot's old dirty block to
 * the file and loads the wanted block back when needed. The logical length, the slot array and the
 * current slot are shared by all of these. Block sizes must be powers of two because offsets are
 * split with a shift and a mask.
 */
package macromedia.db2util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class BlockFile implements UtilTempBuffer
{
	private static String footprint = "$Revision: #4 $";

	/**
	 * Slot that getBlock returned last; readBytes checks it to skip the lookup while a read stays
	 * in the same block.
	 */
	private long 				currentBlock;
    /**
     * In-memory slots, filled lazily and grown in steps of up to 100; one slot may hold different
     * block numbers over time.
     */
    private Block				blocks[];
	/**
	 * Number of blocks actually allocated; once memory runs out, block numbers are mapped modulo
	 * this count instead of maxBlocks.
	 */
	private long 				blockCount;
	/**
	 * Upper bound on slots; block numbers at or past it share slots by modulo, which forces
	 * swapping.
	 */
	private long 				maxBlocks;

    /**
     * Shared by the single-value read and write helpers, each of which overwrites it, so those
     * calls must not overlap on one instance.
     */
    private byte[]				scratch;

	private int    				blockSize;
	/**
	 * log2 of blockSize, used to turn an offset into a block number and a block number into a file
	 * position.
	 */
	private long    			blockShift;

	private File	   			tempFile;
	private RandomAccessFile	file;
	private InputStream			inputStream;
	private OutputStream		outputStream;

	/**
	 * Logical size: one past the highest byte written, or the value last passed to setLength.
	 */
	long						length;
	/**
	 * When false, a dirty block is never written to the file; getBlock returns null instead and
	 * writeBytes reports a negative count.
	 */
	boolean						swapAllowed;
	/**
	 * Set after a block allocation throws OutOfMemoryError; from then on only existing slots are
	 * reused.
	 */
	boolean						memoryExhausted;

	public BlockFile()
	{
		// 128 blocks of 16 KB, so 2 MB in memory before swapping starts.
		initialize(128, 16);
	}

	/**
	 * Splits maxSize, in kilobytes, into the largest power-of-two block size up to 64 KB that
	 * divides it, plus the matching block count. For 96 the loop stops at i = 5 because 64 does
	 * not divide 96, giving 3 blocks of 32 KB. An odd size gives that many 1 KB blocks.
	 */
	public BlockFile(int maxSize)
	{
		int size = maxSize;
		int blockSAvailable;
		if(size % 2 != 0)
		{
			blockSAvailable = 1;
		}
		else
		{
			int i = 1;
			// 1 << i + 1 parses as 1 << (i + 1), so each pass tests whether the next larger power
			// of two still divides size.
			while(i < 6 && size % (1 << i + 1) == 0)
			i++;
			blockSAvailable = 1 << i;
			size /= blockSAvailable;
		}
		initialize(size, blockSAvailable);
	}

    public BlockFile(int blocksAvailable, int blockSize)
    {
        initialize(blocksAvailable, blockSize);
    }

    public void
    initialize(int blocksAvailable, int blkSize)
    {
        // Only fields are set here; no block or file exists until the first access needs one.
        blocks      = null;
        currentBlock	  = 0;
        blockCount  = 0;
        maxBlocks = blocksAvailable;

        setBlockSize(blkSize);

		tempFile		= null;
		file			= null;
		length 		 	= 0;
		inputStream		= null;
		outputStream	= null;

        scratch		= new byte[256];
		swapAllowed = true;
    }

	public void setSwapAllowed(boolean value) { swapAllowed = value; }

	public int writeByte(long offset, byte data) throws CodecException
	{
		scratch[0] = data;
		return writeBytes(offset, scratch, 0, 1);
	}

	public int write(long offset, byte data[]) throws CodecException
	{
		return writeBytes(offset, data, 0, data.length);
	}

	/**
	 * Returns the bytes copied, or their negation when swapping is off and a block could not be
	 * obtained; the length still grows to cover what was copied.
	 */
	public int writeBytes(long offset, byte[] data, int offsetSource, int length) throws CodecException
	{
		if(offset < 0)
		{
			throw new CodecException(1023, "offset can not be negative.");
		}

		if (data == null)
		{
			throw new CodecException(1023, "buffer can not be null.");
		}

		if (offsetSource < 0 || offsetSource > data.length)
		{
			throw new CodecException(1023, "invalid bufferOffset.");
		}

		if(length < 0)
		{
			throw new CodecException(1023, "length can not be negative.");
		}

		//Allow starting position be at most one past the current end
		if (offset > this.length)
		{
			throw new CodecException(1023, "specified offset extends beyond current end of buffer.");
		}

		//Make sure the request is within the size of the labeled buffer
		if ( length > data.length - offsetSource)
		{
			// A length past the end of the source is cut down rather than rejected.
			length = data.length - offsetSource;
		}

		if(length == 0)
		{
			return 0;
        }

		// With 16 KB blocks (shift 14), offset 20000 is block 1, at position 3616 inside it.
		long blkIndex = offset >> (int)blockShift;
		int wrote = 0;
		int bsSize;
        Block target = null;
		boolean error = false;
		while(true)
		{
			bsSize = (int)(offset & (blockSize -1));
			// Room left in this block, capped by what remains: from position 3616, 500 bytes fit
			// here, while 14000 bytes copy 12768 here and the rest into the next block.
			int bytesOnPage = blockSize - bsSize;
			if(bytesOnPage > length)
				bytesOnPage = length;
            boolean read = true;
			// && binds before ||: old content is loaded unless the whole block is overwritten, or
			// the write starts on a block boundary at or past the end.
			if(bytesOnPage == blockSize || offset >= this.length && bsSize == 0)
				read = false;
			target = getBlock(blkIndex, read);
			if(target == null)
			{
				error = true;
				break;
			}
            // Marked before the copy so a later getBlock writes this content to the file before
            // reusing the slot.
            target.dirty = true;
			System.arraycopy(data, offsetSource, target.data, bsSize, bytesOnPage);
			offset += bytesOnPage;
			length -= bytesOnPage;
			wrote += bytesOnPage;
			if(length == 0)
				break;
			offsetSource += bytesOnPage;
			blkIndex++;
		}
		// Raised only after the loop, so the end test inside the loop sees the size from before
		// this write.
		if(offset > this.length)
			this.length = offset;
		if(error)
			return -wrote;
		else
			return wrote;
	}

	/**
	 * Appends the four bytes at the current end, most significant first.
	 */
	public int writeInt(int data) throws CodecException
	{
		scratch[0] = (byte)((data >>> 24) & 0x0ff);
		scratch[1] = (byte)((data >>> 16) & 0x0ff);
		scratch[2] = (byte)((data >>> 8) & 0x0ff);
		scratch[3] = (byte)(data & 0x0ff);
		return writeBytes(length, scratch, 0, 4);
	}

	public int writeInt(long offset, int data) throws CodecException
	{
		scratch[0] = (byte)((data >>> 24) & 0x0ff);
		scratch[1] = (byte)((data >>> 16) & 0x0ff);
		scratch[2] = (byte)((data >>> 8) & 0x0ff);
		scratch[3] = (byte)(data & 0x0ff);
		return writeBytes(offset, scratch, 0, 4);
	}

	/**
	 * Appends the eight bytes at the current end, most significant first.
	 */
	public int writeLong(long data) throws CodecException
	{
		scratch[0] = (byte)((data >>> 56) & 0x0ffL);
		scratch[1] = (byte)((data >>> 48) & 0x0ffL);
		scratch[2] = (byte)((data >>> 40) & 0x0ffL);
		scratch[3] = (byte)((data >>> 32) & 0x0ffL);
		scratch[4] = (byte)((data >>> 24) & 0x0ffL);
		scratch[5] = (byte)((data >>> 16) & 0x0ffL);
		scratch[6] = (byte)((data >>> 8) & 0x0ffL);
		scratch[7] = (byte)(data & 0x0ffL);
		return writeBytes(length, scratch, 0, 8);
	}

    public byte
    readByte(long src) throws CodecException
    {
        // Getting no byte means src is at the end or nothing is stored; that is reported as error
        // 1016.
        if(readBytes(src, scratch, 0, 1) != 1)
        {
            throw new CodecException(1016);
        }

        return scratch[0];
	}

    /**
     * The array is sized to the bytes that exist, so a request running past the end returns a
     * shorter array.
     */
    public byte [] readBytes(long src, int size) throws CodecException
    {
		//Make sure the request is within the size of the labeled buffer
		long lenAvailable = length - src;

		if(src + size > length)
        {
			size = (int)lenAvailable;
        }

		byte[] dst = new byte[size];

		int lenRead = readBytes(src, dst, 0, size);

        if(lenRead != size)
        {
            throw new CodecException(1016);
        }

        return dst;
    }

	public int readBytes(long offsetSource, byte[] buffer, int offsetTarget, int length) throws CodecException
	{
		if(offsetSource < 0)
		{
			throw new CodecException(1023, "offset can not be negative.");
		}

		if (buffer == null)
		{
			throw new CodecException(1023, "dataProvider cannot be null");
		}

		if (offsetTarget < 0 || offsetTarget > buffer.length)
		{
			throw new CodecException(1023, "invalid bufferOffset");
		}

		if (length == 0)
		{
			return 0;
		}
		else if (length < 0)
		{
			throw new CodecException(1023, "length can not be negative.");
		}

		//Allow starting position be at most one past the current end
		if (offsetSource > this.length)
		{
			throw new CodecException(1023, "specified offset extends beyond current end of buffer.");
		}

		//Make sure the request is within the size of the labeled buffer
		long lenAvailable = this.length - offsetSource;

		if (offsetSource + length > this.length)
		{
			length = (int)lenAvailable;
		}

		// Checked after clipping, so the target only needs room for bytes that exist.
		if ( offsetTarget + length > buffer.length )
		{
			throw new CodecException(1023, "insufficient space in specified buffer");
		}

		long blkIndex = offsetSource >> (int)blockShift;
		int sent = 0;
		int bsSize;
        Block target = null;
		// No blocks at all means nothing is stored, so 0 bytes are returned.
		if(blocks == null || blocks[(int)currentBlock] == null)
			return 0;
		while(true)
		{
			bsSize = (int)(offsetSource & (blockSize -1));
			int bytesOnPage = blockSize - bsSize;
			if(bytesOnPage > length)
				bytesOnPage = length;

			// reuse the current block when it already holds the requested data
			if (currentBlock == blkIndex &&
				blocks[(int)currentBlock].blockNumber == blkIndex &&
				blocks[(int)currentBlock].data.length - bsSize >= bytesOnPage)
            {

				// Slot number equals block number only below maxBlocks, so blockNumber is also
				// compared to make sure the slot was not reassigned.
				target = blocks[(int)currentBlock];
            }
            else
            {
				// May swap out another dirty block and read this one back from the file.
				target = getBlock(blkIndex, true);
            }
			System.arraycopy(target.data, bsSize, buffer, offsetTarget, bytesOnPage);
			sent += bytesOnPage;
			length -= bytesOnPage;
			if(length == 0)
				break;
			offsetTarget += bytesOnPage;
			offsetSource += bytesOnPage;
			blkIndex++;
		}
		return sent;
	}

	/**
	 * Returns -1 when fewer than four bytes remain at offset; otherwise it builds the value most
	 * significant byte first.
	 */
	public int readInt(long offset) throws CodecException
	{
		int length = readBytes(offset, scratch, 0, 4);
	    if(length != 4)
	        return -1;
	    else
	        return ((scratch[0] & 0x0ff) << 24) + ((scratch[1] & 0x0ff) << 16) + ((scratch[2] & 0x0ff) << 8) + (scratch[3] & 0x0ff);
	}

	public long readLong(long offset) throws CodecException
	{
		int length = readBytes(offset, scratch, 0, 8);
	    if(length != 8)
	        return -1L;
	    else
	        return ((scratch[0] & 0x0ffL) << 56) + ((scratch[1] & 0x0ffL) << 48) + ((scratch[2] & 0x0ffL) << 40) + ((scratch[3] & 0x0ffL) << 32)
	        		+ ((scratch[4] & 0x0ffL) << 24) + ((scratch[5] & 0x0ffL) << 16) + ((scratch[6] & 0x0ffL) << 8) + (scratch[7] & 0x0ffL);
	}

	/**
	 * Any earlier stream is closed first, and only the newest one is tracked.
	 */
	public InputStream getInputStream()
	{
		closeInputStream();
		inputStream = new BlockInputStream(this);
		return inputStream;
	}

	public OutputStream getOutputStream()
	{
		closeOutputStream();
		outputStream = new TempBufferOutputStream(this);
		return outputStream;
	}

	/**
	 * Closes open streams and resets slots from value / blockSize + 1 onward; with 16 KB blocks
	 * and value 20000 that is slot 2 on. The file, if any, is cut to the same length.
	 */
	public void setLength(long value) throws CodecException
	{
		length = value;
		closeInputStream();
		closeOutputStream();
		for(int i = (int)value / blockSize + 1; i < blockCount; i++)
		{
            Block block = blocks[i];
			if(block != null)
				block.reset();
		}

		if(file != null)
    	{
    		try
			{
				file.setLength(value);
			}
			catch(IOException ioException)
			{
				throw new CodecException(1015, ioException.getMessage());
			}
    	}
	}

    /**
     * Empties the buffer but keeps allocated blocks and the open file, truncated to zero, for
     * reuse.
     */
    public void flush() throws CodecException
    {
		length = 0;
		closeInputStream();
		closeOutputStream();
		for(int i = 0; i < blockCount; i++)
		{
            Block block = blocks[i];
			if(block != null)
				block.reset();
		}

		if(file != null)
    	{
    		try
			{
				file.setLength(0);
			}
			catch(IOException ioException)
			{
				throw new CodecException(1015, ioException.getMessage());
			}
    	}
    }

    /**
     * With clear false this is just flush. With clear true it also closes and deletes the file and
     * drops every block, and resets memoryExhausted so allocation is tried again.
     */
    public void setReadOnly(boolean clear) throws CodecException
    {
    if(!clear)
    	{
    		flush();	
    		return;
    	}
    
		length = 0;
		closeInputStream();
		closeOutputStream();
		if(file != null)
    	{
    		try
			{
				file.close();
				file = null;
				
				// Runs privileged so the deletion is checked against this code's own permissions,
				// not its callers'.
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run()
					{
					tempFile.delete();
					return null;
				}});
    		tempFile = null;
			}
			catch(IOException noCatch) {}
    	}

        if(blocks != null)
        {
            for(int i = 0; i < blockCount; i++)
            {
                // The array is kept and only its entries are dropped, so the next write refills
                // it.
                blocks[i] = null;
            }
            blockCount = 0;
			memoryExhausted = false;
        }
    }

    public long size() { return length; }

	/**
	 * kSize is in kilobytes. blockShift becomes 10 plus the index of its highest set bit, so 32
	 * gives 32768-byte blocks. 24 rounds down to 16 KB and fails the debug check.
	 */
	private final void setBlockSize(int kSize)
	{
		blockSize = 0x4000;
		blockShift = 14;
        if(kSize != 16)
        {
			int i;
			for(i = 1; i < 54; i++)
			{
				if((kSize >> i) == 0)
                {
					blockShift = (i - 1) + 10;
					break;
                }
			}
			// A negative kSize never shifts to zero, so the loop runs out and the size falls back
			// to 16 KB.
			if(i == 54)
			{
				DebugCheck.check("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
				blockShift = 14;
			}
			blockSize = 1 << (int)blockShift;
			DebugCheck.check("Blocksize should be a power of two", blockSize == kSize << 10);
        }
	}

    /**
     * Makes the slot for block index hold that block, loading from the file when read is true.
     * Returns null only when the slot holds another dirty block and swapping is off.
     */
    private final Block
    getBlock(long index, boolean read) throws CodecException
    {
		long actualIndex;

		if(memoryExhausted)
		{
			if(blockCount == 0)
				throw new OutOfMemoryError();
			// After allocation failed, block numbers cycle over slots 0 to blockCount - 1.
			actualIndex = index % blockCount;
		}
		else
		{
			// With 128 slots, block 130 uses slot 2 and evicts whatever block is there.
			if(index < maxBlocks)
				actualIndex = index;
			else
				actualIndex = index % maxBlocks;
			if(blocks == null || actualIndex >= blocks.length)
			{
				// Grows to 100 slots past the one needed, capped at maxBlocks, keeping the
				// existing entries.
				Block temp[] = new Block[(int)Math.min(actualIndex + 100, maxBlocks)];
				if(blocks != null)
				{
					for(int i = 0; i < blocks.length; i++)
						temp[i] = blocks[i];
	
				}
				blocks = temp;
			}
		}
		
		if(blocks == null)
		{
			throw new OutOfMemoryError();
		}
		
		if(blocks[(int)actualIndex] == null)
		{
			try
			{
				blocks[(int)actualIndex] = new Block(blockSize);
				blockCount++;
			}
			catch(OutOfMemoryError outofmemory)
			{
				// Failure is fatal only if no block exists yet; otherwise this block takes slot
				// index % blockCount.
				memoryExhausted = true;
				if(blockCount == 0)
					throw new OutOfMemoryError();
				actualIndex = index % blockCount;
			}
		}

        Block retVal = blocks[(int)actualIndex];

		if(retVal.blockNumber != index)
		{
			// A dirty slot is written out first so its content survives the relabeling.
			if(retVal.dirty)
			{
				if(!swapAllowed)
					return null;
				writeBlock(retVal);
			}
			retVal.blockNumber = index;
            retVal.dirty = false;
			// A read is skipped when the caller will overwrite the block. dirty is cleared again
			// after loading because the content then matches the file.
			if(read)
			{
				readBlock(retVal);
				retVal.dirty = false;
			}
		}
		currentBlock = actualIndex;

		return blocks[(int)actualIndex];
    }

    private final RandomAccessFile
    getFile() throws CodecException
    {
        if(file == null)
        {
        		try
        		{
				// The file is created only when a block must first go to or come from disk, so
				// buffers that fit in memory never touch it.
				tempFile = TempFileFactory.createFile("ddtb");
				try
					{
		                		file = (RandomAccessFile) AccessController.doPrivileged(
		                		new PrivilegedExceptionAction() 
		                		{
		                	 		public Object run()
		                	 		throws IOException
		                	 		{
									return new RandomAccessFile(tempFile, "rw");
								}
						}
		                	);
		                }
		                catch(PrivilegedActionException pae)
		                {
		                	// Unwrapped so the outer catch reports it as error 1012.
		                	throw (IOException)pae.getException();
					}	
        		}
        		catch(IOException e)
        		{
    				throw new CodecException(1012, e.getMessage());
        		}
        }
        return file;
    }

    private final void
    writeBlock(Block block) throws CodecException
    {
        RandomAccessFile raf = getFile();
        long blkNum = block.blockNumber;
        // A block lives in the file at blockNumber << blockShift, so block 3 of 16 KB blocks
        // starts at byte 49152.
        long seekPos = blkNum << (int)blockShift;

        try
        {
            raf.seek(seekPos);
            raf.write(block.data);
        }
        catch(IOException e)
        {
            throw new CodecException(1013, e.getMessage());
        }
    }

    private final void
    readBlock(Block block) throws CodecException
    {
        RandomAccessFile raf = getFile();
        long blkNum = block.blockNumber;
        long seekPos = blkNum << (int)blockShift;

        try
        {
            raf.seek(seekPos);
            raf.read(block.data);
        }
        catch(IOException e)
        {
            throw new CodecException(1014, e.getMessage());
        }
    }

	/**
	 * Close failures are swallowed so setLength, flush and setReadOnly proceed regardless.
	 */
	private final void closeInputStream()
	{
		if(inputStream != null)
		{
			try
			{
				inputStream.close();
				inputStream = null;
			}
			catch(IOException noCatch) {}
		}
	}

	private final void closeOutputStream()
	{
		if(outputStream != null)
		{
			try
			{
				outputStream.close();
				outputStream = null;
			}
			catch(IOException noCatch) {}
		}
	}

    /**
     * On collection, the file and blocks are released through the same path as setReadOnly(true).
     */
    protected void finalize() throws Throwable
    {
		setReadOnly(true);
    }

}
