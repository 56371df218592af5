package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An InputStream that reads a section of a RandomAccessFile, starting at a
 * given offset and limited to a given length.
 */
class RandomAccessFileInputStream
extends InputStream implements MarkerInterface
{
	private static String footprint = "$Revision: #2 $";
	
	/**
	 * The stream does not own the file: close is a no-op, and the caller closes the
	 * RandomAccessFile.
	 */
	RandomAccessFile file;
	long startOffset;
	long length;
	long position;
	
	/**
	 * Nothing is read or seeked here. The first read positions the file at offset.
	 */
	protected RandomAccessFileInputStream(RandomAccessFile raf, long offset, long length)
	{
		this.file = raf;
		this.startOffset = offset;
		this.length = length;
		this.position = 0;
	}
	
	public int available() throws IOException
	{
		// Assumes length minus position fits in an int. Larger sections are truncated by the cast.
		return (int)(length - position);
	}
	
	public synchronized void mark(int readlimit)
	{
		// noop, markSupport() returns false
	}
	
	public boolean markSupported()
	{
		return false;
	}
	
	public synchronized void reset() throws IOException
	{
		// noop, state cannot be moved to previous position for temp file
	}
	
	/**
	 * Skips within the section by seeking the file and advancing position, so later reads
	 * stop at the section end.
	 */
	public long skip(long skip) throws IOException
	{
		// Restrict skip to the remaining length of the stream.
		long availableLength = length - position;
		if ( skip > availableLength ) {
			skip = availableLength;
		}
		file.seek(startOffset + position + skip);
		position += skip;
		return skip;
	}
	
	
	public void close() throws IOException {
		// noop
	}
	
	
	public int read() throws IOException {
		// move to the start of the section on the first read
		if ( position == 0 ) {
			file.seek(startOffset);
		}
		
		// End of section: once length bytes have been read, every later call returns -1.
		if ( position == length ) {
			return -1;
		} else {
			int theByte = 0;
			theByte = file.readByte() & 0xff;
			position++;
			return theByte;
		}
	}
	
	public int read(byte[] b) throws IOException {
		int bytes = 0;
		int theByte = 0;
		// The loop reads one byte at a time through read(). It stops when the array is full or the
		// section ends.
		for ( int i = 0;  (i < b.length) && (theByte > -1); i++ ) {
			theByte = read();
			if ( theByte != -1) {
				b[i] = (byte)theByte;
				bytes++;
			}
		}
		// Returns -1 only when no byte was read. An empty array also gives -1 rather than 0.
		if ( bytes == 0) {
			bytes = -1;    // return EOF
		}
		return bytes;
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		int bytes = 0;
		int theByte = 0;
		// Bounds are not checked. An off and len that exceed the array throw
		// ArrayIndexOutOfBoundsException after some bytes have already been copied.
		for ( int i=0;  (i < len) && (theByte > -1); i++ ) {
			theByte = read();
			if (theByte != -1)
			{
				b[off + i] = (byte)theByte;
				bytes++;
			}
		}
		// A len of 0 returns 0 (readAllBytes asks for 0 bytes once its buffer is full).
		if ( bytes == 0 && len > 0) {
			bytes = -1;    // return EOF
		}
		return bytes;
	}
}
