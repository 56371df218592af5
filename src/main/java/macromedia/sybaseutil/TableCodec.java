/*
 * Converts between bytes and chars using a 256-entry table in which each byte value indexes the
 * char it stands for, loaded from a resource file or passed in by the caller. buildTables derives
 * the reverse direction: decodeTable maps each char below 0x100 straight to its byte, while higher
 * chars go into sorted parallel arrays searched by binary search, and any char with no entry
 * becomes defaultByte. The derived arrays are kept in a static cache keyed by file name or
 * encoding, so later instances for the same key share them. Every char takes exactly one byte, and
 * the String and stream methods work in the charBuffer and byteBuffer inherited from
 * CharsetConverter.
 */
package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * An implementation of codec service using explicit tables
 */
public class TableCodec extends CharsetConverter
{
	private static String		footprint = "$Revision: #1 $";
	
	/**
	 * Indexed by a char below 0x100, gives the byte to write for it; entries that no byte maps to
	 * hold defaultByte.
	 */
	private byte[]				decodeTable;
	/**
	 * Indexed by an unsigned byte value, gives the char that byte stands for; the constructors
	 * only accept 256 entries.
	 */
	private char []				encodeTable;
	/**
	 * After buildTables, parallel to multiByteChars: the byte for each char at or above 0x100, in
	 * the same sorted order.
	 */
	private byte []				multiByteValues;
	private char []				multiByteChars;
	private int					multiByteCount;
	/**
	 * Byte written for any char with no table entry; a table file supplies it as its last byte.
	 */
	private byte				defaultByte;
	/**
	 * Created on the first encode and reused by later ones.
	 */
	private int []				lengthHolder;
	
	/**
	 * Shared by all instances and guarded by the TableCodec class lock; maps a file name or
	 * encoding to a TableSnapshot, and entries are only ever added.
	 */
	private static HashMap	tableCache;

	/**
	 * Hands the stream argument of openReader and openDecodingStream to the anonymous class built
	 * in the same synchronized call.
	 */
	private InputStream			source;

	/**
	 * A cache hit reuses the stored arrays; otherwise the file is read, the tables are built and
	 * cached under tableFile. A missing resource or a PrivilegedActionException gives
	 * UtilException 1005.
	 */
	public TableCodec(String tableFile) throws UtilException
	{
		TableSnapshot snap;
		synchronized (TableCodec.class)
		{
			if (tableCache == null)
				tableCache = new HashMap();
			
			// Only the lookup is under the lock and the build happens outside it, so two threads
			// that miss at once may each build and put a snapshot, the later one replacing the
			// earlier.
			snap = (TableSnapshot)tableCache.get(tableFile);
		}
		if (snap != null)
			restoreTables(snap);
		else
		{
			InputStream	stream	= null;

			// Allocated before reading because readTableFile fills it in place.
			encodeTable = new char[256];	
			ResourceLoader loader	= new ResourceLoader((new ResourceAnchor()).getClass(), tableFile);
			
			try 
			{
				stream	= loader.openStream();
			}
			catch (PrivilegedActionException exc)
			{
				throw new UtilException(1005, tableFile);
			}

			if (stream == null)
				throw new UtilException(1005,tableFile);
	
			readTableFile(stream, tableFile);		
			buildTables();
			cacheTables(tableFile);
			// Close failures are ignored because the tables are already built and cached by now.
			try
			{
				stream.close();
			}
			catch(Exception exc)	{};		
		}
		initBuffers();
	}
	
	/**
	 * On a cache hit the table and undef arguments are not used. Otherwise table must have 256
	 * entries or UtilException 1008 is raised, and the array itself is stored and cached, not
	 * copied.
	 */
	public TableCodec(String encoding, char [] table, byte undef)  throws UtilException
	{
		TableSnapshot snap;
		synchronized (TableCodec.class)
		{
			if (tableCache == null)
				tableCache = new HashMap();
			
			snap = (TableSnapshot)tableCache.get(encoding);
		}
		if (snap != null)
			restoreTables(snap);
		else
		{
			if (table.length != 256)
				throw new UtilException(1008, "ctor 2");
			
			encodeTable	= table;
			defaultByte	= undef;
			buildTables();
			cacheTables(encoding);
		}
		initBuffers();
	}

	/**
	 * Returns null unless a snapshot is cached under encoding, in which case the file constructor
	 * restores it without reading any resource.
	 */
	public static TableCodec lookupCached(String encoding) throws UtilException
	{
		synchronized (TableCodec.class)
		{
			if (tableCache == null || tableCache.get(encoding) == null)
				return null;
		}
		return new TableCodec(encoding);
	}
	
	// The table file holds 256 big-endian chars followed by the substitution byte
	private final void readTableFile(InputStream stream, String tableFile) throws UtilException
	{
		// Exactly 513 bytes are accepted; a short file, or any byte after the substitution byte,
		// becomes UtilException 1008 naming the file.
		try
		{
			for (int inx = 0; inx < 256; inx++)
			{
				int hb = stream.read();
				if (hb == -1)
					throw new IOException();
				int lb = stream.read();
				if (lb == -1)
					throw new IOException();

				// Example: bytes 0x01 then 0x23 give char 0x0123.
				encodeTable[inx] = (char)((hb << 8) + lb);
			}
			int undef	= stream.read();
			if (undef == -1)
				throw new IOException();
			
			defaultByte	= (byte)undef;
			if(stream.read() != -1)
				throw new IOException();
		}
		catch (IOException exc)
		{
			throw new UtilException(1008,tableFile);
		}

	}
	
	/**
	 * The first pass fills decodeTable with defaultByte and counts chars at or above 0x100 to size
	 * the parallel arrays. The second pass sets decodeTable for low chars, where a later byte
	 * overwrites an earlier one mapping to the same char, and appends the high chars in byte
	 * order.
	 */
	private final void buildTables()
	{
		multiByteCount	= 0;
		decodeTable		= new byte[256];
		
		for (int ix = 0; ix < 256; ix++)
		{
			decodeTable[ix]	= defaultByte;
			if ((encodeTable[ix] & 0xFF00) != 0)
				multiByteCount++;
		}	
		multiByteValues	= new byte[multiByteCount];
		multiByteChars	= new char[multiByteCount];
		// Reset so it can serve as the fill index; it ends equal to the count again.
		multiByteCount	= 0;
		for (int ix = 0; ix < 256; ix++)
		{
			char cc	= encodeTable[ix];
			if ((cc & 0xFF00) == 0)
				decodeTable[cc] = (byte)ix;
			else
			{
				multiByteChars[multiByteCount]		= cc;
				multiByteValues[multiByteCount++]	= (byte)ix;
			}
		}
		// Copies of the unsorted char and byte pairs, kept so the bytes can be realigned once the
		// chars are sorted.
		char	uChars[]	= new char[multiByteCount];
		for (int ix = 0; ix < multiByteCount; ix++)
			uChars[ix] = multiByteChars[ix];
		
		byte uValues[] = new byte[multiByteCount];
		for (int ix = 0; ix < multiByteCount; ix++)
			uValues[ix] = multiByteValues[ix];
		
		// Sort the chars for binary search and reorder their byte values to match
		Arrays.sort(multiByteChars);
		
		// Puts each byte at the sorted position of its char: if byte 0x80 held char 0x1234,
		// multiByteValues gets 0x80 at the index where 0x1234 now sits.
		for (int ix = 0; ix < multiByteCount; ix++)
		{
			int found = Arrays.binarySearch(multiByteChars, uChars[ix]);
			multiByteValues[found] = uValues[ix];
		}

	}
	
	/**
	 * Stores references to the built arrays, so instances restored from this snapshot share them
	 * with this one.
	 */
	private final void cacheTables(Object key)
	{
		TableSnapshot snap	= new TableSnapshot();
		
		snap.decodeTable	= decodeTable;
		snap.encodeTable	= encodeTable;
		snap.multiByteValues	= multiByteValues;
		snap.multiByteChars		= multiByteChars;
		snap.multiByteCount		= multiByteCount;
		snap.defaultByte		= defaultByte;
		synchronized (TableCodec.class)
		{
			tableCache.put(key, snap);
		}
	}

	private final void restoreTables(TableSnapshot snap)
	{
		decodeTable	= snap.decodeTable;
		encodeTable	= snap.encodeTable;
		multiByteValues	= snap.multiByteValues;
		multiByteChars		= snap.multiByteChars;
		multiByteCount		= snap.multiByteCount;
		defaultByte			= snap.defaultByte;
	}

	/**
	 * A negative search result means the char is absent, and that yields defaultByte.
	 */
	private final byte lookupByte(char cc)
	{
		int result = Arrays.binarySearch(multiByteChars, cc);
		if (result >= 0)
			return multiByteValues[result];
		else
			return defaultByte;
	}
	
	/**
	 * Each byte decodes to one char and each char encodes to one byte, so these three answers are
	 * fixed.
	 */
	public boolean isSingleByte()
	{
		return true;
	}
	
	public int getMaxBytesPerChar()
	{
		return 1;
	}
	
	public int getMaxCharsPerByte()
	{
		return 1;
	}
	
	/**
	 * Encodes into byteBuffer through encodeInto, then trims to value.length(), which is the byte
	 * count because each char takes one byte.
	 */
	public byte[] encode(String value) throws UtilException
	{
		if (lengthHolder == null)
			lengthHolder = new int[1];
		
		byte[] whole = encodeInto(value, lengthHolder);
		return ArrayTrimmer.trim(whole, value.length());
	}
	
	/**
	 * Reads howMany chars from start and writes one byte each into byteBuffer: chars below 0x100
	 * go through decodeTable, higher ones through lookupByte.
	 */
	public byte[] encodeChars(char[] source, int start, int howMany) throws UtilException
	{
		ensureCapacity(howMany);
		int inx = 0;
		
		while (inx < howMany)
		{
			char cc = source[start++];
			if ((cc & 0xFF00) == 0)
				byteBuffer[inx++] = decodeTable[cc];
			else
				byteBuffer[inx++] = lookupByte(cc);
		}
		return ArrayTrimmer.trim(byteBuffer, howMany);
	}

	/**
	 * Same mapping as encodeChars, but it reads source from index 0 and writes into the given
	 * target.
	 */
	private final void encodeCharsInto(char[] source, byte [] target, int howMany)
	{
		int inx = 0;
		
		while (inx < howMany)
		{
			char cc = source[inx];
			if ((cc & 0xFF00) == 0)
				target[inx++] = decodeTable[cc];
			else
				target[inx++] = lookupByte(cc);
		}
	}

	/**
	 * Replaces each byte with the decodeTable entry at its unsigned value; the & 0xFF keeps a byte
	 * such as 0xE9 at index 233 instead of a negative index.
	 */
	private final void decodeBytesInPlace(byte [] buffer, int length)
	{
		int inx = 0;
		
		while (inx < length)
		{
			buffer[inx] = decodeTable[buffer[inx] & 0xFF];
			inx++;
		}
	}
	
	/**
	 * Returns byteBuffer itself with the length in lengthHolder[0]; later calls that fill
	 * byteBuffer overwrite the result.
	 */
	public byte[] encodeInto(String value, int [] lengthHolder) throws UtilException
	{
		int	realLength	= value.length();
		ensureCapacity(realLength);
		
		value.getChars(0, realLength, charBuffer, 0);
		encodeCharsInto(charBuffer, byteBuffer, realLength);
		lengthHolder[0] = realLength;
		return byteBuffer;
	}

	/**
	 * Copies exactly count bytes in chunks of at most bufferSize, each rewritten through
	 * decodeBytesInPlace; an early end of input gives UtilException 1002. The output is neither
	 * flushed nor closed.
	 */
	public void decodeStream(InputStream input, int count, OutputStream output) 
							throws UtilException
	{
		ensureCapacity(bufferSize);
		
		try
		{
			while (count > 0)
			{
				int inCount = Math.min(count, bufferSize);
				int bytesRead = input.read(byteBuffer, 0, inCount);
				if (bytesRead == -1)
					throw new UtilException(1002);
				
				decodeBytesInPlace(byteBuffer, bytesRead);
				output.write(byteBuffer, 0, bytesRead);
				count	-= bytesRead;
			}
		}
		catch (IOException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}
	
	/**
	 * count counts chars; each char read yields one byte, so the bytes written equal the chars
	 * read.
	 */
	public void encodeStream(Reader input, int count, OutputStream output) 
										throws UtilException
	{
		ensureCapacity(bufferSize);

		try
		{
			while (count > 0)
			{
				int inCount		= Math.min(count, bufferSize);
				int charsRead	= input.read(charBuffer, 0, inCount);
				if (charsRead == -1)
					throw new UtilException(1002);
				
				encodeCharsInto(charBuffer, byteBuffer, charsRead);
				output.write(byteBuffer, 0, charsRead);
				count	-= charsRead;
			}
		}
		catch (IOException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}

	// Writes each decoded char as two bytes, high byte first
	private final void decodeBytesToPairs(byte [] source, byte [] target, int off, int count)
	{
		int inx = 0;
		
		while (inx < count)
		{
			// Example: byte 0x41 whose entry is char 0x0041 writes 0x00 then 0x41, so target needs
			// 2 * count bytes from off.
			char cc = encodeTable[source[inx++] & 0xFF];
			target[off++] = (byte)(cc >> 8);			
			target[off++] = (byte)cc;			
		}
	}
	
	/**
	 * Unrolled ten at a time: for a count of 23 the first loop runs twice, leaving inx at 20, and
	 * the tail loop handles the last 3. Reads source from 0 and writes target from off.
	 */
	private final void decodeBytesToChars(byte [] source, char [] target, int off, int count)
	{
		int inx		= 0;
		int len		= count;
		
		while (len >= 10)
		{
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
			len	-= 10;
		}
		while (inx < count)
		{
			target[inx + off] = encodeTable[source[inx] & 0xFF];
			inx++;
		}
	}
	
	/**
	 * Same unrolled mapping, but it reads source from voff and writes target from 0.
	 */
	private final void decodeBytesOffset(byte [] source, int voff, char [] target, int count)
	{
		int inx		= 0;
		int len		= count;
		
		while (len >= 10)
		{
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
			len	-= 10;
		}
		while (inx < count)
		{
			target[inx] = encodeTable[source[inx + voff] & 0xFF];
			inx++;
		}
	}

	/**
	 * Variant with no offset on either side, chosen by decode when voff is 0.
	 */
	private final void decodeBytesFull(byte [] source, char [] target, int count)
	{
		int inx		= 0;
		int len		= count;
		
		while (len >= 10)
		{
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
			len	-= 10;
		}
		while (inx < count)
		{
			target[inx] = encodeTable[source[inx] & 0xFF];
			inx++;
		}
	}

	/**
	 * One char per byte, so count chars are produced into charBuffer, which ensureCapacity grows
	 * first.
	 */
	public String decode(byte[] source, int voff, int count) throws UtilException
	{
		if (count == 0)
			return CharsetConverter.EMPTY_STRING;

		ensureCapacity(count);
		
		if (voff == 0)
			decodeBytesFull(source, charBuffer, count);
		else
			decodeBytesOffset(source, voff, charBuffer, count);
		return new String(charBuffer, 0, count);
	}
	
	/**
	 * Synchronized so the source field still holds this call's argument while the anonymous Reader
	 * copies it.
	 */
	public synchronized Reader openReader(InputStream tsSrc) throws UtilException
	{
		try
		{
			source	= tsSrc;
		
			return new Reader()
			{
				private InputStream input	= source;
				private byte [] buffer;
						
				public int read() throws IOException
				{
					int inChar = input.read();
					if (inChar == -1)
						return -1;
					// input.read returns 0 to 255 or -1, so each byte indexes the table directly.
					return encodeTable[inChar & 0xFF];
				}
						
				public int read(char [] outBuffer, int off, int len) throws IOException
				{
					// The scratch byte array is kept across calls and replaced only when a larger
					// len arrives.
					if (buffer == null || buffer.length < len)
						buffer = new byte[len];
					
					int count	= input.read(buffer, 0, len);
					// End of input (-1) or a zero-byte read is passed through unchanged.
					if (count <= 0)
						return count;
					
					decodeBytesToChars(buffer, outBuffer, off, count);
					return count;
				}
				
				public void close() throws IOException
				{
					input.close();
				}
				
			};
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	/**
	 * tsLim is not used here; bytes are decoded as they are read rather than all at once.
	 */
	public synchronized InputStream openDecodingStream(InputStream tsSrc, 
								@SuppressWarnings("unused")final int tsLim) throws UtilException
	{
		try
		{
			source	= tsSrc;

			return new InputStream()
			{
				private InputStream	input		= source;
				private byte []		buffer;
					
				public int read() throws IOException
				{
					throw new IOException("Single byte reads are not supported by this InputStream derivative");
				}

				public int read(byte [] outBuffer, int off, int len) throws IOException
				{
					// Rounds down to an even count because each input byte becomes two output
					// bytes: len 9 gives 8, so up to 4 bytes are read, and if 3 arrive then 6
					// bytes are written and returned.
					int count	= len & ~1;

					if (count == 0)
						return 0;
					
					if (buffer == null || buffer.length < count / 2)
						buffer = new byte[count / 2];
					
					int inputCount	= input.read(buffer, 0, count / 2);
					if (inputCount <= 0)
						return inputCount;
					
					decodeBytesToPairs(buffer, outBuffer,  off, inputCount);
					return inputCount << 1;
				}

				public void close() throws IOException	{	input.close();	}
			};
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	/**
	 * Holds references to one key's derived arrays so restoreTables can reuse them without
	 * rebuilding.
	 */
	private class TableSnapshot
	{
		byte[]		decodeTable;
		char[]		encodeTable;
		byte []		multiByteValues;
		char []		multiByteChars;
		int			multiByteCount;
		byte		defaultByte;
	}

	/**
	 * Lets a checked Throwable leave openReader and openDecodingStream without wrapping; the
	 * return type exists only so callers can write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }
}
