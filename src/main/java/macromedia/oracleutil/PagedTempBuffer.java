/*
 * Stores a growable byte sequence in fixed-size in-memory pages, spilling pages to a temporary
 * file when more blocks are used than the page table or memory can hold. A byte offset is split
 * into a block index (offset >> blockShift) and a position inside the block. getBlock maps that
 * index to a table slot, writing a dirty page to the file before reusing its slot and reloading
 * the wanted block when asked. writeBytes and readBytes walk across block boundaries one page at a
 * time, while the int and long helpers encode values big-endian through the shared scratch array.
 * The temp file is opened on the first swap and deleted by release(true).
 */
package macromedia.oracleutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class PagedTempBuffer implements UtilTempBuffer {

	private static String footprint = "$Revision: #4 $";

	/**
	 * The table slot of the page most recently returned by getBlock; readBytes reuses it without a
	 * lookup when it still holds the wanted block.
	 */
	private long currentIndex;
	private TempBufferPage[] blocks;

	/**
	 * The number of pages actually allocated, which can stay below maxBlocks.
	 */
	private long blockCount;
	/**
	 * Capacity of the page table; block indexes past it wrap by modulo onto existing slots.
	 */
	private long maxBlocks;

	private byte[] scratch;
	private int blockSize;
	/**
	 * Log base 2 of blockSize, used to turn byte offsets into block indexes and file positions.
	 */
	private long blockShift;

	private File tempFile;
	private RandomAccessFile file;

	private InputStream inStream;
	private OutputStream outStream;

	/**
	 * Logical end of the data; writes may start at or before it but never past it.
	 */
	long length;

	/**
	 * When false, a slot holding unsaved data is not evicted, and writeBytes reports failure
	 * instead.
	 */
	boolean swappable;
	/**
	 * Set once a page allocation fails; from then on, slots are picked among the pages already
	 * allocated.
	 */
	boolean outOfMemory;

	public PagedTempBuffer() {
		// 128 x 16k = 2M

		initialize(128, 16);
	}

	/**
	 * This constructor calculates the initial blocksize.
	 * 
	 * @param bufferSize
	 *            -- Amount of memory to be reserved for this buffer.
	 */

	public PagedTempBuffer(int bufferSize) {
		// Example: 96 is even, so the loop below raises shift while 2^(shift+1) divides it and
		// stops at shift 5 because 64 does not, giving 3 blocks of 32K. An odd size such as 7
		// gives 7 blocks of 1K.
		int initialBlockCount = bufferSize;
		int initialBlockSize = 1;

		if (initialBlockCount % 2 != 0) {
			initialBlockSize = 1;

		} else {
			// block size is the largest power of two, at most 64, dividing the size
			int shift;
			for (shift = 1; shift < 6 && initialBlockCount % (1 << (shift + 1)) == 0; shift++) {
			}
			initialBlockSize = 1 << shift;
			initialBlockCount = initialBlockCount / initialBlockSize;
		}

		initialize(initialBlockCount, initialBlockSize);
	}

	/**
	 * This constructor allows the caller to indicate desired blockSize via
	 * constructor.
	 * 
	 * @param blocks
	 *            -- Number of blocks to me handled by this instance.
	 * @param blockSize
	 *            -- Size (in K bytes) of each memory block.
	 */

	public PagedTempBuffer(int blocks, int blockSize) {
		initialize(blocks, blockSize);
	}

	/**
	 * @param blocks
	 *            -- Number of blocks to me handled by this instance.
	 * @param blockSize
	 *            -- Size (in K bytes) of each memory block.
	 */

	public void initialize(int blocks, int blockSize) {
		this.blocks = null;
		currentIndex = 0L;
		blockCount = 0L;
		maxBlocks = blocks;

		configureBlockSize(blockSize);

		tempFile = null;
		file = null;

		length = 0;
		inStream = null;
		outStream = null;

		// Large enough for the 8-byte encodings and the single-byte reads and writes that share
		// it.
		scratch = new byte[256];

		swappable = true;
	}

	public int writeByte(long offset, byte val) throws CodecException {

		scratch[0] = val;
		return writeBytes(offset, scratch, 0, 1);
	}

	public int writeBytes(long offset, byte[] buffer) throws CodecException {

		return writeBytes(offset, buffer, 0, buffer.length);
	}

	public int writeBytes(long offset, byte[] buffer, int bufferOffset,
			int length) throws CodecException {

		long index;
		int buffered;
		boolean failed;
		int byteCount;
		int bufferIndex;
		boolean read;
		int written;

		if (offset < 0) {
			throw new CodecException(1023, "offset can not be negative.");
		}

		if (buffer == null) {
			throw new CodecException(1023, "buffer can not be null.");
		}

		if (bufferOffset < 0 || bufferOffset > buffer.length) {
			throw new CodecException(1023, "invalid bufferOffset.");
		}

		if (length < 0) {
			throw new CodecException(1023, "length can not be negative.");
		}

		// Writing may extend the data only from its current end, so gaps never appear.
		if (offset > this.length) {
			throw new CodecException(1023, "specified offset extends beyond "
					+ "current end of buffer.");
		}

		if (length > (buffer.length - bufferOffset)) {
			length = buffer.length - bufferOffset;
		}

		if (length == 0) {
			return 0;
		}

		index = (offset >> (int) blockShift);
		buffered = 0;
		failed = false;
		byteCount = 0;
		bufferIndex = bufferOffset;
		read = false;
		written = 0;

		for (;;) {
			// blockSize is a power of two, so masking gives the position inside the block; with
			// 16K blocks, offset 16380 and length 10 put 4 bytes in block 0 and 6 at the start of
			// block 1.
			byteCount = (int) (offset & (blockSize - 1));
			buffered = blockSize - byteCount;
			if (buffered > length) {
				buffered = length;
			}

			// Old block contents are loaded only when part of the block survives; a full-block
			// overwrite, or a write that starts a fresh block at the end, skips the file read.
			read = true;
			if (buffered == blockSize) {
				read = false;
			} else if (offset >= this.length && byteCount == 0) {
				read = false;
			}

			TempBufferPage block = getBlock(index, read);
			// Null means the slot holds unsaved data of another block and swapping is off.
			if (block == null) {
				failed = true;
				break;
			}

			block.dirty = true;

			System.arraycopy(buffer, bufferIndex, block.data, byteCount,
					buffered);

			long l = buffered;

			offset += l;
			length -= buffered;
			written += buffered;

			if (length == 0)
				break;

			bufferIndex = bufferIndex + buffered;
			index = index + 1;
		}

		if (offset > this.length) {
			this.length = offset;
		}

		if (failed) {
			// A negative return tells the caller how many bytes went in before the failure.
			return -written;
		}

		return written;
	}

	public int writeInt(int value) throws CodecException {

		scratch[0] = (byte) ((value >>> 24) & 0xFF);
		scratch[1] = (byte) ((value >>> 16) & 0xFF);
		scratch[2] = (byte) ((value >>> 8) & 0xFF);
		scratch[3] = (byte) ((value) & 0xFF);

		// Appends at the current end, high byte first.
		return writeBytes(this.length, scratch, 0, 4);
	}

	public int writeIntAt(long offset, int value) throws CodecException {

		scratch[0] = (byte) ((value >>> 24) & 0xFF);
		scratch[1] = (byte) ((value >>> 16) & 0xFF);
		scratch[2] = (byte) ((value >>> 8) & 0xFF);
		scratch[3] = (byte) ((value) & 0xFF);

		return writeBytes(offset, scratch, 0, 4);
	}

	public int writeLong(long value) throws CodecException {

		scratch[0] = (byte) ((value >>> 56) & 0xFF);
		scratch[1] = (byte) ((value >>> 48) & 0xFF);
		scratch[2] = (byte) ((value >>> 40) & 0xFF);
		scratch[3] = (byte) ((value >>> 32) & 0xFF);
		scratch[4] = (byte) ((value >>> 24) & 0xFF);
		scratch[5] = (byte) ((value >>> 16) & 0xFF);
		scratch[6] = (byte) ((value >>> 8) & 0xFF);
		scratch[7] = (byte) ((value) & 0xFF);

		return writeBytes(this.length, scratch, 0, 8);
	}

	//
	// Reader methods.
	//

	public byte readByte(long offset) throws CodecException {

		int length = readBytes(offset, scratch, 0, 1);
		if (length != 1) {
			throw new CodecException(1016);
		}

		return scratch[0];
	}

	public byte[] readBytes(long offset, int length) throws CodecException {
		int len;

		// The request is clipped to the data end, so the array may be shorter than asked for.
		if ((offset + length) > this.length) {
			length = (int) (this.length - offset);
		}

		byte[] buffer = new byte[length];
		len = readBytes(offset, buffer, 0, length);

		if (len != length) {
			throw new CodecException(1016);
		}

		return buffer;
	}

	public int readBytes(long argPosition, byte[] dataProvider,
			int dataProviderOffset, int argLength) throws CodecException {

		int bufferIndex;
		long index;

		if (argPosition < 0) {
			throw new CodecException(1023, "offset can not be negative.");
		}

		if (dataProvider == null) {
			throw new CodecException(1023, "dataProvider cannot be null");
		}

		if (dataProviderOffset < 0 || dataProviderOffset > dataProvider.length) {
			throw new CodecException(1023, "invalid bufferOffset");
		}

		if (argLength <= 0) {
			if (argLength == 0) {
				return 0;
			}
			throw new CodecException(1023, "length can not be negative.");
		}

		if (argPosition > this.length) {
			throw new CodecException(1023, "specified offset extends beyond "
					+ "current end of buffer.");
		}

		// Reads past the end are shortened rather than rejected, and the destination check below
		// uses the shortened length.
		if ((argPosition + (long) argLength) > this.length) {
			argLength = (int) (this.length - argPosition);
		}

		if ((dataProviderOffset + argLength) > dataProvider.length) {
			throw new CodecException(1023,
					"insufficient space in specified buffer");
		}

		bufferIndex = 0;
		index = (argPosition >> (int) blockShift);

		// No page exists yet, so zero bytes are reported.
		if (blocks == null) {
			return bufferIndex;
		}

		if (blocks[(int) currentIndex] == null) {
			return bufferIndex;
		}

		for (;;) {
			int byteCount = (int) (argPosition & (blockSize - 1));
			int buffered = blockSize - byteCount;
			TempBufferPage block;

			if (buffered > argLength) {
				buffered = argLength;
			}

			// reuse the most recently used block when it already holds the data
			if (currentIndex == index
					&& (blocks[(int) currentIndex]).offset == index
					&& (blocks[(int) currentIndex]).data.length - byteCount >= buffered) {
				block = blocks[(int) currentIndex];
			} else {
				block = getBlock(index, true);
			}

			System.arraycopy(block.data, byteCount, dataProvider,
					dataProviderOffset, buffered);

			bufferIndex = bufferIndex + buffered;
			argLength = argLength - buffered;

			if (argLength == 0)
				break;

			dataProviderOffset = dataProviderOffset + buffered;
			argPosition = argPosition + buffered;
			index = index + 1;
		}

		return bufferIndex;
	}

	public int readInt(long offset) throws CodecException {

		int len = readBytes(offset, scratch, 0, 4);
		if (len != 4) {
			// Fewer than four bytes before the end gives -1 instead of an exception.
			return -1;
		}

		len = (((scratch[0] & 0xFF) << 24) + ((scratch[1] & 0xFF) << 16)
				+ ((scratch[2] & 0xFF) << 8) + (scratch[3] & 0xFF));

		return len;
	}

	public long readLong(long offset) throws CodecException {

		int len = readBytes(offset, scratch, 0, 8);
		if (len != 8) {
			return -1;
		}
		// The 0xFFl masks widen each byte to long before shifting, so shifts of 32 and more keep
		// their bits.
		return (((scratch[0] & 0xFFl) << 56) 
				+ ((scratch[1] & 0xFFl) << 48)
				+ ((scratch[2] & 0xFFl) << 40) + ((scratch[3] & 0xFFl) << 32)
				+ ((scratch[4] & 0xFFl) << 24) + ((scratch[5] & 0xFFl) << 16)
				+ ((scratch[6] & 0xFFl) << 8) + ((scratch[7] & 0xFFl)));
	}

	public InputStream getInputStream() {
		// Only one input stream is tracked, so asking for another closes the previous one.
		closeInput();
		this.inStream = new TempBufferInputStream(this);
		return this.inStream;
	}

	public OutputStream getOutputStream() {
		closeOutput();

		this.outStream = new BufferOutputStream(this);
		return this.outStream;
	}

	public void setLength(long length) throws CodecException {

		this.length = length;
		closeInput();
		closeOutput();

		// Pages after the one holding the new end are reset, and the temp file, if open, is cut to
		// the same length.
		int block = (int) length / blockSize;

		for (block += 1; block < blockCount; ++block) {
			TempBufferPage tempBuffer = blocks[block];
			if (tempBuffer != null) {
				tempBuffer.reset();
			}
		}

		if (file != null) {
			try {
				file.setLength(length);
			} catch (IOException ex) {
				throw new CodecException(1015, ex.getMessage());
			}
		}
	}

	public void clear() throws CodecException {
		length = 0;
		closeInput();
		closeOutput();

		// Pages stay allocated and the file stays open, so the buffer can be refilled without new
		// allocation.
		for (int block = 0; block < blockCount; ++block) {
			TempBufferPage tempBuffer = blocks[block];
			if (tempBuffer != null) {
				tempBuffer.reset();
			}
		}

		if (file != null) {
			try {
				file.setLength(0);
			} catch (IOException ex) {
				throw new CodecException(1015, ex.getMessage());
			}
		}
	}

	public void release(boolean destroy) throws CodecException {
		if (!destroy) {
			clear();

		} else {
			length = 0;
			closeInput();
			closeOutput();

			if (file != null) {
				try {
					file.close();
					file = null;

					// Deletion runs privileged; an IOException from close leaves the file fields
					// set and skips deletion.
					AccessController.doPrivileged(new PrivilegedAction() {
						public Object run() {
							tempFile.delete();
							return null;
						}
					});

					tempFile = null;

				} catch (IOException ex) {
				}
			}

			if (blocks != null) {
				for (int i = 0; i < blockCount; ++i) {
					blocks[i] = null;
				}

				blockCount = 0;
				outOfMemory = false;
			}
		}
	}

	public long length() {
		return length;
	}

	//
	// Private helper functions
	//

	private final void configureBlockSize(int blockSize) {
		if ((blockSize == 16)) {
			//
			// Minimize code path, for common case
			//
			this.blockSize = 16 * 1024;
			// 16K is 2^14 bytes, so the search below is skipped for this common size.
			blockShift = 14;

		} else {
			int iLogBase2;
			// The first shift that empties blockSize is its bit length: 32 stops at 6, giving
			// blockShift 15 and 32K pages, while a value that is not a power of two, such as 24,
			// rounds down to 16K.
			for (iLogBase2 = 1; iLogBase2 < 54; ++iLogBase2) {
				if ((blockSize >> iLogBase2) == 0) {
					// Assume values less than 1K are valid, configure as if
					// 1K.
					blockShift = (10 + (iLogBase2 - 1));
					break;
				}
			}

			// If no shift empties it, 16K pages are used; both assertion calls here are no-ops
			// because checkAssertion has an empty body.
			if ((iLogBase2 == 54)) {
				//
				// Assume a block size of 16 K
				//
				ConnectionSession.checkAssertion(
						"Invalid block size specified.  "
								+ "Block size is in KBytes and must "
								+ "be a power of 2", false);

				blockShift = 14;

			}

			this.blockSize = 1 << (int) blockShift;

			ConnectionSession.checkAssertion("Blocksize should be a power of two",
					(this.blockSize == (blockSize << 10)));

		}
	}

	private final TempBufferPage getBlock(long index, boolean read)
			throws CodecException {
		// slot in the block table that holds the requested block
		long slot;

		if (outOfMemory) {
			if (blockCount == 0) {
				throw new OutOfMemoryError();
			}

			// After an allocation failure, every block index wraps onto the pages already present.
			slot = index % blockCount;
		} else {
			if (index < maxBlocks) {
				slot = index;
			} else {
				// With 128 slots, block 130 shares slot 2 with block 2.
				slot = index % maxBlocks;
			}

			if (this.blocks == null || slot >= this.blocks.length) {

				TempBufferPage[] newBlocks;

				// The table grows to up to 100 slots past the one needed, capped at maxBlocks, and
				// old entries are copied over.
				int newBlocksLength = (int) Math.min(slot + 100, this.maxBlocks);

				newBlocks = new TempBufferPage[newBlocksLength];

				if (this.blocks != null) {
					for (int i = 0; i < this.blocks.length; ++i) {
						newBlocks[i] = this.blocks[i];
					}
				}
				this.blocks = newBlocks;
			}
		}

		if (this.blocks == null) {
			throw new OutOfMemoryError();
		}

		if (blocks[(int) slot] == null) {
			try {
				blocks[(int) slot] = new TempBufferPage(blockSize);
				blockCount++;

			} catch (OutOfMemoryError e) {
				// The failed allocation leaves the slot empty, so the index is remapped onto
				// allocated pages.
				outOfMemory = true;

				if (blockCount == 0) {
					throw new OutOfMemoryError();
				}

				slot = index % blockCount;

			}
		}

		TempBufferPage result = blocks[(int) slot];
		// The page still belongs to another block, so it is saved if dirty, then relabeled and
		// reloaded from the file when read is true.
		if (result.offset != index) {
			if (result.dirty) {
				if (!swappable) {
					return null;
				}

				writeBlock(result);
			}

			result.offset = index;
			result.dirty = false;

			if (read) {
				readBlock(result);
				result.dirty = false;
			}
		}

		currentIndex = slot;
		return blocks[(int) slot];
	}

	private final RandomAccessFile openTempFile() throws CodecException {
		if (this.file != null) {
			return file;
		}

		try {
			// Opened lazily on the first page swap and kept until release(true).
			this.tempFile = TempFiles.createTempFile("ddtb");

			try {
				this.file = (RandomAccessFile) AccessController.doPrivileged(
						new PrivilegedExceptionAction() {
							public Object run() throws IOException {
								return new RandomAccessFile(tempFile, "rw");
							}
						});
			} catch (PrivilegedActionException e) {
				// The privileged action only throws IOException, so the cast unwraps it for the
				// handler below.
				IOException cause = (IOException) e.getException();
				throw cause;
			}
		} catch (IOException ex) {
			throw new CodecException(1012, ex.getMessage());
		}

		return file;
	}

	private final void writeBlock(TempBufferPage block) throws CodecException {

		// Open one time at first write.
		RandomAccessFile file = openTempFile();

		// File position is the block index times the block size, so block 3 with 16K pages sits at
		// byte 49152.
		long offset = (block.offset << (int) blockShift);

		try {
			file.seek(offset);
			file.write(block.data);
		} catch (IOException ex) {
			throw new CodecException(1013, ex.getMessage());
		}
	}

	private final void readBlock(TempBufferPage block) throws CodecException {

		RandomAccessFile file = openTempFile();

		long offset = (block.offset << (int) blockShift);

		try {
			file.seek(offset);
			file.read(block.data);
		} catch (IOException ex) {
			throw new CodecException(1014, ex.getMessage());
		}
	}

	private final void closeInput() {
		if (this.inStream != null) {
			try {
				inStream.close();
				// The field is cleared only when close succeeds.
				inStream = null;
			} catch (IOException ex) {
			}
		}
	}

	private final void closeOutput() {
		if (this.outStream != null) {
			try {
				outStream.close();
				outStream = null;
			} catch (IOException ex) {
			}
		}
	}

	protected void finalize() throws Throwable {
		// Frees pages and removes the temp file when the buffer is collected.
		release(true);
	}

	
	/**
	 * Package-level access to the temp file, which stays null until the first page swap.
	 */
	static File getTempFile(PagedTempBuffer pgTmpBuf) {
		return pgTmpBuf.tempFile;
	}

}
