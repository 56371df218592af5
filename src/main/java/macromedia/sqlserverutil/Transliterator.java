package macromedia.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/********************************************************************
 *  The base Transliterator class.  Derived classes implement the
 *  abstract encoding and decoding methods.
 ********************************************************************/
public abstract class Transliterator extends CharacterConverter {
  private static String footprint = "$Revision: #2 $";

  /**
   * Empty by default; nothing shown here reads it.
   */
  protected static String defaultName = "";

  /**
   * Starting buffer size; defaultBufferSize is what resetBuffers uses.
   */
  protected int bufferSize = 256;
  private static int defaultBufferSize = 256;

  protected byte[] byteBuffer;
  protected char[] charBuffer;

  // Methods that must be defined by derived transliterators
  public abstract boolean isSingleByte();

  public abstract int getMaxBytesPerChar();

  public abstract int getMaxCharsPerByte();

  public abstract byte[] encodeString(String s) throws CodecException;

  public abstract byte[] encodeString(String s, int[] charPositions) throws CodecException;

  public abstract void transliterate(InputStream istream, int istreamLen, OutputStream ostream) throws CodecException;

  public abstract void transliterate(Reader reader, int readerLen, OutputStream ostream) throws CodecException;

  public abstract String decode(byte[] bytes, int byteOffset, int bytesCount) throws CodecException;

  public abstract Reader openReader(InputStream stream) throws CodecException;

  public abstract InputStream wrapInputStream(InputStream in, int length) throws CodecException;

  public void
  resetBuffers()
  {
    // Never shrinks: both ensure methods only reallocate when the current buffer is too small.
    ensureCapacity(defaultBufferSize);
  }

  /**
   * Makes sure there is room in the byte buffer for the specified number of characters.
   * @param numChars        the number of characters that will be encoded into the byte buffer
   */
  public void
  ensureByteCapacity(int numChars)
  {
    int maxBytesPerChar = getMaxBytesPerChar();

    // A codec reporting 0 bytes per char is treated as 1 so the buffer is never sized to zero.
    if (maxBytesPerChar == 0)
      maxBytesPerChar = 1;

    if (byteBuffer == null || (maxBytesPerChar * numChars > byteBuffer.length)) {
      // E.g. 3 bytes per char and 100 chars gives 300 bytes. Contents are not kept when growing.
      byteBuffer = new byte[(maxBytesPerChar * numChars)];
    }
  }

  /**
   * Makes sure there is room in the char buffer for the specified number of bytes.
   * @param numBytes        the number of bytes that will be decoded into the char buffer
   */
  public void
  ensureCharCapacity(int numBytes)
  {
    // The test compares numBytes times chars per byte to the length, the same size that is
    // allocated.
    int maxCharsPerByte = getMaxCharsPerByte();
    if (maxCharsPerByte == 0)
      maxCharsPerByte = 1;
    if (charBuffer == null || (maxCharsPerByte * numBytes > charBuffer.length)) {
      // allocate a new buffer with enough space to hold the characters
      charBuffer = new char[(maxCharsPerByte * numBytes)];
    }
  }

  /**
   * Make sure there is room in the char and byte buffer.
   */
  public void
  ensureCapacity(int numElements)
  {
    ensureCharCapacity(numElements);
    ensureByteCapacity(numElements);

  }

  public byte[]
  getByteBuffer()
  {
    return byteBuffer;
  }

  /**
   * Strip off anything after a space, a tab or a #.
   */
  private static String
  stripTrailingComment(String s)
  {
    // Cuts in order space, tab, then '#', so "x1 #y" becomes "x1".
    int index;

    // strip off anything after a space
    index = s.indexOf(' ');
    if (index != -1)
      s = s.substring(0, index);

    // strip off anything after a tab
    index = s.indexOf('\t');
    if (index != -1)
      s = s.substring(0, index);

    // strip off anything after a #
    index = s.indexOf('#');
    if (index != -1)
      s = s.substring(0, index);

    return s;
  }

  private static boolean
  isNumeric(String s)
  {
    int length;
    int i;
    char ch;

    length = s.length();
    for (i = 0; i < length; i++) {
      ch = s.charAt(i);
      // An empty string counts as numeric.
      if (ch < '0')
        return false;
      if (ch > '9')
        return false;
    }
    return true;
  }

  public
  static
  Transliterator
  getTransliterator(String encoding,
                    Properties connectionProperties) 
    throws CodecException
  {
    SingleByteConverter tc;
    String actualEnc;
    String name = null;
    String type = null;

    // Loaded once lazily and shared by all callers; the unsynchronized check may load it more than
    // once under threads.
    if(transliterationProperties == null) {
      ResourceLoader loader = new ResourceLoader(new ResourceAnchor().getClass(), "transliteration.properties");
      transliterationProperties = loader.load();
    }

    //if MS932, try and get a JavaCharsetConverter, but if it fails, then
    //fall back to code page 932
    if(encoding.equalsIgnoreCase("VMMS932")) {
      try {
        return (new JavaCharsetConverter("MS932"));
      } catch(CodecException e) {
        // Falls back to code page 932, which then resolves through alias and numeric rules below.
        encoding = "932";
      }
    }

    // Alias keys are uppercased, so lookup ignores the case of the requested encoding.
    actualEnc = transliterationProperties.getProperty("translit.alias." + encoding.toUpperCase());

    if (actualEnc != null) {
      encoding = stripTrailingComment(actualEnc);
    } else {
      // "CP1252" becomes "Cp1252" and a bare "1252" becomes "Cp1252"; other names pass as given.
      if (encoding.startsWith("CP")) {
        encoding = "Cp" + encoding.substring(2);
      } else {
        if (isNumeric(encoding)) {
          encoding = "Cp" + encoding;
        }
      }
    }

    String defaultType = "VM";

    if (encoding.equals("ASCII")) {
      defaultType = "ASCII";
    }

    if (encoding.equals("UCS2")) {
      defaultType = "UCS2";
    }

    if (encoding.equals("UTF8")) {
      defaultType = "UTF8";
    }

    // Name and type keys use the resolved encoding in its exact case.
    name = transliterationProperties.getProperty("translit.name." + encoding);
    type = transliterationProperties.getProperty("translit.type." + encoding);

    if (name == null)
      name = encoding;
    if (type == null)
      type = defaultType;

    if ("TABLE".equalsIgnoreCase(type)) {
      String propFilename;

      propFilename = name + ".t";
      tc = new SingleByteConverter(propFilename);

      return tc;
    } else if ("ICU_TABLE".equalsIgnoreCase(type)) {
        String propFilename;
        propFilename = name + ".t";
        return new TableCharsetCodec(propFilename);
    } else if ("CLASS".equalsIgnoreCase(type)) {
      try {
        return ((Transliterator)Class.forName(name).newInstance());
      } catch (ClassNotFoundException cnfe) {
        throw new CodecException(1006, name);
      } catch (Exception ex) {
        throw new CodecException(1010, name);
      }
    } else if ("FORCEVM".equalsIgnoreCase(type)) {
      return new JavaCharsetConverter(name);
    } else if ("VM".equalsIgnoreCase(type)) {
      String cprop;

      // The connection property overrides the file setting; a value other than true or false falls
      // through to the file setting.
      if ((cprop = connectionProperties.getProperty("ALLOWVMASSUNIO")) != null) {
        if (cprop.equalsIgnoreCase("true")) {
          return createWithFallback(name, transliterationProperties);
        } else if (cprop.equalsIgnoreCase("false")) {
          return new JavaCharsetConverter(name);
        }
      }
      cprop = transliterationProperties.getProperty("AllowVMasSUNIO");
      // A missing file setting counts as true.
      if (cprop != null && !"TRUE".equalsIgnoreCase(cprop)) {
        return new JavaCharsetConverter(name);
      }
      return createWithFallback(name, transliterationProperties);
    } else if ("SUNIO".equalsIgnoreCase(type)) {
      String asTable;

      asTable = transliterationProperties.getProperty("AllowSUNIOasTABLE");

      // A missing AllowSUNIOasTABLE counts as true, permitting the table conversion.
      if (asTable == null || "TRUE".equalsIgnoreCase(asTable)) {
        return createFromSunio(name, transliterationProperties);
      } else {
        return new ConverterCodec(name);
      }
    } else if ("ASCII".equalsIgnoreCase(type)) {
      return new AsciiTransliterator();
    } else if ("UCS2".equalsIgnoreCase(type)) {
      return new Ucs2Transliterator();
    } else if ("UTF8".equalsIgnoreCase(type)) {
      return new Utf8Transliterator();
    } else
      throw new CodecException(1004);
  }

  private static Transliterator
  createWithFallback(String name,
                     Properties transliterationProperties)
    throws CodecException
  {
    try {
      return createFromSunio(name, transliterationProperties);
    } catch (Exception ex2) {
      return new JavaCharsetConverter(name);
    }
  }

  private static Transliterator
  createFromSunio(String name,
                  Properties transliterationProperties)
    throws CodecException
  {

    {
      // A cached table for this name is reused before any Sun IO codec is built.
      SingleByteConverter tc = SingleByteConverter.findCached(name);
      if (tc != null)
        return tc;
    }

    ConverterCodec sun = new ConverterCodec(name);
    String asTable =
      transliterationProperties.getProperty("AllowSUNIOasTABLE");
    // Only single-byte codecs can be captured as a 256-entry table; others are returned as is.
    if (asTable != null && !"TRUE".equalsIgnoreCase(asTable))
      return sun;

    if (sun.getMaxBytesPerChar() != 1) {
      return sun;
    }

    // single-byte encoding: build a table from all 256 byte values
    byte[] in = new byte[256];
    for (int i = 0; i < 256; i++)
      in[i] = (byte)i;

    // Each decoded char at index i maps byte i, so decode must yield exactly one char per byte.
    char[] c = sun.decode(in, 0, in.length).toCharArray();

    byte[] sb = sun.encodeString("?");
    // The codec's byte for "?" becomes the substitute for chars the table cannot encode.
    byte sub = sb[0];

    return (new SingleByteConverter(name, c, sub));
  }
  
  private static Properties  transliterationProperties;
}
