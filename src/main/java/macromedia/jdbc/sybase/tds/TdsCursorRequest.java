/*
 * Runs a server cursor over several exchanges on the shared connection, each sent with packet type
 * 15 under the usageCounter lock. openCursor sends one message holding a -122 token (35 in
 * extended format) that names the cursor, plus a -124 token. In the reply, handleToken takes the
 * cursor id from a -125 token. openCursor then sends a -125 token carrying that id and fetchSize,
 * and finally a -126 token whose reply the caller reads. nextRow reads rows and sends another -126
 * message when a batch runs out; closeCursor sends -128 and marks the cursor closed.
 */
package macromedia.jdbc.sybase.tds;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.WarningCollector;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

public class TdsCursorRequest extends TdsRequest {
  private static String footprint = "$Revision: #1 $";

  // ///////////////////////////////////////////////////////////////////
  // State
  // ///////////////////////////////////////////////////////////////////

  String cursorName;

  boolean cursorOpen;

  int cursorId;

  private int fetchSize;

  /**
   * Static and shared by all instances: each openCursor takes the next number for its short name,
   * so the first open yields S1000.
   */
  static int nextCursorNum = 1000;

  private boolean readOnly;

  // ///////////////////////////////////////////////////////////////////
  // Constructors
  // ///////////////////////////////////////////////////////////////////

  public TdsCursorRequest(TdsConnection connection, DataReader input, DataWriter output, String cursorName, boolean readOnly)
  {
    super(connection, input, output, 15);
    this.cursorName = cursorName;
    // Stays -1 until a reply's -125 token supplies the server's id.
    this.cursorId = -1;
    this.resultMode = 2;
    this.fetchSize = 1024;
    this.cursorOpen = false;
    this.readOnly = readOnly;
  }

  // ///////////////////////////////////////////////////////////////////
  // implementation
  // ///////////////////////////////////////////////////////////////////

  public void setFetchSize(int maxRows, int fetchSize)
  {
    // A non-positive fetch size falls back to 1024, and a smaller positive maxRows then caps it;
    // e.g. maxRows 50 with fetchSize 0 gives 1024, then 50.
    if (fetchSize > 0)
      this.fetchSize = fetchSize;
    else
      this.fetchSize = 1024;
    if ((maxRows > 0) && (maxRows < this.fetchSize))
      this.fetchSize = maxRows;
  }

  /**
   * Sets the name and the concurrency (a ResultSet CONCUR_ value) the cursor is declared with.
   */
  public void setOption(String name, int rsOption)
  {
    if (name != null)
      this.cursorName = name;
    // Any concurrency other than CONCUR_UPDATABLE, including an unknown value, makes the cursor
    // read-only.
    this.readOnly = (rsOption != java.sql.ResultSet.CONCUR_UPDATABLE);
  }

  public void openCursor(WarningCollector warningChain)
          throws SQLException
  {
    String friendlyName = "S" + String.valueOf(nextCursorNum++);
    try {
      int[] varlen = new int[1];

      // Only the encoded length is used here, because it must be known before the length prefix is
      // written.
      this.writer.getConverter().encodeInto(this.cursorName, varlen);
      int cursorLen = varlen[0];

      prepareRequest();
      synchronized (super.connection.usageCounter)
      {
        super.connection.setPacketType(super.requestType);
        // Counts the bytes after the length field: the length byte and short name, the readOnly
        // byte, the parameters flag, a two-byte name length, the cursor name and one trailing
        // byte. For S1000 and a 10-byte cursor name this is 1+5+1+1+2+10+1 = 21.
        int prefixLen = 1 + friendlyName.length() + 1 + 1 + 2 + cursorLen + 1;
        int procLenP = 3;

        if (super.connection.useExtendedFormat) {
          this.writer.writeByte(35);
          // The extended form uses a four-byte name length and a two-byte trailer instead of two
          // and one, three bytes more, so 21 becomes 24.
          prefixLen += procLenP;
          this.writer.writeInt(prefixLen);
        } else {
          this.writer.writeByte(-122);
          this.writer.writeShort(prefixLen);
        }
        this.writer.writeByteLengthString(friendlyName);

        if (this.readOnly)
          this.writer.writeByte(0);
        else {
          this.writer.writeByte(1);
        }

        this.writer.writeByte(hasParameters() ? 1 : 0);

        if (super.connection.useExtendedFormat) {
          this.writer.writeIntLengthString(this.cursorName);
          this.writer.writeShort(0);
        } else {
          this.writer.writeShortLengthString(this.cursorName);
          this.writer.writeByte(0);
        }

        if (hasParameters())
        {
          writeParameterFormats();
        }

        this.writer.writeByte(-124);
        // The length covers a four-byte zero, the length byte plus the name, and the flag byte:
        // 4+1+5+1 = 11 for S1000.
        this.writer.writeShort(5 + friendlyName.length() + 1);
        this.writer.writeInt(0);
        this.writer.writeByteLengthString(friendlyName);
        if (hasParameters()) {
          this.writer.writeByte(1);
          writeParameterFormats();
          writeParameterValues();
        } else {
          this.writer.writeByte(0);
        }
        this.writer.sendMessage();
      }

      this.reader.startReply();
      processReply(warningChain);
      prepareRequest();

      // The flag is set before the next exchange so that a later closeCursor or release still
      // sends the close if a following step fails.
      this.cursorOpen = true;
      synchronized (super.connection.usageCounter)
      {
        super.connection.setPacketType(super.requestType);
        this.writer.writeByte(-125);
        // 11 covers the four-byte cursor id, one byte, the two-byte value 32 and the four-byte
        // fetchSize.
        this.writer.writeShort(11);
        this.writer.writeInt(this.cursorId);

        this.writer.writeByte(1);

        this.writer.writeShort(32);
        this.writer.writeInt(this.fetchSize);
        this.writer.sendMessage();
      }

      this.reader.startReply();

      processReply(warningChain);

      // Starts the first row reply (ROWFMT, ROW..., DONE); the caller reads it row by row.
      deallocateCursor();

      rowCount = 0;
    } catch (UtilException ex) {
      throw super.connection.errorFactory.translateException(ex);
    }
  }

  private final void deallocateCursor()
          throws SQLException
  {
    try {
      prepareRequest();

      synchronized (super.connection.usageCounter)
      {
        super.connection.setPacketType(super.requestType);
        this.writer.writeByte(-126);
        // Five bytes follow: the cursor id and one byte.
        this.writer.writeShort(5);
        this.writer.writeInt(this.cursorId);
        this.writer.writeByte(1);

        this.writer.sendMessage();
      }

      // This only starts the reply; the caller of openCursor, or nextRow, reads it.
      this.reader.startReply();
    }
    catch (UtilException ex) {
      throw super.connection.errorFactory.translateException(ex);
    }
  }

  public boolean nextRow(WarningCollector warningChain)
          throws SQLException
  {
    boolean result = false;

    if (this.cursorOpen) {
      try {
        // The reply of a fetch starts with the row format of its rows.
        if (getResultType() != RESULT_ROWS)
          processReply(warningChain);
        result = super.nextRow(warningChain);
      }
      catch (SQLException sqle) {
        closeCursor(warningChain);
        throw sqle;
      }
      // When the current batch is exhausted, another -126 message is sent and its reply read, so
      // each batch costs one round trip; false from this second read ends the rows.
      if (!result) {
        deallocateCursor();
        processReply(warningChain);
        result = super.nextRow(warningChain);
      }
    }

    return result;
  }

  public void release(WarningCollector warningChain)
          throws SQLException
  {
    closeCursor(warningChain);
  }

  public void closeCursor(WarningCollector warningChain)
          throws SQLException
  {
    if (!this.cursorOpen) {
      return;
    }

    try
    {
      prepareRequest();

      synchronized (super.connection.usageCounter) {
        super.connection.setPacketType(super.requestType);
        this.writer.writeByte(-128);
        this.writer.writeShort(5);
        this.writer.writeInt(this.cursorId);
        this.writer.writeByte(1);
        this.writer.sendMessage();
      }

      // The current result is dropped before the close reply is processed.
      super.currentResult = null;

      this.reader.startReply();

      processReply(warningChain);
    }
    catch (UtilException ex) {
      throw super.connection.errorFactory.translateException(ex);
    } catch (SQLException sql) {
      // Error code -75 from the reply is swallowed; any other SQLException is translated again and
      // rethrown.
      if (sql.getErrorCode() != -75) {
        throw super.connection.errorFactory.translateException(sql);
      }
    }
    finally {
      // This runs even on failure, so a second closeCursor or release returns at once.
      this.cursorOpen = false;
    }
  }

  public boolean handleToken(byte token, WarningCollector w)
          throws SQLException
  {
    try
    {
      switch (token)
      {
        // Reads the token as a two-byte length, then the cursor id, then a name with a one-byte
        // length only when the id is 0, then one byte and a two-byte status. When status bit 0x20
        // is set, a further four-byte value is read and discarded.
        case -125:
          this.reader.readShort();

          this.cursorId = this.reader.readInt();

          if (this.cursorId == 0)
          {
            this.reader.skip(this.reader.readUnsignedByte());
          }
          this.reader.readUnsignedByte();

          if ((this.reader.readShort() & 0x20) != 0)
          {
            this.reader.readInt();
          }
          return true;
      }

      // Every other token goes to TdsRequest.
      return super.handleToken(token, w);
    }
    catch (UtilException ex)
    {
      throw super.connection.errorFactory.translateException(ex);
    }
  }
}
