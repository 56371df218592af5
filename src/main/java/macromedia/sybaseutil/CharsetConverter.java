package macromedia.sybaseutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Base of the codecs: converts between Java chars and the bytes of one character set, and
 * picks the codec for a character set name.
 */
public abstract class CharsetConverter
{
	private static String footprint = "$Revision: #1 $";

	public static final String EMPTY_STRING = "";

	private static final int DEFAULT_BUFFER_SIZE = 256;

	/**
	 * Work buffers shared by the calls of one codec. bufferSize is the chunk size of the stream
	 * conversions.
	 */
	protected int bufferSize = DEFAULT_BUFFER_SIZE;
	protected byte[] byteBuffer;
	protected char[] charBuffer;

	/**
	 * Loaded on first use from transliteration.properties beside ResourceAnchor.
	 */
	private static Properties translitProperties;

	public abstract int getMaxBytesPerChar();

	public abstract byte[] encode(String value) throws UtilException;

	public abstract byte[] encodeChars(char[] source, int start, int count) throws UtilException;

	/**
	 * May return a shared buffer; only the first lengthHolder[0] bytes are valid.
	 */
	public abstract byte[] encodeInto(String value, int[] lengthHolder) throws UtilException;

	public abstract String decode(byte[] source, int start, int count) throws UtilException;

	/**
	 * Copies count bytes, each taken as the char of the same code, to output in this charset.
	 */
	public abstract void decodeStream(InputStream input, int count, OutputStream output) throws UtilException;

	/**
	 * Copies count chars of input to output in this charset.
	 */
	public abstract void encodeStream(Reader input, int count, OutputStream output) throws UtilException;

	public abstract Reader openReader(InputStream input) throws UtilException;

	/**
	 * A stream that hands out the decoded chars of input as two bytes each, high byte first.
	 */
	public abstract InputStream openDecodingStream(InputStream input, int length) throws UtilException;

	public void initBuffers()
	{
		ensureCapacity(bufferSize);
	}

	/**
	 * The char buffer holds at least capacity chars and the byte buffer their bytes at the
	 * maximum width. Buffers only grow.
	 */
	public void ensureCapacity(int capacity)
	{
		int factor = getMaxBytesPerChar();
		// A codec reporting 0 or less is treated as one byte per char.
		if (factor < 1)
			factor = 1;
		// Each buffer grows on its own; the byte buffer holds capacity times the maximum width, so
		// 256 chars at 3 bytes each need 768 bytes.
		if (charBuffer == null || charBuffer.length < capacity)
			charBuffer = new char[capacity];
		if (byteBuffer == null || byteBuffer.length < capacity * factor)
			byteBuffer = new byte[capacity * factor];
	}

	/**
	 * Returns the codec for a server or Java character set name. transliteration.properties
	 * maps the name (translit.alias.NAME, upper case) to a codec name, and the codec name to its
	 * kind (translit.type.CODEC: UTF8, VM, SUNIO, TABLE, MBTABLE) and source
	 * (translit.name.CODEC). Without an entry the name is used as it is, as kind SUNIO; a
	 * single-byte SUNIO charset is turned into a table codec. The option ALLOWVMASSUNIO=false
	 * uses the plain Java encoding instead.
	 */
	public static synchronized CharsetConverter getInstance(String name, Properties options)
		throws UtilException
	{
		// Loaded once under the class lock; later calls reuse it, even an empty one.
		if (translitProperties == null)
			translitProperties = loadTranslit();

		// Only the alias key uses the upper-cased name; the name and type keys use the codec name
		// as found.
		String codecName = translitProperties.getProperty("translit.alias." + name.toUpperCase());
		if (codecName == null)
			codecName = name;
		else
			codecName = codecName.trim();

		String source = translitProperties.getProperty("translit.name." + codecName, codecName);
		String type = translitProperties.getProperty("translit.type." + codecName, "SUNIO");

		if ("UTF8".equalsIgnoreCase(type))
			return new Utf8Codec();
		if ("VM".equalsIgnoreCase(type))
			return new EncodingConverter(source);
		if ("TABLE".equalsIgnoreCase(type))
			return new TableCodec(source);
		if ("MBTABLE".equalsIgnoreCase(type))
			return new MultiByteCodec(source);
		// An unknown kind fails with 1004 naming that kind.
		if (!"SUNIO".equalsIgnoreCase(type))
			throw new UtilException(1004, type);

		// Checked before the table cache, so this option also bypasses cached tables.
		if (options != null && "false".equalsIgnoreCase(options.getProperty("ALLOWVMASSUNIO")))
			return new EncodingConverter(source);

		TableCodec cached = TableCodec.lookupCached(source);
		if (cached != null)
			return cached;

		CharsetCodec codec = new CharsetCodec(source);
		if (!codec.isSingleByte())
			return codec;

		// A single-byte charset becomes a table: byte b decodes to table[b], and chars that do
		// not map are written as the charset's own substitute for '?'.
		byte[] bytes = new byte[256];
		for (int ix = 0; ix < 256; ix++)
			bytes[ix] = (byte) ix;
		// Decoding all 256 byte values gives the table. If any byte decodes to more or fewer than
		// one char, the charset codec is kept.
		char[] table = codec.decode(bytes, 0, 256).toCharArray();
		if (table.length != 256)
			return codec;
		return new TableCodec(source, table, codec.encode("?")[0]);
	}

	private static Properties loadTranslit()
	{
		try
		{
			// Resolved beside ResourceAnchor. Any failure leaves an empty mapping that stays for
			// the rest of the run, since it is cached like a loaded one.
			return new ResourceLoader(ResourceAnchor.class, "transliteration.properties").loadProperties();
		}
		catch (UtilException exc)
		{
			// Without the file every name is taken as a Java charset name.
			return new Properties();
		}
	}
}
