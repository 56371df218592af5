package macromedia.mysqlutil;

import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Codecs are converters between streams of characters and byte streams.
 * These classes convert between the datum received from
 * a backend and internal Unicode.
 * They also convert internal Unicode to the bytes that will be
 * sent back to the backend.
 */
//! <summary>
//!     For consolidation of encodings and decodings among different charsets.
//! </summary>
public abstract class CharsetCodec
{
    private static String footprint =
        "$Revision: #2 $";

    // an empty String singleton
    protected static String EMPTY_STRING = "";

    /**
     * Default initial size for reusable character buffers.
     */
    protected int initialBufferSize = 256;
    private static int DEFAULT_BUFFER_SIZE = 256;

    /**
     * A recyclable byte buffer.
     * Will be created only when needed.
     */
    protected byte[] byteBuffer;

    /**
     * A recyclable char buffer.
     * Will be created only when needed.
     */
    protected char[] charBuffer;

    // transliteration.properties table, loaded once
    private static Properties translitProperties;

     public abstract int maxBytesPerChar();
     public abstract int minBytesPerChar();

    /**
     * Convert characters to bytes.
     * The bytes are returned in the byte buffer. The user
     * must not assume that the buffer is the minimal size
     * expected and must remember to use the length in the array
     *
     * @param a array of characters to encode
     * @param start index of first character
     * @param len number of elements to encode
     */
    public abstract byte[] encodeChars(char[] a, int start, int len) throws ErrorCodeException;

    /**
     * Convert a String to bytes.
     * The bytes are returned in the byte buffer. The user
     * must not assume that the buffer is the minimal size
     * expected and must remember to use the length in the array
     *
     * @param s String that is the source of the characters
     */
    public abstract byte[] encodeString(String s) throws ErrorCodeException;

    /**
     * Convert a String into an array of bytes and its length.
     * The method returns the array of bytes and its length
     * as a pair which is not terribly elegant.
     *
     * @param s String that is the source of the characters
     * @param l length of the encoded bytes
     * @return byte array containing encoded characters.
     */
    public abstract byte[] encodeStringWithLength(String s, int[] l) throws ErrorCodeException;

    /**
     * Convert an array of bytes into a String
     *
     * @param a the bytes to decode
     * @param start index of first byte
     * @param len number of bytes to copy
     * @return String created from specific section of bytes
     */
    public abstract String  decodeBytes(byte[] a, int start, int len) throws ErrorCodeException;

    /**
     * Return a reader that decodes the bytes of the given stream
     */
    public abstract Reader openReader(InputStream in) throws ErrorCodeException;

    /**
     * Ensure that the buffers are at least the default buffer size.
     */
    public void ensureDefaultCapacity() {
        ensureCapacity(DEFAULT_BUFFER_SIZE);
    }

    /**
     * Ensure that the byte buffer is at least a given length.
     *
     * @param cap minimum length desired
     */
    public void ensureByteCapacity(int cap) {
        // The byte buffer holds cap chars at the widest encoding, for example 3 bytes per char
        // with cap 256 gives 768 bytes. A zero width counts as 1.
        int mb = maxBytesPerChar();
        if (mb == 0) mb = 1;
        // Create it if doesn't exists or its too small
        if (byteBuffer == null || mb * cap > byteBuffer.length) {
            byteBuffer =  new byte[mb * cap];
        }
    }

    /**
     * Ensure that the char buffer is at least a given length.
     *
     * @param cap minimum length desired
     */
    public void ensureCharCapacity(int cap) {
        // The char buffer is sized by minBytesPerChar times cap, which is at least cap chars.
        if (charBuffer == null || cap > charBuffer.length) {
            int mb = minBytesPerChar();
            if (mb == 0) mb = 1;
            charBuffer =  new char[mb * cap];
        }
    }

    /**
     * Ensure that both buffers are at least a given length.
     *
     * @param cap minimum length desired
     */
    public void ensureCapacity(int cap) {
        ensureCharCapacity(cap);
        ensureByteCapacity(cap);
    }

    /**
     * Get the most recently used byte buffer.
     */
    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    /**
     * Cut a property value at the next delimiter.
     *
     * @param c property value
     * @return property value without trailing delimiter & comment
     */
    private static String cutAtDelimiter(String c) {

        // cut at end
        int next = c.indexOf(' ');
        if (next != -1)
            c = c.substring(0, next);

        next = c.indexOf('\t');
        if (next != -1)
            c = c.substring(0, next);

        next =c.indexOf('#');
        if (next != -1)
            c = c.substring(0, next);

        return c;
    }

    // Assumes blanks already trimmed
    private static boolean isNumeric(String str) {
        // An empty string counts as numeric.
        int n = str.length();
        for(int i=0;i<n;i++) {
            char c = str.charAt(i);
            if (c < '0')
                return false;
            if (c > '9')
                return false;
        }
        return true;
    }

    public static CharsetCodec forCharset(String cs,
                            Properties props) throws ErrorCodeException
    {
        // Initialize   transliteration.properties table
        // NOTE: this table is created just once per java process

        if (translitProperties == null) {
            // The table is loaded lazily without locking, so concurrent first calls may each load
            // it; all loads give the same content.
            translitProperties = (new ResourceProperties(
                            new BuildInfo().getClass(), "transliteration.properties")).loadProperties();
        }

        // VMMS932 prefers the JVM's MS932 charset and falls back to the table lookup as "932" only
        // if that charset is not available.
        if (cs.equalsIgnoreCase("VMMS932")) {
           try { // try default charset first, return if available
                return new VmCodec("MS932");
           } catch (ErrorCodeException ex) {
                // go through normal path to assign codec
                cs = "932";
            }
        }

        // See if we find the name in the properties first

        String resolved = translitProperties.getProperty("translit.alias." + cs.toUpperCase());
        if (resolved != null)
            cs = cutAtDelimiter(resolved);
        else {
            // map code page names to the "Cp" form
            if (cs.startsWith("CP")){
                cs = "Cp" + cs.substring(2);
            }
            else if (isNumeric(cs)) {
                cs = "Cp" + cs;
            }
        }

        // When the table gives no type, the codec type defaults to VM except for the built-in
        // ASCII, UCS2 and UTF8 names.
        String def = "VM";

        // special case for ASCII
        if (cs.equals("ASCII"))
            def = "ASCII";

        // special case for UCS2
        if (cs.equals("UCS2"))
            def = "UCS2";

        // special case for UTF8
        if (cs.equals("UTF8"))
            def = "UTF8";

        // See if we can get the class name or type from the table

        String cname = translitProperties.getProperty("translit.name." + cs);
        String ctype = translitProperties.getProperty("translit.type." + cs);

        // Without table entries, the resolved charset name serves as the class or table name.
        if (cname == null)
            cname = cs;

        if (ctype == null)
            ctype = def;

        if ("TABLE".equalsIgnoreCase(ctype)) {
            final String tableName = cname + ".t";
            return new TableCodec(tableName);
        }
        else if ("ICU_TABLE".equalsIgnoreCase(ctype)) {
            final String tableName = cname + ".t";
            return new IcuTableCodec(tableName);
        }
        else if ("CLASS".equalsIgnoreCase(ctype)) {
            // For the class case, we instantiate the class
            Class cls;
            // CLASS types need a public no-arg constructor; a missing class is error 1006 and any
            // other failure is error 1010.
            try {
                cls = Class.forName(cname);
                return (CharsetCodec) cls.newInstance();
            }
            catch (ClassNotFoundException ex) {
                throw new ErrorCodeException(1006,cname);
            }
            catch (Exception e) {
                throw new ErrorCodeException(1010,cname);
            }
        }
        else if ("FORCEVM".equalsIgnoreCase(ctype)) {
            // For the FORCEVM case
            return new VmCodec(cname);
        }
        else if ("VM".equalsIgnoreCase(ctype)) {
            // the connection property wins over the translit table
            String useVmIfreqdas  = props.getProperty("ALLOWVMASSUNIO");
            if (useVmIfreqdas!=null)
            {
            if (useVmIfreqdas.equalsIgnoreCase("true"))
                return forCharsetOrVm(cname, translitProperties);
            else if (useVmIfreqdas.equalsIgnoreCase("false"))
                return new VmCodec(cname);
            }
            useVmIfreqdas = translitProperties.getProperty("AllowVMasSUNIO");

            // A missing AllowVMasSUNIO counts as allowed; only an explicit value other than TRUE
            // forces a plain VM codec.
            if (useVmIfreqdas != null && !"TRUE".equalsIgnoreCase(useVmIfreqdas))
                return new VmCodec(cname);
            else
                // try a table or sun io codec, falling back to VM
                return forCharsetOrVm(cname, translitProperties);
        }
        else if ("SUNIO".equalsIgnoreCase(ctype)) {
            String useTableifAvailable = translitProperties.getProperty("AllowSUNIOasTABLE");
            if (useTableifAvailable != null && !"TRUE".equalsIgnoreCase(useTableifAvailable))
                return new SunIoCodec(cname);
            else
                // check if we can do a table of the name we have here
                return forTableOrSunio (cname, translitProperties);
        }
        else if ("ASCII".equalsIgnoreCase(ctype)) {
            // For the ASCII case, we return an ASCII CharsetCodec
            return new AsciiCodec();
        }
        else if ("UCS2".equalsIgnoreCase(ctype)) {
            // For the UCS2 case, we return an UCS2 CharsetCodec
            return new Ucs2Codec();
        }
        else if ("UTF8".equalsIgnoreCase(ctype)) {
            // For the UTF8 case, we return an UTF8 CharsetCodec
            return new Utf8Codec();
        }
        else {
            // Unknown codec types are error 1004.
            throw new ErrorCodeException(1004);
        }
    }

    /**
     * Chooses a codec - prefers a table or sun io codec, falls back to VM.
     *
     * @param cname - charset name to use
     * @param props - property file table
     * @return CharsetCodec can't return null!
     */
    private static CharsetCodec forCharsetOrVm(String cname,
                                               Properties props)
                                        throws ErrorCodeException {
            try {
                // Any failure here, not only an unknown charset, falls back to a VM codec.
                return forTableOrSunio (cname, props);
            } catch (Exception e) {
                // Unknown codec - assume its just a JavaCharset
                return new VmCodec(cname);
            }
    }

    /**
     * Returns an existing table codec for the charset if there is one,
     * otherwise a sun io codec, which is turned into a table codec when
     * it is single byte and "AllowSUNIOasTABLE" permits it.
     *
     * @param cname - charset name
     * @param props - property file
     */
    private static CharsetCodec forTableOrSunio (String cname, Properties props)
                                                    throws ErrorCodeException {

        TableCodec isTable = TableCodec.findTable(cname);
        if (isTable !=null) {
            return isTable;
        } else {
            final CharsetCodec unio = new SunIoCodec(cname);
            // Should / Could we use the sun table?
            String useUNIO  = props.getProperty("AllowSUNIOasTABLE");
            // The table conversion applies only to single-byte charsets and is on unless
            // AllowSUNIOasTABLE is set to something other than TRUE.
            if ((useUNIO!= null && !"TRUE".equalsIgnoreCase(useUNIO)) || unio.maxBytesPerChar()!= 1 )
            return unio;

            // all single byte values
            final byte[] singles = new byte[0x100];
            for (int i = 0; i < singles.length; i++) {
                singles[i] = (byte) i;
            }

            // decode every byte value once to build the table
            final char[] possigen = unio.decodeBytes(singles, 0, singles.length).toCharArray();
            // The encoded '?' is used as the byte for chars the table cannot map.
            final byte unencstr[] = unio.encodeString("?");
            final byte qmenc = unencstr[0];

            // table maps bytes to chars and back
            return new TableCodec(cname, possigen, qmenc);
        }
    }
}
