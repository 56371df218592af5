package macromedia.slutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Converts between Java strings and the bytes of one character set (the transliteration used on
 * the wire). GetNewTransliterator builds the implementation; the workaround numbers of client and
 * server select the fixup mapping between two vendors' tables of the same character set.
 */
public abstract class UtilTransliterator
{
	protected static final String EMPTY_STRING = "";

	// Default size of the caches, and size of the pieces streams are converted in.
	private static final int DEFAULT_CACHE_SIZE = 1024;

	protected char[] charsCache;
	protected byte[] bytesCache;
	protected int streamChunkSize = DEFAULT_CACHE_SIZE;

	/**
	 * Creates a transliterator for the named Java encoding, without workarounds.
	 */
	public static UtilTransliterator GetNewTransliterator(String encodingName)
		throws UtilException
	{
		// 0 on both sides means no workaround.
		return GetNewTransliterator(encodingName, 0, 0);
	}

	/**
	 * Creates a transliterator for the named Java encoding. When client and server need different
	 * workarounds, the server's number selects the mapping pair and the client's the direction.
	 */
	public static UtilTransliterator GetNewTransliterator(String encodingName,
		int workaroundClient, int workaroundServer) throws UtilException
	{
		if (encodingName == null || encodingName.length() == 0)
			throw new UtilException(1007, String.valueOf(encodingName));
		// Note the argument order: the server number goes before the client number.
		return new UtilTransliteratorWithFixup(encodingName, workaroundServer, workaroundClient);
	}

	/**
	 * Makes sure both caches hold at least size entries (chars) and size times the maximum
	 * number of bytes per char (bytes).
	 */
	protected void setCacheSize(int size)
	{
		// The max calls keep each array at least one entry long. For example, size 1024 at up to 3
		// bytes per char gives 1024 chars and 3072 bytes.
		int chars = Math.max(size, 1) * Math.max(getMaxCharsPerByte(), 1);
		int bytes = Math.max(size, 1) * Math.max(getMaxBytesPerChar(), 1);
		// Caches only grow; a smaller size keeps the larger arrays.
		if (charsCache == null || charsCache.length < chars)
			charsCache = new char[chars];
		if (bytesCache == null || bytesCache.length < bytes)
			bytesCache = new byte[bytes];
	}

	protected void setDefaultCacheSize()
	{
		setCacheSize(DEFAULT_CACHE_SIZE);
	}

	public abstract boolean isFixedBytesPerChar();

	public abstract int getMaxBytesPerChar();

	public abstract int getMaxCharsPerByte();

	public abstract byte[] encode(String sourceString) throws UtilException;

	public abstract byte[] encode(String sourceString, int[] outputLengthRef) throws UtilException;

	public abstract void encode(InputStream source, int sourceLength, OutputStream sink) throws UtilException;

	public abstract void encode(Reader source, int sourceLength, OutputStream sink) throws UtilException;

	public abstract String decode(byte[] sourceBytes, int sourceOffset, int sourceLength) throws UtilException;

	public abstract int decode(byte[] sourceBytes, int sourceOffset, int sourceLength, char[] outputChars)
		throws UtilException;

	public abstract String decode(byte[] sourceBytes, int sourceOffset, int sourceLength, int outputLength)
		throws UtilException;

	public abstract Reader decodeAsReader(InputStream is) throws UtilException;

	/**
	 * Returns a stream of ASCII bytes decoded from the byte stream; a character outside ASCII is
	 * given as '?'.
	 */
	public InputStream decodeAsAsciiStream(InputStream is) throws UtilException
	{
		// Declared final so that the anonymous stream can use it.
		final Reader reader = decodeAsReader(is);
		return new InputStream()
		{
			public int read() throws IOException
			{
				int c = reader.read();
				if (c == -1)
					return -1;
				// Each char gives one byte, so a surrogate pair becomes two '?' bytes.
				return (c < 0x80) ? c : '?';
			}

			public void close() throws IOException
			{
				reader.close();
			}
		};
	}
}
