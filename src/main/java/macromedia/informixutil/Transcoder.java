package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * <code>Transcoder</code>, an abstract class, defines the interface that
 * is required to be met by any class that implements a supported encoding.
 * This interface includes the mandatory methods (and suporting methods) of
 * <code>decode</code>, <code>encode</code>, <code>convert</code>, and
 * <code>isSingleByte</code>.
 * There is also a static method called <code>forName</code> which locates
 * a named class that implements this interface.
 */
public abstract class Transcoder  {
   private static String footprint = "$Revision: #2 $";


   /**
    * Indicates whether the declared class is a single byte domain encoding.
    * #returns True if the class extending <code>Transcoder</code> is a single
    * byte encoding.
   */
   public abstract boolean isSingleByte();

   /**
    * Returns the maximum number of bytes in an encoding for a single
    * character.
    * #returns the maximum number of bytes.
   */
   public abstract int maxBytesPerChar();

   /**
    * Returns the maximum number of characters decoded from a single
    * byte.
    * #returns the maximum number of characters.
   */
   public abstract int maxCharsPerByte();

   /**
    * Translates a character array into an encoded byte array.
    * A valid byte array should be the result of the conversion if the encoding 
    * of the character array is valid for the current locale.
    * #param source - character array to be encoded
    * #returns a byte array containing the encoded characters.
    * #throws a <code>DriverException</code> if the character array can not
    * be vaildly encoded with the encoding scheme used in the class extending
    * <code>Transcoder</code>.
   */
   public abstract byte[] encode(char[] source, int start, int length)
   throws DriverException;

   /**
    * Translates a string into an encoded byte array.
    * A valid byte array should be the result of the conversion if the
    * encoding  of the string is valid for the current locale.
    * #param source - string to be encoded
    * #returns a byte array containing the encoded characters.
    * #throws a <code>DriverException</code> if the string can not
    * be vaildly encoded with the encoding scheme used in the class extending
    * <code>Transcoder</code>.
   */
   public abstract byte[] encode(String source) throws DriverException;

   /**
    * Translates a Java internal strings, in a UCS-2 representation, into an
    * encoded byte array. A valid byte array should be the result of the
    * conversion if the encoding  of the character array is valid for the
    * current locale.
    * #param source - a Java internal string of characters to be encoded
    * #returns a byte array containing the encoded characters.
    * #throws a <code>DriverException</code> if the character array can not
    * be vaildly encoded with the encoding scheme used in the class extending
    * <code>Transcoder</code>.
   */
   public abstract byte[] encode(String source, int[] outLength)
   throws DriverException;

   /**
    * Reads from an input stream of bytes and writes the data
    * to an output stream of bytes while such action may involve 
    * the conversion of the bytes read, no reformatting of the data
    * itself should occur.
    * #param inputStream - an inputStream of bytes to be read.
    * #param byteCount - the number of bytes to read from the input stream.
    * #param outputStream - the outputStream to which the bytes read will be 
    * written.
   */
   public abstract void convert(InputStream inputStream, int byteCount,
                        OutputStream outputStream) throws DriverException;

   /**
    * Reads from a reader and writes the data
    * to an output stream of bytes while such action may involve 
    * the conversion of the data read, no reformatting of the data
    * itself should occur.
    * #param reader - a reader to be read.
    * #param charCount - the number of characters to read.
    * #param outputStream - the outputStream to which the bytes read will be 
    * written.
   */
   public abstract void convert(Reader reader, int charCount,
                        OutputStream outputStream) throws DriverException;

   /**
    * Translates a byte array into a string.
    * If the encoding of the value is not valid in the current locale,
    * either a <code>DriverException</code> should be thrown, or the
    * decoder should substitute one or more default characters such
    * they can be decoded without an error.  The behavior is declared
    * specifically in the class extending <code>Transcoder</code>
    * #param source - the encoded byte array
    * #returns a string of the decoded bytes
    * #throws a <code>DriverException</code> if the byte array can not
    * be vaildly decoded with the encoding scheme used in the class
    * extending  <code>Transcoder</code>.
   */
   public abstract String decode(byte[] source, int offset, int length)
   throws DriverException;

   /**
    * Translates a byte input into a character input.
    * If the encoding of the value is not valid in the current locale,
    * either a <code>DriverException</code> should be thrown, or the
    * decoder should substitute one or more default characters such
    * they can be decoded without an error.  The behavior is declared
    * specifically in the class extending <code>Transcoder</code>
    * #param source - the encoded byte string
    * #returns a character InputStream of the decoded bytes
    * #throws a <code>DriverException</code> if the byte array can not
    * be vaildly decoded with the encoding scheme used in the class
    * extending  <code>Transcoder</code>.
   */
   // Default implementation, which can be overridden
   public synchronized InputStream decodeStream(InputStream inputString)
   throws DriverException {
      // Stores the reader in an instance field that the anonymous stream picks up at construction,
      // so the method is synchronized to stop concurrent calls swapping it.
      reader = decodingReader(inputString);
      return new InputStream() {
         private Reader reader = Transcoder.getReader(Transcoder.this);
         private char[] charBuffer;
         public int read() throws IOException {
            int n = reader.read();
            if (n == -1) {
               return -1;
            } else {
               // Keeps only the low 8 bits of each char, so any char above 0xFF loses its high
               // byte.
               return n & 0xFF;
            }
         }
         public int read(byte[] b, int ofs, int len)
         throws IOException {
            if (charBuffer == null) {
               charBuffer = new char[len];
            } else if (charBuffer.length < len) {
               charBuffer = new char[len];
            }
            int readed = reader.read(charBuffer, 0, len);
            // Passes through both -1 (end of stream) and 0, the same as the reader.
            if ((readed == -1) || (readed == 0)) {
               return readed;
            } else {
               for (int i = 0;i < readed;i++) {
                  b[i + ofs] = (byte) charBuffer[i];
               }
               return readed;
            }
         }
         public void close() throws IOException {
            reader.close();
         }
      };
   }


   public abstract Reader decodingReader(InputStream inputString)
   throws DriverException;

   public void ensureDefaultCapacity() {
      ensureCapacity(defaultSize);
   }

   /**
    * maxBytesPerChar 0 is treated as 1. With 3 bytes per char and a length of 100, the buffer
    * grows to 300 bytes, and it is never shrunk.
    */
   public void ensureByteCapacity(int length) {
      int bpc = maxBytesPerChar();
      if (bpc == 0) {
         bpc = 1;
      }
      if (byteBuffer == null) {
         byteBuffer = new byte[bpc * length];
      } else {
         if (bpc * length > byteBuffer.length) {
            byteBuffer = new byte[bpc * length];
         }
      }
   }

   public void ensureCharCapacity(int length) {
      if (charBuffer == null) {
         int cpb = maxCharsPerByte();
         if (cpb == 0) {
            cpb = 1;
         }
         charBuffer = new char[cpb * length];
      } else {
         // Compares length times cpb, the same size that is allocated.
         int cpb = maxCharsPerByte();
         if (cpb == 0) {
            cpb = 1;
         }
         if (cpb * length > charBuffer.length) {
            charBuffer = new char[cpb * length];
         }
      }
   }

   public void ensureCapacity(int length) {
      ensureCharCapacity(length);
      ensureByteCapacity(length);
   }

   protected byte[] byteBuffer;
   protected static String empty = "";
   protected int chunkSize = 256;
   protected char[] charBuffer;
   private static int defaultSize = 256;

   public byte[] getByteBuffer() {
      return byteBuffer;
   }

   //---------------------------------------------------------------------------
   // Here are the static methods for the class
   //---------------------------------------------------------------------------

   private static String stripComment(String defPath) {
      int idx = defPath.indexOf(' ');
      if (idx != -1)
         defPath = defPath.substring(0, idx);

      idx = defPath.indexOf('\t');
      if (idx != -1)
         defPath = defPath.substring(0, idx);

      idx = defPath.indexOf('#');
      if (idx != -1)
         defPath = defPath.substring(0, idx);

      return defPath;
   }

   /**
    * An empty string counts as numeric.
    */
   private static boolean isNumeric(String client) {
      char c;
      int length = client.length();
      for (int i = 0;i < length;i++) {
         c = client.charAt(i);
         if (c < '0') {
            return false;
         }
         if (c > '9') {
            return false;
         }
      }
      return true;
   }

   private static Properties props;

   /**
    * #returns the <code>Transcoder</code> class corresponding to the string
    * naming the encoding. Aliases, names and types are looked up in
    * "transliteration.properties".
    *
    * #param encoding - the descriptor of the encoding
    * #param p - properties associated with the encoding.
    * #throws DriverException if the name can not be associated
    * with an class that can handle the coding for an encoding.
   */
   public static Transcoder forName(String encoding, Properties p)
   throws DriverException {
      // The properties are loaded lazily once without synchronization, so concurrent first calls
      // may each load them.
      if (props == null)
         props = (new PropertiesLoader(
                     (new TranscoderResources()).getClass(),
                     "transliteration.properties")).loadProperties();

      // Tries the VM's MS932 charset first; if it is unavailable, the encoding falls through as
      // code page 932.
      if (encoding.equalsIgnoreCase("VMMS932")) {
         try {
            return new JdkTranscoder("MS932");
         } catch (DriverException d) {
            // fall back to code page 932
            encoding = "932";
         }
      }
      String locale;

      // Alias keys are upper-cased, while the name and type keys below use the resolved locale as
      // is.
      String alias = props.getProperty("translit.alias." + encoding.toUpperCase());
      if (alias != null) {
         locale = stripComment(alias);
      } else {
         // "CP850" and "850" both become "Cp850"; the prefix check is case-sensitive, so "cp850"
         // is passed through unchanged.
         if (encoding.startsWith("CP")) {
            locale = "Cp" + encoding.substring(2);
         } else if (isNumeric(encoding)) {
            locale = "Cp" + encoding;
         } else {
            locale = encoding;
         }
      }

      //assume VM coding to start
      String type = "VM";
      if (locale.equals("ASCII"))
         type = "ASCII";
      if (locale.equals("UCS2"))
         type = "UCS2";
      if (locale.equals("UTF8"))
         type = "UTF8";

      // The properties may override the rule and type; otherwise the locale itself is the rule,
      // with the type inferred above.
      String xlatRule = props.getProperty("translit.name." + locale);
      String xlatType = props.getProperty("translit.type." + locale);

      if (xlatRule == null)
         xlatRule = locale;
      if (xlatType == null)
         xlatType = type;

      String name;

      if ("TABLE".equalsIgnoreCase(xlatType)) {
         name = xlatRule + ".t";
         return new TableCodec(name);
      } else if ("ICU_TABLE".equalsIgnoreCase(xlatType)) {
         name = xlatRule + ".t";
         return new IcuTableTranscoder(name);
      } else if ("CLASS".equalsIgnoreCase(xlatType)) {
         try {
            Class c = Class.forName(xlatRule);
            return (Transcoder) c.newInstance();
         } catch (ClassNotFoundException cnfe) {
            throw new DriverException(1006, xlatRule);
         } catch (Exception e) {
            throw new DriverException(1010, xlatRule);
         }
      } else if ("FORCEVM".equalsIgnoreCase(xlatType)) {
         return new JdkTranscoder(xlatRule);
      } else if ("VM".equalsIgnoreCase(xlatType)) {
         // The caller's ALLOWVMASSUNIO setting wins when it is exactly true or false; any other
         // value defers to the file setting, which defaults to allowing tables.
         String tablesSupported = p.getProperty("ALLOWVMASSUNIO");
         if (tablesSupported != null) {
            if (tablesSupported.equalsIgnoreCase("true")) {
               return createWithFallback(xlatRule, props);
            } else if (tablesSupported.equalsIgnoreCase("false")) {
               return new JdkTranscoder(xlatRule);
            }
         }

         tablesSupported = props.getProperty("AllowVMasSUNIO");
         if ((tablesSupported == null) ||
             "TRUE".equalsIgnoreCase(tablesSupported)) {
            return createWithFallback(xlatRule, props);
         } else {
            return new JdkTranscoder(xlatRule);
         }
      } else if ("SUNIO".equalsIgnoreCase(xlatType)) {
         String tablesSupported = props.getProperty("AllowSUNIOasTABLE");
         if ((tablesSupported == null) ||
             "TRUE".equalsIgnoreCase(tablesSupported)) {
            return createConverter(xlatRule, props);
         } else {
            return new SunTranscoder(xlatRule);
         }
      } else if ("ASCII".equalsIgnoreCase(xlatType)) {
         return new AsciiTranscoder();
      } else if ("UCS2".equalsIgnoreCase(xlatType)) {
         return new Ucs2Transcoder();
      } else if ("UTF8".equalsIgnoreCase(xlatType)) {
         return new Utf8Transcoder();
      } else {
         throw new DriverException(1004);
      }
   }

   /**
    * Any failure while building a table or converter quietly falls back to the VM charset.
    */
   private static Transcoder createWithFallback
   (String xlatRule, Properties props)
   throws DriverException {
      try {
         return createConverter(xlatRule, props);
      } catch (Exception e) {
      }
      return new JdkTranscoder(xlatRule);
   }

   private static Transcoder createConverter
   (String xlatRule, Properties props)
   throws DriverException {
      TableCodec tableConv = TableCodec.stripComment(xlatRule);
      if (tableConv != null)
         return tableConv;

      SunTranscoder converter = new SunTranscoder(xlatRule);

      // Table building is skipped only when the setting is present and not TRUE.
      String tablesSupported = props.getProperty("AllowSUNIOasTABLE");
      if ((tablesSupported != null) &&
          (!"TRUE".equalsIgnoreCase(tablesSupported))) {
         return converter;
      }

      // Only single-byte converters are turned into tables.
      if (converter.maxBytesPerChar() != 1) {
         return converter;
      }

      // Decodes all 256 byte values once, giving a byte-to-char table indexed by the unsigned byte
      // value.
      byte[] byteArray = new byte[256];
      for (int i = 0;i < 256;i++)
         byteArray[i] = (byte) i;

      // unmappable characters are encoded as the byte for "?"
      char[] charArray = converter.decode(byteArray, 0, byteArray.length).toCharArray();
      byte codingError = converter.encode("?")[0];

      tableConv = new TableCodec(xlatRule, charArray, codingError);
      return tableConv;
   }

   static Reader getReader(Transcoder coder) {
      return coder.reader;
   }

   private Reader reader;
}
