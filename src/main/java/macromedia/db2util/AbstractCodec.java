package macromedia.db2util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * The global interface to all codecs.
 * 
 *
 */
public abstract class AbstractCodec {

	private static String footprint = "$Revision: #2 $";
			
	/** Empty string constant. */
	protected static String emptyString = ""; //$NON-NLS-1$
		
	/** Chunk size used when encoding from a reader. */
	protected int chunkSize = 256;

	/**
	 * Reusable scratch buffers shared by all calls on one codec instance, so a codec is not safe
	 * for concurrent use.
	 */
	protected byte[] byteBuffer;
	protected char[] charBuffer;

	/** Default buffer size (chunk size). */
	private static int defaultChunkSize = 256;

	/** The transliteration configuration. */
	private static Properties config;

	public abstract boolean isUnicode();

	public abstract int getBytesPerChar();

	public abstract int getCharsPerUnit();

	public abstract byte[] encode(char[] ca, int offset, int chars) throws CodecException;

	public abstract byte[] encode(String value) throws CodecException;

	public abstract byte[] encode(String value, int[] result) throws CodecException;

	public abstract void encodeTo(Reader reader, int bufferLength, OutputStream os) throws CodecException;

	public abstract String decode(byte[] value, int offset, int bytes) throws CodecException;

	public abstract int decode(byte[] value, int offset, int bytes, char[] c, int charOffset)
		throws CodecException;

	public abstract Reader wrapReader(InputStream stream) throws CodecException;

	public abstract InputStream wrapStream(InputStream stream, int bufferLength) throws CodecException;

	public void ensureDefaultCapacity() {
		ensureCapacity(defaultChunkSize);
	}

	public void ensureByteCapacity(int sizeInChars) {
		int bytesPerChar = getBytesPerChar();
		if (bytesPerChar == 0)
			bytesPerChar = 1;
		// Grows only, never shrinks. A bytes-per-char of 0 counts as 1; for example, 256 chars at
		// 2 bytes per char need 512 bytes.
		if (byteBuffer == null || (bytesPerChar * sizeInChars) > byteBuffer.length)
			byteBuffer = new byte[bytesPerChar * sizeInChars];
	}

	public void ensureCharCapacity(int sizeInChars) {
		int charsPerChar = getCharsPerUnit();
		if (charsPerChar == 0)
			charsPerChar = 1;
		// The growth check compares the size scaled by chars per unit, the same size that is
		// allocated.
		if (charBuffer == null || (charsPerChar * sizeInChars) > charBuffer.length) {
			charBuffer = new char[charsPerChar * sizeInChars];
		}
	}

	public void ensureCapacity(int sizeInChars) {
		ensureCharCapacity(sizeInChars);
		ensureByteCapacity(sizeInChars);
	}

	public byte[] getByteBuffer() {
		return byteBuffer;
	};
	
	/**
	 * Strip a comment (everything from the first space, tab or '#') from the name.
	 */
	private static String stripComment(String name) {
		// Cuts at each of space, tab and '#' in turn, so "Cp1252 # west" becomes "Cp1252".
		int comment = name.indexOf(' ');
		if (comment != -1)
			name = name.substring(0, comment);
		comment = name.indexOf('\t');
		if (comment != -1)
			name = name.substring(0, comment);
		comment = name.indexOf('#');
		if (comment != -1)
			name = name.substring(0, comment);
		return name;
	}

	/**
	 * Test a string for only numeric.
	 */
	private static boolean isNumeric(String value) {
		// An empty string counts as numeric.
		final int len = value.length();
		for (int i = 0; i<len; i++) {
			char c = value.charAt(i);
			if (c<'0')
				return false;
			if (c>'9') 
				return false;
		}
		return true;
	}

	/**
	 * Returns the best codec implementation for a character encoding name.
	 * 
	 * @param encoding name of the character encoding
	 * @param info connection properties that may override the configuration
	 * @return the best available codec for the specified encoding
	 * @throws CodecException if the encoding is not supported
	 */
	public static AbstractCodec getInstance(String encoding, Properties info) throws CodecException {
		// load the translations on first call
		if (config==null) {
			// The config is loaded lazily without locking; concurrent first calls may each load
			// it.
			ResourceLoader loader = new ResourceLoader(new RevisionMarker().getClass(),
					"transliteration.properties");
			config = loader.loadProperties();
		}

		// try the MS932 charset directly before aliasing
		if (encoding.equalsIgnoreCase("VMMS932")) {
			try {
				// MS932 is tried directly first; if the VM lacks it, the name "932" goes on to the
				// alias lookup.
				return new CharsetCodec("MS932");
			} catch (CodecException ce) {
				// fallback to standard
				encoding = "932";
			}
		}

		// resolve the encoding name to a standard name
		String name = config.getProperty("translit.alias."+encoding.toUpperCase());
		// Order matters: a config alias wins first, then a "CP" prefix is rewritten to "Cp", then
		// bare digits get "Cp", for example "1252" becomes "Cp1252".
		if (name!=null) {
			// standard name mapped from encoding name
			name = stripComment(name);
		} else if (encoding.startsWith("CP")) {
			// standard name prefix
			name = "Cp" + encoding.substring(2);
		} else if (isNumeric(encoding)) {
			// numeric code pages get an id prefix
			name = "Cp" + encoding;
		} else {
			// default to encoding name
			name = encoding;
		}

		// set the default type for built-in cases
		String defaultType = "VM";
		// These three names default to the built-in codecs when the config gives no type.
		if (name.equals("ASCII"))
			defaultType = "ASCII";
		if (name.equals("UCS2"))
			defaultType = "UCS2";
		if (name.equals("UTF8"))
			defaultType = "UTF8";

		// get the name and the type from the config
		String standardName = name;
		// The config may map the standard name to another implementation name and choose the codec
		// type.
		name = config.getProperty("translit.name." + standardName);
		String type = config.getProperty("translit.type." + standardName);

		// if the config lookup fails then we resort to defaults
		if (name==null)
			name = standardName;
		if (type==null)
			type = defaultType;

		// Table codecs load a resource named after the name plus ".t".
		if ("TABLE".equalsIgnoreCase(type)) {
			String tableName = name + ".t";
			return new TableCodec(tableName);
		} else if ("ICU_TABLE".equalsIgnoreCase(type)) {
			String tableName = name + ".t";
			return new IcuTableCodec(tableName);
		} else if ("CLASS".equalsIgnoreCase(type)) {
			try {
				// the name will be a class
				Class codecClass = Class.forName(name);
				// A missing class gives error 1006; any other failure, including a wrong type,
				// gives 1010.
				return (AbstractCodec)codecClass.newInstance();
			} catch (ClassNotFoundException cnfe) {
				throw new CodecException(1006, name);
			} catch (Exception e) {
				throw new CodecException(1010, 
					name);
			}
		} else if ("FORCEVM".equalsIgnoreCase(type)) {
			// this is a VM class name
			return new CharsetCodec(name);
		} else if ("VM".equalsIgnoreCase(type)) {
			// check for a connection property override
			String allow = info.getProperty("ALLOWVMASSUNIO");
			// The ALLOWVMASSUNIO connection property overrides the config; a value that is neither
			// true nor false is ignored.
			if (allow!=null) {
				if (allow.equalsIgnoreCase("true")) {
					// try Sun IO or a table, else the VM charset
					return createWithFallback(name, config);
				} else if (allow.equalsIgnoreCase("false")) {
					// VM class name
					return new CharsetCodec(name);
				}
			}
			// no override or given invalid and we fall through to default
			String allowInfo = config.getProperty("AllowVMasSUNIO");
			// When the config value is absent or TRUE, the fallback chain is used.
			if (allowInfo !=null && !"TRUE".equalsIgnoreCase(allowInfo)) {
				// VM class name
				return new CharsetCodec(name);
			} else {
				// try Sun IO or a table, else the VM charset
				return createWithFallback(name, config);
			}
		} else if ("SUNIO".equalsIgnoreCase(type)) {
			// check the config override
			String allowInfo = config.getProperty("AllowSUNIOasTABLE");
			if (allowInfo !=null && !"TRUE".equalsIgnoreCase(allowInfo)) {
				// this is a Sun IO class name
				return new ConverterCodec(name);
			} else {
				// use Sun IO or build a table from it
				return createSunIoOrTable(name, config);
			}
		} else if ("ASCII".equalsIgnoreCase(type)) {
			return new AsciiCodec();
		} else if ("UCS2".equalsIgnoreCase(type)) {
			return new Ucs2Codec();
		} else if ("UTF8".equalsIgnoreCase(type)) {
			return new Utf8Codec();
		} else {
			// An unknown type gives error 1004.
			throw new CodecException(1004);
		}
	}

	/* 
	 * Attempts to load Sun IO or create a table, falling back to the VM charset.
	 */
	private static AbstractCodec createWithFallback(String name, Properties config) 
		throws CodecException {
		try {
			// Any failure here, not only a CodecException, falls back to the VM charset.
			return createSunIoOrTable(name, config);
		} catch (Exception e) {
			// fall back to the VM charset
			return new CharsetCodec(name);
		}
	}

	/* 
	 * Attempts to load Sun IO or create a table instead.
	 */
	private static AbstractCodec createSunIoOrTable(String name, Properties config)
		throws CodecException {
		// use an existing table codec if one is available
		TableCodec tableCodec = TableCodec.stripComment(name);
		if (tableCodec!=null)
			return tableCodec;
		// try Sun IO
		AbstractCodec converterCodec = new ConverterCodec(name);
		// is the override property set
		String allowInfo = config.getProperty("AllowSUNIOasTABLE");
		// The config can force the converter instead of building a table.
		if (allowInfo !=null && !"TRUE".equalsIgnoreCase(allowInfo)) {
			// use Sun IO
			return converterCodec;
		} else if (converterCodec.getBytesPerChar()==1) {
			// create a table codec
			byte[] byteArray = new byte[256];
			// For a single-byte charset, all 256 byte values are decoded to build the table, and
			// the encoded form of "?" is the substitute byte.
			for (int i=0; i<byteArray.length; i++) {
				byteArray[i] = (byte)i;
			}
			char[] charArray = converterCodec.decode(byteArray, 0, byteArray.length).toCharArray();
			byte byteValue = converterCodec.encode("?")[0];
			return new TableCodec(name, charArray, byteValue);
		} else {
			// this is a Sun IO class name
			return converterCodec;
		}
	}

}
