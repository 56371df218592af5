package macromedia.jdbc.sybase.tds;

import java.math.BigDecimal;
import java.sql.Timestamp;

import macromedia.jdbc.sybase.ColumnStatus;
import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

/**
 * One parameter of a request: its value and how it goes on the wire (the PARAMFMT entry and
 * the PARAMS value), or an output value the server returned.
 */
public class TdsParameter {
  private static String footprint = "$Revision: #1 $";

  /** The name sent in the format ("@p1" for a LANGUAGE request, empty for dynamic ones). */
  public String name = "";

  /** The value: null, Number, Boolean, String, byte[] or a java.util.Date. */
  public Object value;

  /** The internal type of the value (see TdsRequest.getValue). */
  public int type;

  /** An output parameter, and whether the caller registered it. */
  public boolean output;
  public boolean registered;

  /** The format the server sent with a returned value. */
  public ColumnStatus format;

  private CharsetConverter codec;
  private int sqlType;
  private int declaredLength;

  // The wire form chosen by prepare().
  private int tdsType;
  private int lengthInfo;
  private int precision;
  private int scale;
  private byte[] data;

  public TdsParameter(CharsetConverter codec) {
    this.codec = codec;
  }

  /** The JDBC type the server described for the parameter. */
  public void setType(int sqlType) {
    this.sqlType = sqlType;
  }

  /** The length the server described for the parameter. */
  public void setLength(int length) {
    this.declaredLength = length;
  }

  public void setValue(Object value, int type) {
    this.value = value;
    this.type = type;
  }

  /**
   * Takes the index-th parameter of a statement: its input value, and whether it is an output
   * parameter. Streams, readers and LOBs are read whole; a DateTimeValue becomes a Timestamp, a
   * date or time set with a calendar its wall clock in the calendar's zone.
   * The DTM procedures' arguments (dtmXact) are plain values and go the same way.
   */
  public void bind(TdsConnection connection, macromedia.jdbc.sybasebase.BaseConnection baseConnection,
      macromedia.jdbc.sybasebase.ParameterSet params, int index, boolean dtmXact) throws java.sql.SQLException {
    macromedia.jdbc.sybasebase.ColumnValue in = params.getValue(index, macromedia.jdbc.sybasebase.ParameterSet.INPUT);
    macromedia.jdbc.sybasebase.ColumnValue out = params.getValue(index, macromedia.jdbc.sybasebase.ParameterSet.OUTPUT);
    // Names run @p1, @p2 ... following the index passed in.
    name = "@p" + index;
    output = (out != null);
    registered = output;
    // A registered output type replaces the type the server described. A type of 0 leaves it as it
    // was.
    if (output && out.fieldType != 0)
      sqlType = out.fieldType;
    Object v = (in == null || !in.isValueSet() || in.isNull()) ? null : in.getTypedValue().getObject();
    try {
      if (v instanceof java.util.Date && in.calendarValue != null) {
        // A date or time set with a calendar goes as its wall clock in the calendar's zone.
        macromedia.jdbc.sybasebase.DateTimeValue t =
            new macromedia.jdbc.sybasebase.DateTimeValue(new Timestamp(((java.util.Date) v).getTime()), in.calendarValue);
        // The Time case keeps its clock on the date 1970-01-01.
        v = (v instanceof java.sql.Date) ? new java.sql.Date(t.getLegacyYear(), t.getMonth(), t.getDay())
            : (v instanceof java.sql.Time) ? new Timestamp(70, 0, 1, t.getHour(), t.getMinute(), t.getSecond(), t.getNanos())
            : new Timestamp(t.getLegacyYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond(), t.getNanos());
      }
      if (v instanceof macromedia.jdbc.sybasebase.DateTimeValue) {
        macromedia.jdbc.sybasebase.DateTimeValue t = (macromedia.jdbc.sybasebase.DateTimeValue) v;
        v = new Timestamp(t.getLegacyYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(),
            t.getSecond(), t.getNanos());
      } else if (v instanceof java.io.InputStream && in.getType() == 15) {
        // An ASCII (or Unicode) stream is character data: its bytes are text in the connection's charset.
        byte[] bytes = ((java.io.InputStream) v).readAllBytes();
        v = codec.decode(bytes, 0, bytes.length);
      } else if (v instanceof java.io.InputStream) {
        v = in.getTypedValue().getBytes(-1, baseConnection.exceptions);
      } else if (v instanceof java.sql.Blob) {
        java.sql.Blob b = (java.sql.Blob) v;
        v = b.getBytes(1, (int) b.length());
      } else if (v instanceof java.sql.Clob) {
        java.sql.Clob c = (java.sql.Clob) v;
        v = c.getSubString(1, (int) c.length());
      } else if (v instanceof java.io.Reader) {
        StringBuilder text = new StringBuilder();
        char[] chunk = new char[1024];
        for (int n; (n = ((java.io.Reader) v).read(chunk)) != -1;)
          text.append(chunk, 0, n);
        v = text.toString();
      }
    } catch (java.io.IOException e) {
      throw connection.errorFactory.translateException(e);
    } catch (UtilException e) {
      throw connection.errorFactory.translateException(e);
    }
    // With no input value the type is 0.
    setValue(v, in == null ? 0 : in.getType());
  }

  /**
   * Chooses the TDS type for the value and encodes it.
   */
  public void prepare() throws java.sql.SQLException {
    try {
      encode();
    } catch (UtilException ex) {
      throw new java.sql.SQLException(ex.getMessage(), "HY000", ex.getErrorNumber(), ex);
    }
  }

  private void encode() throws UtilException {
    Object v = value;
    // Reset so that a second prepare() keeps nothing from the former value.
    data = null;
    precision = 0;
    scale = 0;
    // A Boolean goes as the integer 1 or 0.
    if (v instanceof Boolean)
      v = Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
    if (v == null) {
      // A NULL goes as a nullable type near the one the server described.
      switch (sqlType) {
        case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER:
        case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
          tdsType = 0x26;
          lengthInfo = 4;
          break;
        case java.sql.Types.BIGINT:
          tdsType = 0x26;
          lengthInfo = 8;
          break;
        case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE:
          tdsType = 0x6D;
          lengthInfo = 8;
          break;
        case java.sql.Types.DATE: case java.sql.Types.TIME: case java.sql.Types.TIMESTAMP:
          tdsType = 0x6F;
          lengthInfo = 8;
          break;
        case java.sql.Types.BINARY: case java.sql.Types.VARBINARY:
          tdsType = 0x25;
          lengthInfo = 255;
          break;
        default:
          tdsType = 0x27;
          // Only a described length of 1 to 255 fits the one-byte length. Any other length gives
          // 255.
          lengthInfo = (declaredLength > 0 && declaredLength <= 255) ? declaredLength : 255;
          break;
      }
    } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
      tdsType = 0x26;
      lengthInfo = 4;
      int i = ((Number) v).intValue();
      // The bytes are big-endian. Short and Byte are widened to four bytes.
      data = new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
    } else if (v instanceof Long) {
      tdsType = 0x26;
      lengthInfo = 8;
      long l = ((Long) v).longValue();
      data = new byte[8];
      for (int k = 0; k < 8; k++)
        data[k] = (byte) (l >> (56 - 8 * k));
    } else if (v instanceof Double || v instanceof Float) {
      tdsType = 0x6D;
      if (v instanceof Float) {
        lengthInfo = 4;
        int bits = Float.floatToIntBits(((Float) v).floatValue());
        data = new byte[] { (byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits };
      } else {
        lengthInfo = 8;
        long bits = Double.doubleToLongBits(((Double) v).doubleValue());
        data = new byte[8];
        for (int k = 0; k < 8; k++)
          data[k] = (byte) (bits >> (56 - 8 * k));
      }
    } else if (v instanceof Number) {
      BigDecimal d = (v instanceof BigDecimal) ? (BigDecimal) v : new BigDecimal(v.toString());
      // A negative scale is made 0 so the scale byte is never negative. 1E+3 goes as 1000 with
      // scale 0.
      if (d.scale() < 0)
        d = d.setScale(0);
      tdsType = 0x6C;
      lengthInfo = 17;
      precision = 38;
      scale = Math.min(d.scale(), 38);
      byte[] magnitude = d.unscaledValue().abs().toByteArray();
      // toByteArray can add a leading 0 byte for the sign. 200 gives {0x00, 0xC8}, which is sent
      // as {0xC8}.
      int start = (magnitude.length > 1 && magnitude[0] == 0) ? 1 : 0;
      data = new byte[1 + magnitude.length - start];
      // The sign byte comes first, 1 for negative, which is how decode in TdsRequest reads it.
      data[0] = (byte) (d.signum() < 0 ? 1 : 0);
      System.arraycopy(magnitude, start, data, 1, magnitude.length - start);
    } else if (v instanceof byte[]) {
      data = (byte[]) v;
      // Over 255 bytes the value needs the four-byte length form (isLong).
      tdsType = data.length > 255 ? 0xE1 : 0x25;
      lengthInfo = data.length > 255 ? data.length : 255;
    } else if (v instanceof java.util.Date) {
      tdsType = 0x6F;
      lengthInfo = 8;
      data = encodeDateTime((java.util.Date) v);
    } else {
      int[] holder = new int[1];
      byte[] encoded = codec.encodeInto(v.toString(), holder);
      data = new byte[holder[0]];
      System.arraycopy(encoded, 0, data, 0, holder[0]);
      // A value of length 0 reads as NULL, so an empty string goes as one blank.
      if (data.length == 0)
        data = new byte[] { ' ' };
      tdsType = data.length > 255 ? 0xAF : 0x27;
      lengthInfo = data.length > 255 ? data.length : 255;
    }
  }

  /**
   * Days since 1900-01-01 and 1/300 seconds since midnight, as DATETIME stores them.
   */
  private static byte[] encodeDateTime(java.util.Date date) {
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.setTime(date);
    java.util.Calendar base = java.util.Calendar.getInstance();
    base.clear();
    base.set(1900, java.util.Calendar.JANUARY, 1, 0, 0, 0);
    java.util.Calendar midnight = (java.util.Calendar) cal.clone();
    midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
    midnight.set(java.util.Calendar.MINUTE, 0);
    midnight.set(java.util.Calendar.SECOND, 0);
    midnight.set(java.util.Calendar.MILLISECOND, 0);
    // The DST offsets are added back so the difference is close to a whole number of days. The
    // rounding takes up what is left.
    long dayMillis = midnight.getTimeInMillis() - base.getTimeInMillis()
        + midnight.get(java.util.Calendar.DST_OFFSET) - base.get(java.util.Calendar.DST_OFFSET);
    int days = (int) Math.round(dayMillis / 86400000.0);
    long millis = cal.getTimeInMillis() - midnight.getTimeInMillis();
    if (date instanceof Timestamp)
      millis = millis - millis % 1000 + ((Timestamp) date).getNanos() / 1000000;
    // Milliseconds become 1/300 seconds, rounded. 2 ms gives 1 tick and 999 ms gives 300.
    int ticks = (int) ((millis * 3 + 5) / 10);
    // 23:59:59.999 is 86,399,999 ms, which rounds to 25,920,000 ticks, a full day.
    if (ticks >= 300 * 86400) {
      // Rounded up to the next midnight.
      days++;
      ticks = 0;
    }
    return new byte[] { (byte) (days >> 24), (byte) (days >> 16), (byte) (days >> 8), (byte) days,
        (byte) (ticks >> 24), (byte) (ticks >> 16), (byte) (ticks >> 8), (byte) ticks };
  }

  private boolean isLong() {
    return tdsType == 0xAF || tdsType == 0xE1;
  }

  /**
   * The bytes of this parameter's PARAMFMT (or PARAMFMT2) entry.
   */
  int getFormatLength(DataWriter writer, boolean wide) throws UtilException {
    // Counts the name length byte and the name, the status (4 bytes wide, else 1), the user type
    // (4) and the type byte. It must match writeFormat byte for byte.
    int length = 1 + writer.getEncodedLength(name) + (wide ? 4 : 1) + 4 + 1;
    // 0x6C carries three bytes: length, precision and scale.
    if (tdsType == 0x6C)
      length += 3;
    else
      length += isLong() ? 4 : 1;
    // Adds the locale length byte. "@p1" encoded in 3 bytes, not wide, with a one-byte length
    // gives 1+3+1+4+1+1+1 = 12.
    return length + 1;
  }

  void writeFormat(DataWriter writer, boolean wide) throws UtilException {
    writer.writeByteLengthString(name);
    // Bit 0x01 marks an output parameter.
    int status = 0x20 | (output ? 0x01 : 0);
    if (wide)
      writer.writeInt(status);
    else
      writer.writeByte(status);
    // The user type is 0.
    writer.writeInt(0);
    writer.writeByte(tdsType);
    if (tdsType == 0x6C) {
      writer.writeByte(lengthInfo);
      writer.writeByte(precision);
      writer.writeByte(scale);
    } else if (isLong()) {
      writer.writeInt(lengthInfo);
    } else {
      writer.writeByte(lengthInfo);
    }
    // The locale is empty.
    writer.writeByte(0);
  }

  void writeValue(DataWriter writer) throws UtilException {
    // A null value goes as length 0, which reads as NULL.
    int length = (data == null) ? 0 : data.length;
    if (isLong())
      writer.writeInt(length);
    else
      writer.writeByte(length);
    if (length > 0)
      writer.writeBytes(data, 0, length);
  }
}
