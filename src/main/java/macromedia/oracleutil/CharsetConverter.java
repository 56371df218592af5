package macromedia.oracleutil;

import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

/**
 *  Abstract base class for a codec.
 */
public abstract class CharsetConverter {
    private static String footprint = "$Revision: #2 $";

    /**
     *  Returns maximum number of bytes that a single character can use.
     */
    public abstract int maxBytesPerChar();

    /**
     *  Returns minimum number of bytes that a single character can use.
     */
    public abstract int minBytesPerChar();

    /**
     *  Converts characters into byte array.
     *
     *  @param input The source char buffer
     *  @param offset Character to begin encoding
     *  @param length Number of characters to encode
     *  @return Encoded result
     */
    public abstract byte[] toBytes(char[] input, int offset, int length)
        throws CodecException;

    /**
     *  Converts characters into specified location.
     *
     *  @param input The source char buffer
     *  @param inputOffset Character to begin encoding
     *  @param length Number of characters to encode
     *  @param outputBuffer The destination byte buffer
     *  @param outputOffset Place to put encoded bytes
     *  @return Actual number of bytes written
     */
    public abstract int encodeInto(char[] input, int inputOffset, int length,
                                   byte[] outputBuffer, int outputOffset)
        throws CodecException;

    /**
     *  Converts string into byte array.
     *
     *  @param input The source string
     *  @return Encoded result
     */
    public abstract byte[] toBytes(String input)
        throws CodecException;

    /**
     *  Converts string into specified location.
     *
     *  @param input The source string
     *  @param outputBuffer The destination byte buffer
     *  @param outputOffset Place to put encoded bytes
     *  @return Actual number of bytes written
     */
    public abstract int encodeInto(String input, byte[] outputBuffer,
                                   int outputOffset)
        throws CodecException;

    /**
     *  Converts String into byte array
     *
     *  @param input String to be encoded
     *  @param outLength  An int array of at least size 1, indicating
     *         how much space is available in returned byte[].
     *
     *  @return byte array from encoding
     */
    public abstract byte[] toBytes(String input, int[] outLength)
        throws CodecException;

    /**
     *  Decode bytes back to char into given char array at given
     *  position.
     *
     *  @param input The source byte buffer
     *  @param offset Byte to begin decoding
     *  @param length Number of bytes to decode
     *  @param output The destination char buffer
     *  @param charPos Place to put decoded chars
     *  @return Actual number of chars written
     */
    public abstract int decodeInto(byte[] input, int offset, int length,
                                   char[] output, int charPos)
        throws CodecException;

    /**
     *  Decodes bytes into a string.
     *
     *  @param input The source byte buffer
     *  @param offset Byte to begin decoding
     *  @param length Number of bytes to decode
     *  @return Decoded string
     */
    public abstract String decode(byte[] input, int offset, int length)
        throws CodecException;

    /**
     * Opens a reader on given stream.
     */
    public abstract Reader openReader(InputStream in)
        throws CodecException;

    /**
     * Allocate the temporary buffers for this CharsetConverter
     * instance to the default capacity.
     */
    public void initBuffers() {
        ensureCapacity(defaultBufferSize);
    }

    /**
     * Reallocates the byte buffer for newCapacity characters,
     * at maxBytesPerChar() bytes per character.
     */
    public void ensureByteBuffer(int newCapacity) {
        // A zero factor is read as 1 so the buffer is never sized to zero.
        int factor = maxBytesPerChar();
        if (factor == 0) {
            factor = 1;
        }
        // The buffer only grows; it is never shrunk, so the same array is reused across calls.
        if (byteBuffer == null ||
            factor*newCapacity > byteBuffer.length)
        {
            byteBuffer = new byte[factor*newCapacity];
        }
    }

    /**
     * Reallocates the char buffer to the newCapacity.
     */
    public void ensureCharBuffer(int newCapacity) {
        if (charBuffer == null ||
            newCapacity > charBuffer.length)
        {
            // This scales the char buffer by the minimum bytes per char, so for Ucs2Converter (min
            // 1) 256 chars give a 256-char buffer.
            int factor = minBytesPerChar();
            if (factor == 0) {
                factor = 1;
            }
            charBuffer = new char[factor*newCapacity];
        }
    }

    /**
     * Reallocates both the char buffer and byte buffer to
     * newCapacity characters.
     */
    public void ensureCapacity(int newCapacity) {
        ensureCharBuffer(newCapacity);
        ensureByteBuffer(newCapacity);
    }


    /**
     *  Removes all text after the first white space, tab, or '#' <p>
     *
     *  The '#' character starts a comment starting from the '#' itself to
     *  the end of the line. This makes it easy to place a comment in the
     *  middle of a line.
     *
     *  @param name Name string to be trimmed
     *  @return Trimmed name
     */
    private static String trimName(String name) {
        // The space is cut first, then the tab, then '#'. "UTF8 # x" becomes "UTF8".
        int spacePos = name.indexOf(' ');
        if (spacePos != -1) {
            name = name.substring(0,spacePos);
        }

        int tabPos = name.indexOf('\t');
        if (tabPos != -1) {
            name = name.substring(0,tabPos);
        }

        int pound = name.indexOf('#');
        if (pound != -1) {
            name = name.substring(0,pound);
        }

        return name;
    }

    /**
     *  Determines whether a string of characters
     *  consists solely of digits ('0' to '9').
     *
     *  @param s String to test
     *  @return True if the string is all digits, false otherwise
     */
    private static boolean isDigits(String s) {
        // An empty string counts as all digits, so it is mapped to "Cp".
        int len = s.length();

        for (int i=0; i < len; i++) {
            char ch = s.charAt(i);
            if (ch < '0') {
                return false;
            }
            if (ch > '9') {
                return false;
            }
        }

        return true;
    }

    /**
     * Loaded lazily and shared by all callers. The null check is unsynchronized, so concurrent
     * first calls may each load the file.
     */
    private static Properties translitProperties = null;

    /**
     *  Return a codec instance appropriate for specified character set. The
     *  resulting codec can be used to disassemble strings into bytes and
     *  vice versa.
     *
     *  <p>The character set could be specified as an Oracle character set
     *  name, Java character set name, or name of a loadable codec class.
     *
     *  <p> The supported names can be found in the file
     *  transliteration.properties.
     *
     *  @param                   characterSet Name of character set
     *  @param                   optionSettings Parameters
     *  @return CharsetConverter for character set
     */
    public static CharsetConverter getInstance(String characterSet,
                                      Properties optionSettings)
        throws CodecException
    {
        String namesFileName = "transliteration.properties";

        if (translitProperties == null) {
            ResourceStreamOpener opener =
                new ResourceStreamOpener(new ResourceAnchor().getClass(),
                                         namesFileName);
            translitProperties = opener.loadProperties();
        }

        // Prefer the VM's MS932 encoding; fall back to the 932 alias
        // if it is not available.
        String vmmname = characterSet.toUpperCase();
        // "VMMS932" is matched without regard to case. If the VM codec cannot be created, the name
        // falls back to the alias "932".
        if (vmmname.equalsIgnoreCase("VMMS932")) {
            try {
                return new EncodingCodec("MS932");
            }
            catch (CodecException ee) {
            }
            characterSet = "932";
        }

        // Alias keys are looked up in upper case, but the fallback mappings below use the name as
        // given.
        String codecName =
            translitProperties.getProperty(
                "translit.alias." + characterSet.toUpperCase());

        // Trim the alias name if required
        if (codecName != null) {
            codecName = trimName(codecName);
        }

        else {
            // In the absence of aliases, map CPxxx to the Java
            // Cpxxx name.
            if (characterSet.startsWith("CP")) {
                // Try Java name
                codecName = "Cp" + characterSet.substring(2);
            }
            // If we were given digits only, prepend Cp.
            else if (isDigits(characterSet)) {
                codecName = "Cp" + characterSet;
            }
            else {
                codecName = characterSet;
            }
        }

        // Default type when the properties give none.
        String defaultType = "VM";
        // These built-in codec names get their own converter type unless translit.type overrides
        // it.
        if (codecName.equals("ASCII"))
            defaultType = "ASCII";
        if (codecName.equals("UCS2"))
            defaultType = "UCS2";
        if (codecName.equals("UTF8"))
            defaultType = "UTF8";

        String inCodecSource =
            translitProperties.getProperty("translit.name." + codecName);
        String inCodecSourceType =
            translitProperties.getProperty("translit.type." + codecName);

        if (inCodecSource == null)
            inCodecSource = codecName;

        if (inCodecSourceType == null)
            inCodecSourceType = defaultType;

        // The type is matched without regard to case. TABLE and ICU_TABLE load the resource named
        // by the source plus ".t".
        if ("TABLE".equalsIgnoreCase(inCodecSourceType)) {
            codecName = inCodecSource + ".t";
            return new TableConverter(codecName);
        }

        else if ("ICU_TABLE".equalsIgnoreCase(inCodecSourceType)) {
            codecName = inCodecSource + ".t";
            return new TableCodec(codecName);
        }

        else if ("CLASS".equalsIgnoreCase(inCodecSourceType)) {
            try {
                return (CharsetConverter) Class
                    .forName(inCodecSource)
                    .newInstance();
            }
            catch (ClassNotFoundException cnfe) {
                throw new CodecException(1006,
                                         inCodecSource);
            }
            catch (Exception ee) {
                throw new CodecException(1010,
                                         inCodecSource);
            }

        }
        else if ("FORCEVM".equalsIgnoreCase(inCodecSourceType)) {
            return new EncodingCodec(inCodecSource);
        }
        else if ("VM".equalsIgnoreCase(inCodecSourceType)) {
            // An explicit ALLOWVMASSUNIO of true or false overrides the properties file. Any other
            // value falls through to the AllowVMasSUNIO property, and a missing property means
            // true.
            String overrideSetting =
                optionSettings.getProperty("ALLOWVMASSUNIO");

            if (overrideSetting != null) {
                if (overrideSetting.equalsIgnoreCase("true")) {
                    return createConverterWithFallback(inCodecSource, translitProperties);
                }
                else if (overrideSetting.equalsIgnoreCase("false")) {
                    return new EncodingCodec(inCodecSource);
                }
            }

            // If defaulting, which is normal, check the transliteration properties.
            overrideSetting =
                translitProperties.getProperty("AllowVMasSUNIO");
            if (overrideSetting == null
                || "TRUE".equalsIgnoreCase(overrideSetting))
            {
                return createConverterWithFallback(inCodecSource,
                                                   translitProperties);
            }
            else {
                return new EncodingCodec(inCodecSource);
            }
        }

        else if ("SUNIO".equalsIgnoreCase(inCodecSourceType)) {
            String tryTable =
                translitProperties.getProperty("AllowSUNIOasTABLE");

            // A missing AllowSUNIOasTABLE counts as TRUE.
            if (tryTable == null
                || "TRUE".equalsIgnoreCase(tryTable))
            {
                return createTableConverter(inCodecSource, translitProperties);
            }
            else
                return new SunCodec(inCodecSource);
        }

        else if ("ASCII".equalsIgnoreCase(inCodecSourceType)) {
            return new AsciiConverter();
        }

        else if ("UCS2".equalsIgnoreCase(inCodecSourceType)) {
            return new Ucs2Converter();
        }

        else if ("UTF8".equalsIgnoreCase(inCodecSourceType)) {
            return new Utf8Codec();
        }

        /* Unknown type: the properties file is damaged. */
        throw new CodecException(1004);
    }

    private static CharsetConverter createConverterWithFallback(
        String inCodecSource,
        Properties translitProperties)
        throws CodecException
    {
        try {
            return createTableConverter(inCodecSource, translitProperties);
        }
        catch (Exception exc) {
            // Any failure building a table or SUNIO converter falls back to the VM encoding.
            return new EncodingCodec(inCodecSource);
        }
    }

    protected static String emptyString = "";

    /**
     * Temporary buffers, allocated on demand and used by the
     * subclasses.
     */
    protected static int bufferSize = 256;
    private static int defaultBufferSize = 256;
    protected byte[] byteBuffer;
    protected char[] charBuffer;

    private static CharsetConverter createTableConverter(String inCodecSource,
                                 Properties translitProperties)
        throws CodecException
    {
        /*
         * Try a table converter registered for this name first.
         */
        TableConverter mcc = TableConverter.trimName(inCodecSource);
        if (mcc != null) {
            return mcc;
        }

        /*
         * Otherwise use the SUNIO converter.
         */
        SunCodec converter = new SunCodec(inCodecSource);
        String tryTable =
            translitProperties.getProperty("AllowSUNIOasTABLE");

        // If told not to create TABLE, return the SUNIO.
        if (tryTable != null && !"TRUE".equalsIgnoreCase(tryTable))
            return converter;

        // Sunio only gets a table if it is 1-byte encoding.
        if (converter.maxBytesPerChar() == 1) {
            // The table is built only for single-byte encodings: all 256 byte values are decoded,
            // so index b holds the char for byte b.
            int tableSize = 256;
            byte[] byteValues = new byte[tableSize];

            // Generate byte values from 0 to tableSize - 1.
            for (int i=0; i < tableSize; i++) {
                byteValues[i] = (byte) i;
            }

            // Decode them.
            String decodedString =
                converter.decode(byteValues, 0, byteValues.length);

            char charTable[] = decodedString.toCharArray();

            // Encode a question mark.
            byte[] qmByte = converter.toBytes("?");
            // The first byte of the encoded "?" is the replacement byte for chars that cannot be
            // mapped.
            byte replacement = qmByte[0];

            // Build a table from the data.
            mcc = new TableConverter(inCodecSource, charTable, replacement);
            return mcc;
        }

        return converter;
    }
}
