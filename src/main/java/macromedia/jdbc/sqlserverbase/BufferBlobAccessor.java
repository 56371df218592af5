/*
 * Keeps a blob's bytes in an IndexStore, either one supplied by the caller or one filled by
 * copying an input stream to its end. Offsets given to readAt, writeAt and searchBytes start at 1
 * and are moved down by one before they reach the store.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.sql.SQLException;

import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.IndexStore;

public class BufferBlobAccessor extends BlobAccessor {

	private static String footprint = "$Revision: #1 $";

	private IndexStore buffer;

	public BufferBlobAccessor(ErrorFactory exceptionGenerator, IndexStore buffer) throws SQLException {
		super(exceptionGenerator);
		this.buffer = buffer;
	}
	
	public BufferBlobAccessor(ErrorFactory exceptionGenerator, InputStream inputStream) throws SQLException {
		super(exceptionGenerator);
		try {
			this.buffer = new IndexStore(2048); 
			byte[] buf = new byte[1024];
			// Copies 1024 bytes at a time until read returns -1; any exception from the stream or
			// the store is rethrown as an SQLException built by the factory.
			int numRead = inputStream.read(buf);
			long blobOffset = 0;
			while (numRead != -1) {
				buffer.writeAt(blobOffset, buf, 0, numRead);
				blobOffset += numRead;
				numRead = inputStream.read(buf);
			}
		} catch (Exception e) {
			throw exceptionGenerator.createError(e);
		}
	}
	
	public boolean isSearchable()
	{
		return true;
	}
	
	/**
	 * Scans from the 1-based startAt and returns the 1-based start of the first match, or -1 if
	 * the end comes first; an empty pattern returns startAt. For bytes abcab and pattern ca
	 * searched from 1: 'c' fails at index 0, the restart finds 'c' at index 2, 'a' then matches at
	 * index 3, and 3 is returned.
	 */
	public long searchBytes(byte[] pattern, long startAt) throws SQLException
	{
		
		final long chunkEnd = length();
		
		long iter = startAt - 1;
		long matchStart = iter;
		int patternLength = pattern.length;
		try {
			int i = 0;
			while (i < patternLength) {
				if (iter == chunkEnd)
					return -1;
				if (pattern[i++] != buffer.byteAt(iter++)) {
					// start over again from the byte after the last match start
					i = 0;
					byte first = pattern[i++];
					iter = matchStart + 1;
					do {
						if (iter == chunkEnd)
							return -1;
					} while (first != buffer.byteAt(iter++));
					matchStart = iter - 1;
				}
			}
		} catch (Exception e) {
			throw super.exceptionGenerator.createError(e);
		}
		return matchStart + 1;
	}

	public int readAt(byte[] buffer, int off, long blobOffset, int numBytesToRead) throws SQLException {
		try {
			return this.buffer.readAt(blobOffset - 1, buffer, off, numBytesToRead);
		} catch (CodecException e) {
			throw super.exceptionGenerator.createError(e);
		}
	}

	public int writeAt(long blobOffset, byte[] buffer, int off, int numBytesToWrite) throws SQLException {
		try {
			return this.buffer.writeAt(blobOffset - 1, buffer, off, numBytesToWrite);
		} catch (CodecException e) {
			throw super.exceptionGenerator.createError(e);
		}
	}
	
	public void truncate(long offset) throws SQLException {
		try {
			// Here the offset goes to the store without the one-position shift that readAt and
			// writeAt apply.
			buffer.truncate(offset);
		} catch (CodecException e) {
			throw super.exceptionGenerator.createError(e);
		}
	}
	
	public long length() throws SQLException {
		return buffer.length();
	}

	public void close() throws SQLException {
		try {
			this.buffer.close(true);
		} catch (CodecException e) {
			throw super.exceptionGenerator.createError(e);
		}
	}
}
