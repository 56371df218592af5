/*
 * Reads the rows of a MySQL result reply from the statement's packet one column at a time and
 * turns each column into a typed value held in a reusable ColumnValue. open binds the cursor to a
 * statement and its column metadata. hasNext then moves to the next row, reading the header byte
 * and null bitmap when the statement has a statement id. getValue reads forward to the asked
 * column, using readBinaryColumn for binary rows or readColumnFor for text rows. In scrollable
 * mode a row can be re-read from its marked start; otherwise open streams are drained before
 * moving on. close discards unread rows and releases the packet when no further result follows.
 */
package macromedia.jdbc.mysql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.ColumnDescription;
import macromedia.jdbc.mysqlbase.ColumnValue;
import macromedia.jdbc.mysqlbase.AbstractStatement;
import macromedia.jdbc.mysqlbase.AbstractConnection;
import macromedia.jdbc.mysqlbase.BaseRowCursor;
import macromedia.jdbc.mysqlbase.BaseData;
import macromedia.mysqlutil.CharsetCodec;

/**
 * Cursor state is per row: columnIndex, the null bitmap and any open stream all refer to the row
 * positioned by the last hasNext.
 */
public class RowCursor extends BaseRowCursor
{
  private static String footprint = "$Revision: #1 $";
  
  /**
   * Statement whose packet, fields and connection the cursor reads; it is set to null by close, so
   * a second close returns at once.
   */
  protected CallableStatementImpl context;
  /**
   * Column metadata in result order, taken from context.fields at open and indexed 0-based by
   * columnIndex.
   */
  private MySqlColumnMetadata[] columns;
  /**
   * True when rows come in binary form, each starting with a header byte and a null bitmap; open
   * sets it when statementId is not -1.
   */
  private boolean hasNullBitmap;
  /**
   * Set after any read error; later hasNext calls throw error 7008, and close then neither
   * discards rows nor looks for more results.
   */
  private boolean failed;
  /**
   * Null bitmap of the current binary row, reused across rows while bitmapLength still matches the
   * column count.
   */
  private byte[] nullBitmap;
  private int bitmapLength;
  /* default */ boolean beforeFirst;
  /* default */ boolean closed;
  /**
   * Copied from the connection at open; when true a row can be rewound to its start and streams
   * are created with the scrollable flag, so they are not drained.
   */
  protected boolean scrollable;
  /**
   * Reused across opens: a later open rebinds and clears it instead of creating a new one.
   */
  protected ColumnValue currentRow;
  /**
   * Stream of the last column read as a stream, if any; in forward-only mode it is read to its end
   * before the cursor reads further, so the packet sits past that column.
   */
  Reader charStream;
  InputStream byteStream;
  /**
   * -1 until hasNext positions on a row. After that it is the number of columns of that row
   * already consumed, so 0 right after positioning.
   */
  private int columnIndex;
  
  /**
   * columnIndex -1 together with beforeFirst true means no row is positioned yet.
   */
  public RowCursor()
  {
    this.columnIndex = -1;
    this.beforeFirst = true;
    this.currentRow = null;
  }
  
  /* default */ void open(CallableStatementImpl context)
    throws Exception
  {
    // Resets all per-result state, so a cursor that was used and closed before can be opened again
    // on another statement.
    this.columnIndex = -1;
    this.context = context;
    this.closed = false;
    this.exceptionFactory = ((AbstractConnection)this.context.connection).exceptionFactory;
    this.columns = context.fields;
    this.beforeFirst = true;
    this.hasNullBitmap = (context.statementId != -1L);
    this.failed = false;
    this.scrollable = ((MySQLImplConnection)((AbstractStatement)this.context).connection).scrollableResults;
    if (this.currentRow != null)
    {
      this.currentRow.bind(((AbstractConnection)this.context.connection).connection);
      this.currentRow.clear();
    }
    else
    {
      this.currentRow = ColumnValue.create(((AbstractConnection)this.context.connection).connection);
    }
  }
  
  public void close()
    throws SQLException
  {
    // A closed cursor has no context, so repeated close calls do nothing.
    if (this.context == null) {
      return;
    }
    try
    {
      // beforeFirst still true means hasNext has not yet read the end marker, so the remaining
      // rows are still in the packet and are discarded first.
      if (this.beforeFirst)
      {
        // After a read error no rows are discarded and, below, no further result is looked for.
        if (!this.failed) {
          this.context.packet.discardRows(false);
        }
        // With the pre-4.1 protocol (preProtocol41), no further result is looked for.
        if (this.context.connection.preProtocol41) {
          this.context.hasMoreRows = false;
        } else if (!this.failed) {
          this.context.hasMoreRows = this.context.packet.hasMoreResults();
        } else {
          this.context.hasMoreRows = false;
        }
        // The packet is released only when no further result follows; otherwise it stays with the
        // statement for the next result.
        if (!this.context.hasMoreRows) {
          this.context.connection.releasePacket(this.context.packet, this.context);
        }
      }
      this.context.reset();
    }
    catch (Exception exception)
    {
      throw this.context.connection.translateError(exception);
    }
    finally
    {
      // Runs even when reset or the release fails, so the cursor ends closed with no context and
      // no streams either way.
      if (this.charStream != null) {
        this.charStream = null;
      }
      if (this.byteStream != null) {
        this.byteStream = null;
      }
      this.context = null;
      this.closed = true;
      // super.close runs only when the base cursor has an owner.
      if (super.owner != null)
      {
        super.close();
      }
    }
  }
  
  public int getCursorType()
  {
    // 2 for scrollable cursors, 1 for forward-only.
    if (this.scrollable) {
      return 2;
    }
    return 1;
  }
  
  /**
   * Advances to the next row. Returns true while a row is positioned and false once the end marker
   * is read.
   */
  public boolean hasNext()
    throws SQLException
  {
    // Without a packet there is no result to read; error 7003 is raised with "resultProcessing"
    // and state HY000.
    if (this.context.packet == null)
    {
      String[] arrayOfString = { "resultProcessing" };
      throw this.exceptionFactory.createException(7003, arrayOfString, "HY000");
    }
    if (this.failed) {
      throw this.exceptionFactory.createException(7008);
    }
    try
    {
      // If the previous row was positioned but not all of its columns were read, the rest of it is
      // skipped so the packet starts at the next row; columnIndex equal to the column count means
      // every column was read.
      if ((this.columnIndex != -1) && (this.columnIndex != this.columns.length)) {
        this.context.packet.skipRestOfRow();
      }
      if (!this.scrollable)
      {
        // A stream left open from the previous row is drained in forward-only mode so the packet
        // moves past its data.
        if (this.charStream != null)
        {
          while (this.charStream.read() != -1) {}
          this.charStream = null;
        }
        else if (this.byteStream != null)
        {
          while (this.byteStream.read() != -1) {}
          this.byteStream = null;
        }
      }
      // beforeFirst stays true while rows are returned; once the end marker is read it turns
      // false, and later calls match neither branch and also return false.
      if ((this.beforeFirst) && (this.context.packet.reachedEnd(false)))
      {
        this.beforeFirst = false;
        this.columnIndex = -1;
        if (!this.context.connection.preProtocol41) {
          this.context.hasMoreRows = this.context.packet.hasMoreResults();
        }
        // The reply is read to its end: the statement gives up the connection.
        if (!this.context.hasMoreRows) {
          this.context.connection.releasePacket(this.context.packet, this.context);
        }
      }
      else if (this.beforeFirst)
      {
        // Scrollable cursors remember where the row begins so getValue can go back to it.
        if (this.scrollable) {
          this.context.packet.markRowStart();
        }
        this.context.packet.rowOpen = true;
        this.columnIndex = 0;
        if (this.hasNullBitmap)
        {
          // The single header byte of a binary row is skipped; the null bitmap follows it.
          this.context.packet.readByte();
          // The bitmap holds one bit per column plus 2 leading bits, rounded up to whole bytes: 5
          // columns give (5+9)/8 = 1 byte, 7 columns give 16/8 = 2 bytes.
          if ((this.nullBitmap == null) || (this.bitmapLength != (this.columns.length + 9) / 8))
          {
            this.bitmapLength = ((this.columns.length + 9) / 8);
            this.nullBitmap = new byte[this.bitmapLength];
          }
          this.context.packet.readBytes(this.nullBitmap, this.bitmapLength);
        }
      }
      return this.beforeFirst;
    }
    catch (Exception exception)
    {
      this.failed = true;
      throw this.context.connection.translateError(exception);
    }
  }
  
  /**
   * Reads the 1-based column number passed as row, skipping any columns between the last one read
   * and it. The value is the holder currentRow took for that column; the next call gives
   * currentRow a new one.
   */
  public BaseData getValue(int row, int targetType)
    throws SQLException
  {
    if (this.context.packet == null)
    {
      String[] arrayOfString = { "resultProcessing" };
      throw this.exceptionFactory.createException(7003, arrayOfString, "HY000");
    }
    try
    {
      if (this.scrollable)
      {
        // Asking for a column at or before the last one read rewinds to the row start, skips the
        // header byte and bitmap, and reads forward again from the first column.
        if (row <= this.columnIndex)
        {
          this.columnIndex = 0;
          this.context.packet.resetToRowStart();
          if (this.hasNullBitmap)
          {
            this.context.packet.skip(1);
            if (this.bitmapLength > 0) {
              this.context.packet.skip(this.bitmapLength);
            }
          }
        }
      }
      else if (this.charStream != null)
      {
        while (this.charStream.read() != -1) {}
        this.charStream = null;
      }
      else if (this.byteStream != null)
      {
        while (this.byteStream.read() != -1) {}
        this.byteStream = null;
      }
      // Columns between the last one read and the asked one are read and thrown away: with
      // columnIndex 1 and row 4, skipCount is 2, so columns 2 and 3 are skipped and column 4 is
      // delivered.
      int skipCount = row - (this.columnIndex + 1);
      // Binary rows need the null bitmap to know which columns carry no bytes, so they go through
      // readBinaryColumn; text rows go through readColumnFor, which reads each column's length
      // prefix.
      if (this.hasNullBitmap)
      {
        while (skipCount-- > 0)
        {
          readBinaryColumn(false, targetType);
          this.columnIndex += 1;
        }
        // After the skips columnIndex is row - 1, the 0-based index the reader uses for the asked
        // column.
        readBinaryColumn(true, targetType);
      }
      else
      {
        while (skipCount-- > 0)
        {
          readColumnFor(false, targetType);
          this.columnIndex += 1;
        }
        readColumnFor(true, targetType);
      }
      // columnIndex becomes the number of columns consumed, the count hasNext compares with the
      // column total to decide whether to skip the rest of the row.
      this.columnIndex = row;
      return this.currentRow.getValueHolder();
    }
    catch (Exception exception)
    {
      this.failed = true;
      throw this.context.connection.translateError(exception);
    }
  }
  
  /**
   * Turns date-time text from a text row into "yyyy-MM-dd HH:mm:ss" stored as type 209. Texts of
   * 19 to 26 characters are stored as they are; compact digit forms of 14, 12, 10, 8, 6, 4 and 2
   * characters are parsed and rebuilt; any other length raises 7011 with the text.
   */
  private final void formatDateValue(String s, ColumnValue value)
    throws SQLException
  {
    int year = 0;
    // month and day start at 1, so a shorter form still yields month 01 and day 01; the time
    // fields default to 0.
    int month = 1;
    int day = 1;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int nanos = 0;
    int len = s.length();
    // The trailing dot is cut off, but the switch below still uses the length measured before the
    // cut.
    if (s.endsWith(".")) {
      s = s.substring(0, len - 1);
    }
    // two-digit years up to 69 are taken as 20xx, the others as 19xx
    switch (len)
    {
    case 19: 
    case 20: 
    case 21: 
    case 22: 
    case 23: 
    case 24: 
    case 25: 
    case 26: 
      value.setValue(s, 209);
      return;
    // The 14-digit form has a four-digit year followed by two digits each for month, day, hour,
    // minute and second.
    case 14: 
      year = Integer.parseInt(s.substring(0, 4));
      month = Integer.parseInt(s.substring(4, 6));
      day = Integer.parseInt(s.substring(6, 8));
      hour = Integer.parseInt(s.substring(8, 10));
      minute = Integer.parseInt(s.substring(10, 12));
      second = Integer.parseInt(s.substring(12, 14));
      break;
    case 12: 
      int rawValue = Integer.parseInt(s.substring(0, 2));
      if (rawValue <= 69) {
        rawValue += 2000;
      } else {
        rawValue += 1900;
      }
      year = rawValue;
      month = Integer.parseInt(s.substring(2, 4));
      day = Integer.parseInt(s.substring(4, 6));
      hour = Integer.parseInt(s.substring(6, 8));
      minute = Integer.parseInt(s.substring(8, 10));
      second = Integer.parseInt(s.substring(10, 12));
      break;
    case 10: 
      rawValue = Integer.parseInt(s.substring(0, 2));
      if (rawValue <= 69) {
        rawValue += 2000;
      } else {
        rawValue += 1900;
      }
      year = rawValue;
      month = Integer.parseInt(s.substring(2, 4));
      day = Integer.parseInt(s.substring(4, 6));
      hour = Integer.parseInt(s.substring(6, 8));
      minute = Integer.parseInt(s.substring(8, 10));
      break;
    case 8: 
      rawValue = Integer.parseInt(s.substring(0, 2));
      if (rawValue <= 69) {
        rawValue += 2000;
      } else {
        rawValue += 1900;
      }
      year = rawValue;
      month = Integer.parseInt(s.substring(2, 4));
      day = Integer.parseInt(s.substring(4, 6));
      hour = Integer.parseInt(s.substring(6, 8));
      break;
    // Six digits give year, month and day: 991231 becomes 1999-12-31 00:00:00, since the time
    // fields keep 0.
    case 6: 
      rawValue = Integer.parseInt(s.substring(0, 2));
      if (rawValue <= 69) {
        rawValue += 2000;
      } else {
        rawValue += 1900;
      }
      year = rawValue;
      month = Integer.parseInt(s.substring(2, 4));
      day = Integer.parseInt(s.substring(4, 6));
      break;
    case 4: 
      rawValue = Integer.parseInt(s.substring(0, 2));
      if (rawValue <= 69) {
        rawValue += 2000;
      } else {
        rawValue += 1900;
      }
      year = rawValue;
      month = Integer.parseInt(s.substring(2, 4));
      break;
    case 2: 
      rawValue = Integer.parseInt(s.substring(0, 2));
      if (rawValue <= 69) {
        rawValue += 2000;
      } else {
        rawValue += 1900;
      }
      year = rawValue;
      break;
    default: 
      String[] arrayOfString = { s };
      throw this.exceptionFactory.createException(7011, arrayOfString);
    }
    String zeroYear = "0000";
    String yearPart;
    // Years below 1000 are left-padded with zeros to four digits: 5 becomes 0005 and 999 becomes
    // 0999.
    if (year < 1000)
    {
      String yearText = "" + year;
      yearPart = (zeroYear.substring(0, 4 - yearText.length()) + yearText);
    }
    else
    {
      yearPart = "" + year;
    }
    String monthPart;
    // Each remaining field gets one leading zero below 10, so 7 becomes 07.
    if (month < 10) {
      monthPart = "0" + month;
    } else {
      monthPart = Integer.toString(month);
    }
    String dayPart;
    if (day < 10) {
      dayPart = "0" + day;
    } else {
      dayPart = Integer.toString(day);
    }
    String hourPart;
    if (hour < 10) {
      hourPart = "0" + hour;
    } else {
      hourPart = Integer.toString(hour);
    }
    String minutePart;
    if (minute < 10) {
      minutePart = "0" + minute;
    } else {
      minutePart = Integer.toString(minute);
    }
    String secondPart;
    if (second < 10) {
      secondPart = "0" + second;
    } else {
      secondPart = Integer.toString(second);
    }
    StringBuffer sb = new StringBuffer();
    sb.append(yearPart);
    sb.append("-");
    sb.append(monthPart);
    sb.append("-");
    sb.append(dayPart);
    sb.append(" ");
    sb.append(hourPart);
    sb.append(":");
    sb.append(minutePart);
    sb.append(":");
    sb.append(secondPart);
    value.setValue(sb.toString(), 209);
  }
  
  /**
   * Reads one column of a text row: a length prefix, then that many bytes. With deliver false the
   * bytes are skipped without decoding; with deliver true the column at columnIndex is converted
   * by its mysqlType and targetType and stored in currentRow.
   */
  private final void readColumnFor(boolean deliver, int targetType)
    throws Exception
  {
    // A length of -1 marks a null column, which has no data bytes after it.
    int len = (int)this.context.packet.readLength();
    if (deliver)
    {
      MySqlColumnMetadata field = this.columns[this.columnIndex];
      // Null values of codes 10 and 11 get types 201 and 202, and codes 7 and 12 get 209; every
      // other column uses its dataCode.
      if (len == -1)
      {
        if (field.mysqlType == 10) {
          this.currentRow.setNull(201);
        } else if (field.mysqlType == 11) {
          this.currentRow.setNull(202);
        } else if ((field.mysqlType == 7) || (field.mysqlType == 12)) {
          this.currentRow.setNull(209);
        } else {
          this.currentRow.setNull(field.dataCode);
        }
      }
      else
      {
        double dbl;
        String stringValue;
        switch (field.mysqlType)
        {
        // Codes 1, 2, 3, 9 and 13 are read as text with no codec and parsed to a long only when
        // targetType is 9; otherwise the text is kept.
        case 1: 
        case 2: 
        case 3: 
        case 9: 
        case 13: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          if (targetType == 9)
          {
            long litVal = Long.parseLong(stringValue);
            this.currentRow.setValue(litVal);
          }
          else
          {
            this.currentRow.setValue(stringValue);
          }
          break;
        case 0: 
        case 246: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          if (targetType == 8)
          {
            // The value as the server sent it, with the scale of its text.
            this.currentRow.setValue(new BigDecimal(stringValue));
          }
          else if ((targetType == 1) || (targetType == 3) || (targetType == 4) || (targetType == 5) || (targetType == 9))
          {
            dbl = Double.parseDouble(stringValue);
            this.currentRow.setValue(dbl);
          }
          else
          {
            this.currentRow.setValue(stringValue);
          }
          break;
        case 4: 
        case 5: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          if ((targetType == 1) || (targetType == 3) || (targetType == 4) || (targetType == 5) || (targetType == 9))
          {
            dbl = Double.parseDouble(stringValue);
            this.currentRow.setValue(dbl);
          }
          else
          {
            this.currentRow.setValue(stringValue);
          }
          // Each delivered value of code 4 or 5 marks the column as not exact and calls invalidate
          // on the statement's resultColumns.
          field.exact = false;
          this.context.resultColumns.invalidate();
          break;
        case 7: 
        case 12: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          formatDateValue(stringValue, this.currentRow);
          break;
        case 8: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          // With targetType 9 signed text goes to a long and unsigned text goes through BigInteger
          // to BigDecimal, since values above Long.MAX_VALUE, such as 18446744073709551615, would
          // make Long.parseLong throw.
          if (targetType == 9) {
            if (field.signed)
            {
              long litVal = Long.parseLong(stringValue);
              this.currentRow.setValue(litVal);
            }
            else
            {
              this.currentRow.setValue(new BigDecimal(new BigInteger(stringValue)));
            }
          } else {
            this.currentRow.setValue(stringValue);
          }
          break;
        case 10: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          this.currentRow.setValue(stringValue, 201);
          break;
        case 11: 
          stringValue = this.context.packet.readString((CharsetCodec)null, (long)len);
          this.currentRow.setValue(stringValue, 202);
          break;
        // Code 16 is copied as raw bytes of the given length.
        case 16: 
          byte[] ba = new byte[len];
          this.context.packet.readBytes(ba, len);
          this.currentRow.setValue(ba);
          break;
        case 15: 
        case 253: 
        case 254: 
          // Columns with data code (dataCode) 2 are returned as raw bytes; all others are decoded with the
          // column's codec.
          if (field.dataCode == 2)
          {
            ba = new byte[len];
            this.context.packet.readBytes(ba, len);
            this.currentRow.setValue(ba);
          }
          else
          {
            String stringVal = this.context.packet.readString(field.codec, len);
            this.currentRow.setValue(stringVal);
          }
          break;
        case 252: 
        case 251: 
        case 250: 
        case 249: 
          // Streams are opened with the scrollable flag; the other dataCode values give a byte
          // array or decoded text.
          if (field.dataCode == 18)
          {
            // The stream is kept in a field so that a later hasNext or getValue can drain it in
            // forward-only mode.
            this.charStream = this.context.packet.readCharacterStream(field.codec, len, this.scrollable);
            this.currentRow.setValue(this.charStream);
          }
          else if (field.dataCode == 14)
          {
            this.byteStream = this.context.packet.readBinaryStream(len, this.scrollable);
            this.currentRow.setValue(this.byteStream, 14);
          }
          else if (field.dataCode == 2)
          {
            ba = new byte[len];
            this.context.packet.readBytes(ba, len);
            this.currentRow.setValue(ba);
          }
          else
          {
            String longVarCharValue = this.context.packet.readString(field.codec, len);
            this.currentRow.setValue(longVarCharValue);
          }
          break;
        // Any other code is decoded as text with the column's codec.
        default: 
          stringValue = this.context.packet.readString(field.codec, len);
          this.currentRow.setValue(stringValue);
        }
      }
    }
    else if (len != -1) {
      this.context.packet.skip(len);
    }
  }
  
  /**
   * Reads one column of a binary row at columnIndex. Nulls come from the bitmap and take no bytes.
   * Fixed-width numbers are read by their width, and length-prefixed text kinds go to
   * readColumnFor. Fixed-width cases read the value even when deliver is false and only leave
   * currentRow unset, so the packet still moves past the column.
   */
  private final void readBinaryColumn(boolean deliver, int targetType)
    throws Exception
  {
    MySqlColumnMetadata field = this.columns[this.columnIndex];
    // the null bitmap of a binary row starts at bit 2
    int pos = this.columnIndex + 2;
    // Example: columnIndex 6 gives pos 8, which is bit 0 of byte 1.
    int index = pos / 8;
    int bit = pos % 8;
    byte nullBits = this.nullBitmap[index];
    // Any nonzero result means the bit is set and the column is null; the masked byte can be
    // negative, and only zero counts as not null.
    nullBits = (byte)(nullBits & 1 << bit);
    if (nullBits != 0)
    {
      if (deliver)
      {
        if (field.mysqlType == 10) {
          this.currentRow.setNull(201);
        } else if (field.mysqlType == 11) {
          this.currentRow.setNull(202);
        } else if ((field.mysqlType == 7) || (field.mysqlType == 12)) {
          this.currentRow.setNull(209);
        } else {
          this.currentRow.setNull(field.dataCode);
        }
      }
    }
    else
    {
      float f;
      double dbl;
      switch (this.columns[this.columnIndex].mysqlType)
      {
      case 3: 
      case 9: 
        // Codes 3 and 9 take 4 bytes; code 8 below takes 8.
        long litVal = this.context.packet.readInt32();
        if (deliver) {
          this.currentRow.setValue(litVal);
        }
        break;
      case 8: 
        litVal = this.context.packet.readInt64();
        if (deliver) {
          if (field.signed)
          {
            this.currentRow.setValue(litVal);
          }
          else
          {
            // The unsigned 8-byte value is written big-endian into 8 bytes and read as a positive
            // BigInteger, so a raw -1 becomes 18446744073709551615.
            byte[] ba = new byte[8];
            ba[7] = ((byte)(int)(0xFF & litVal));
            ba[6] = ((byte)(int)(litVal >>> 8));
            ba[5] = ((byte)(int)(litVal >>> 16));
            ba[4] = ((byte)(int)(litVal >>> 24));
            ba[3] = ((byte)(int)(litVal >>> 32));
            ba[2] = ((byte)(int)(litVal >>> 40));
            ba[1] = ((byte)(int)(litVal >>> 48));
            ba[0] = ((byte)(int)(litVal >>> 56));
            BigDecimal bd = new BigDecimal(new BigInteger(1, ba));
            this.currentRow.setValue(bd);
          }
        }
        break;
      case 16: 
        // Code 16 has its own length prefix and is returned as raw bytes.
        int len = (int)this.context.packet.readLength();
        byte[] ba = new byte[len];
        this.context.packet.readBytes(ba, len);
        if (deliver) {
          this.currentRow.setValue(ba);
        }
        break;
      case 15: 
      case 253: 
      case 254: 
      case 0: 
      case 246: 
        // These codes are length-prefixed text in binary rows too, so the text reader handles
        // them.
        readColumnFor(deliver, targetType);
        break;
      case 252: 
      case 251: 
      case 250: 
      case 249: 
        // jdbcType -3 and -4 are read as raw bytes, or as a stream when targetType is 14.
        // jdbcType -1, 12, -9 and -16 go through the text reader.
        switch (((ColumnDescription)field).jdbcType)
        {
        case -3: 
        case -4: 
          len = (int)this.context.packet.readLength();
          if (targetType == 14)
          {
            this.byteStream = this.context.packet.readBinaryStream(len, this.scrollable);
            if (deliver) {
              this.currentRow.setValue(this.byteStream);
            }
          }
          else
          {
            ba = new byte[len];
            this.context.packet.readBytes(ba, len);
            if (deliver) {
              this.currentRow.setValue(ba);
            }
          }
          break;
        case -1: 
        case 12: 
        case -9: 
        case -16: 
          readColumnFor(deliver, targetType);
        }
        break;
      case 5: 
        // Code 5 is rebuilt as a double from 8 bytes of bit pattern, and code 4 below as a float
        // from 4 bytes.
        dbl = Double.longBitsToDouble(this.context.packet.readInt64());
        if (deliver) {
          this.currentRow.setValue(dbl);
        }
        break;
      case 4: 
        f = Float.intBitsToFloat((int)this.context.packet.readInt32());
        if (deliver) {
          this.currentRow.setValue(f);
        }
        break;
      case 1: 
        byte byteValue = this.context.packet.readByte();
        if (deliver) {
          if (field.signed) {
            this.currentRow.setValue(byteValue);
          } else {
            // Unsigned single bytes are masked into a short, so byte -1 becomes 255.
            this.currentRow.setValue((short)(byteValue & 0xFF));
          }
        }
        break;
      case 2: 
      case 13: 
        short shortValue = (short)this.context.packet.readInt16();
        if (deliver) {
          if (field.signed) {
            this.currentRow.setValue(shortValue);
          } else {
            // Unsigned 2-byte values are masked into an int, so raw -1 becomes 65535.
            this.currentRow.setValue(shortValue & 0xFFFF);
          }
        }
        break;
      case 11: 
        byte hours = 0;
        byte minutes = 0;
        byte seconds = 0;
        len = (int)this.context.packet.readLength();
        // A zero length leaves every field at 0, giving 00:00:00.
        if (len != 0)
        {
          byte qualifier = this.context.packet.readByte();
          int days = (int)this.context.packet.readInt32();
          hours = this.context.packet.readByte();
          minutes = this.context.packet.readByte();
          seconds = this.context.packet.readByte();
          if (len > 8) {
            int remainder = (int)this.context.packet.readInt32();
          }
        }
        // Only hours, minutes and seconds go into the text, each padded to two digits: 5, 7 and 30
        // give 05:07:30, stored as type 202.
        if (deliver)
        {
          String zeroHour;
          if (hours < 10) {
            zeroHour = "0" + hours;
          } else {
            zeroHour = Integer.toString(hours);
          }
          String zeroMinute;
          if (minutes < 10) {
            zeroMinute = "0" + minutes;
          } else {
            zeroMinute = Integer.toString(minutes);
          }
          String zeroSecond;
          if (seconds < 10) {
            zeroSecond = "0" + seconds;
          } else {
            zeroSecond = Integer.toString(seconds);
          }
          StringBuffer sb = new StringBuffer();
          sb.append(zeroHour);
          sb.append(":");
          sb.append(zeroMinute);
          sb.append(":");
          sb.append(zeroSecond);
          this.currentRow.setValue(sb.toString(), 202);
        }
        break;
      case 7: 
      case 12: 
        len = (int)this.context.packet.readLength();
        int year = 0;
        byte month = 0;
        byte day = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
        int micros = 0;
        // Length 4 holds only the date, so the time stays 00:00:00; lengths above 4 add hour,
        // minute and second.
        if (len != 0)
        {
          year = this.context.packet.readInt16();
          month = this.context.packet.readByte();
          day = this.context.packet.readByte();
          if (len > 4)
          {
            hours = this.context.packet.readByte();
            minutes = this.context.packet.readByte();
            seconds = this.context.packet.readByte();
          }
          // The 11-byte form ends with the microseconds.
          if (len > 7) {
            micros = (int)this.context.packet.readInt32();
          }
        }
        if (deliver)
        {
          // A zero-length value is delivered as a null of type 209 instead of text.
          if (len != 0)
          {
            String zeroYear = "0000";
            String yearPart;
            if (year < 1000)
            {
              String yearText = "" + year;
              yearPart = (zeroYear.substring(0, 4 - yearText.length()) + yearText);
            }
            else
            {
              yearPart = "" + year;
            }
            String zeroMonth;
            if (month < 10) {
              zeroMonth = "0" + month;
            } else {
              zeroMonth = Integer.toString(month);
            }
            String zeroDay;
            if (day < 10) {
              zeroDay = "0" + day;
            } else {
              zeroDay = Integer.toString(day);
            }
            String zeroHour;
            if (hours < 10) {
              zeroHour = "0" + hours;
            } else {
              zeroHour = Integer.toString(hours);
            }
            String zeroMinute;
            if (minutes < 10) {
              zeroMinute = "0" + minutes;
            } else {
              zeroMinute = Integer.toString(minutes);
            }
            String zeroSecond;
            if (seconds < 10) {
              zeroSecond = "0" + seconds;
            } else {
              zeroSecond = Integer.toString(seconds);
            }
            StringBuffer buf = new StringBuffer();
            buf.append(yearPart);
            buf.append("-");
            buf.append(zeroMonth);
            buf.append("-");
            buf.append(zeroDay);
            buf.append(" ");
            buf.append(zeroHour);
            buf.append(":");
            buf.append(zeroMinute);
            buf.append(":");
            buf.append(zeroSecond);
            // Microseconds are padded to six digits by adding 1000000 and dropping the leading 1:
            // 500 gives .000500. A value of 0 adds no fraction.
            if (micros != 0) {
              String fraction = Integer.toString(1000000 + micros);
              buf.append(".");
              buf.append(fraction.substring(1));
            }
            this.currentRow.setValue(buf.toString(), 209);
          }
          else
          {
            this.currentRow.setNull(209);
          }
        }
        break;
      case 10: 
        len = (int)this.context.packet.readLength();
        year = 0;
        month = 0;
        day = 0;
        // Date values carry only year, month and day; a zero length gives a null of type 201.
        if (len != 0)
        {
          year = this.context.packet.readInt16();
          month = this.context.packet.readByte();
          day = this.context.packet.readByte();
        }
        if (deliver)
        {
          if (len != 0)
          {
            String zeroYear = "0000";
            String yearPart;
            if (year < 1000)
            {
              String yearText = "" + year;
              yearPart = (zeroYear.substring(0, 4 - yearText.length()) + yearText);
            }
            else
            {
              yearPart = "" + year;
            }
            String zeroMonth;
            if (month < 10) {
              zeroMonth = "0" + month;
            } else {
              zeroMonth = Integer.toString(month);
            }
            String zeroDay;
            if (day < 10) {
              zeroDay = "0" + day;
            } else {
              zeroDay = Integer.toString(day);
            }
            StringBuffer buf = new StringBuffer();
            buf.append(yearPart);
            buf.append("-");
            buf.append(zeroMonth);
            buf.append("-");
            buf.append(zeroDay);
            this.currentRow.setValue(buf.toString(), 201);
          }
          else
          {
            this.currentRow.setNull(201);
          }
        }
        break;
      default: 
        // Any other code has no decoding here and raises 7009 with the code as text.
        String[] arrayOfString = { String.valueOf(this.columns[this.columnIndex].mysqlType) };
        throw this.exceptionFactory.createException(7009, arrayOfString);
      }
    }
  }
}
