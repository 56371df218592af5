/*
 * Builds three requests, written by beginPackage, addStatement and endPackage, and handles their
 * replies. All three write through the shared output writer and send the same statementDescriptor,
 * so setPackageName, called between them, changes the package that every later request names.
 * beginPackage reads the constructor and setter values (cursor type, holdability, collection,
 * schema, database name) when it writes its options. Replies come back through dispatchReply,
 * which handles a few values itself and passes the rest to the superclass.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.WarningCollector;

public class SqlStatementRequest extends DrdaReplyHandler
{
  static private String footprint = "$Revision: #3 $";

  // sql text for the request
  protected String sqlText = null;

  // descriptions of parameters
  public ParameterSet resultDescriptor;

  // request settings
  protected String cursorType;
  protected String collectionName;
  protected String currentSchema;
  protected String packageName;
  protected String rdbName;
  protected boolean holdable;
  
  /**
   * statementDescriptor is built once in the constructor and shared by all three request writers;
   * setPackageName and addStatement change it in place.
   */
  protected DrdaConnectInfo statementDescriptor;
  
  public SqlStatementRequest(DB2ImplConnection connection,
                             DrdaConnection session,
                             DrdaByteOrderedDataReader input,
                             DrdaPacketWriter output,
                             String sqlText,
                             String packageName,
                             String cursorType,
                             String collectionName,
                             String currentSchema,
                             String rdbName,
                             boolean holdable)
  {
    super(connection, session, input, output);

    this.packageName = packageName;
    this.cursorType = cursorType;
    this.collectionName = collectionName;
    this.currentSchema = currentSchema;
    this.rdbName = rdbName;
    this.holdable = holdable;
    
    statementDescriptor = new DrdaConnectInfo(connection.databaseName, this.packageName, this.sqlText, 0, null);
  }

  public void setSqlText(String sql)
  {
    this.sqlText = sql;
  }
  
  public void setReplace(boolean holdable)
  {
    // This sets holdable, which beginPackage reads for both of its holdability options.
    this.holdable = holdable;  
  }

  public void setIsolationLevel(String cursorType)
  {
    this.cursorType = cursorType;
  }

  /**
   * The package the next BGNBND, BNDSQLSTT and ENDBND name (its collection is the one given to
   * the constructor).
   */
  public void setPackageName(String packageId)
  {
    statementDescriptor.packageId = packageId;
  }
  
  public void beginPackage() throws CodecException
  {
    // Each option below is written as a two-byte length, a two-byte code point and the value. The
    // length counts those four header bytes, so 0x0006 carries a two-byte value, 0x0005 a single
    // byte, and 18 + 4 an 18-byte name padded with 0x40.
    int requestHandle = output.beginRequest((short) 1, (short) 0, 1);
    int sqlRequestHandle = output.beginGroup((short) 8194);
    
    output.writeShort(18 + 4);     
    output.writeShort(8464);
    output.writePaddedString(super.connection.databaseName, super.session.defaultCodec, 18, (byte) 0x40);
  
    output.writePackageDescriptor(statementDescriptor);

    // The rdbName group, and the holdability group when holdable is set, are sent only when
    // protocolVersion is 6 or later and platformCode is 3.
    if(super.session.protocolVersion >= 6 && super.session.platformCode == 3)
    {
      int sqlAttributesRequestHandle = output.beginGroup((short) 4420);
      output.writeString(rdbName);
      output.finishGroup(sqlAttributesRequestHandle);
      
      // cursor holdability.
      if(holdable)
      {        
        int curhldRequestHandle = output.beginGroup((short) 8493);
        output.writeString(rdbName);
        output.finishGroup(curhldRequestHandle);
      }
    }

    output.writeShort(0x0006);
    output.writeShort(8475);
    output.writeShort(9244);

    output.writeShort(0x0006);
    output.writeShort(8477);
    output.writeShort(9250);

    output.writeShort(0x0006);
    output.writeShort(8496);
    output.writeShort(9274);

    // This option is left out for platformCode 8 and whenever isLevel8 is true.
    if (super.session.platformCode != 8 && !super.session.isLevel8())
    {
      output.writeShort(0x0006);
      output.writeShort(8454);
      output.writeShort(31);
    }

    if (collectionName != null)
    {  
      output.writeShort(18 + 4);
      output.writeShort(8488);
      output.writePaddedString(collectionName, super.session.defaultCodec, 18, (byte) 0x40);
    }

    output.writeShort(0x0006);
    output.writeShort(8495);
    output.writeShort(1);

    output.writeShort(0x0006);
    output.writeShort(8478);
    output.writeShort(9253);

    // cursor type.
    int section;
    // cursorType must not be null and is matched ignoring case, so "u" and "U" both give 9281. Any
    // other letter throws CodecException 7072 naming it, after the earlier options are already in
    // the output.
    if(cursorType.equalsIgnoreCase("U"))
      section = 9281;
    else if(cursorType.equalsIgnoreCase("C"))
       section = 9282;
    else if(cursorType.equalsIgnoreCase("R"))
       section = 9283;
    else if(cursorType.equalsIgnoreCase("S"))
       section = 9284;
    else if(cursorType.equalsIgnoreCase("N"))
       section = 9285;
    else
    {
      String[] args = {cursorType};
      throw new CodecException(7072, args);
    }

    output.writeShort(0x0006);
    output.writeShort(8484);
    output.writeShort(section);

    output.writeShort(0x0006);
    output.writeShort(8476);
    // holdable picks between the two values of this option; the same flag also decided the group
    // written above for platformCode 3.
    if (holdable)
      output.writeShort(9247);
    else
      output.writeShort(9248);

    // current schema
    if (currentSchema != null)
    {      
      int peqRequestHandle = output.beginGroup((short) 8497);
      output.writeString(currentSchema);
      output.finishGroup(peqRequestHandle);
    }

    output.writeShort(0x0006);
    output.writeShort(8498);
    output.writeShort(9239);

    output.writeShort(0x0006);
    output.writeShort(8482);
    output.writeShort(9257);
    
    output.writeShort(0x0006);
    output.writeShort(8483);
    output.writeShort(9262);

    // This option is added for protocolVersion 7 or later except when platformCode is 3, the
    // reverse of the platform test above.
    if ((super.session.protocolVersion >= 7) && (super.session.platformCode != 0x03))
    {
      output.writeShort(0x0005);
      output.writeShort(8551);
      output.writeByte(243);
    }
    output.finishGroup(sqlRequestHandle);
    
    output.finishChunkedPacket(requestHandle);
  }

  /**
   * Write the execute sql request.
   */
  public void addStatement(String sqlText, int securityMechanism, ParameterSet rs) throws CodecException, SQLException
  {
    // resultDescriptor is kept for writeParameterDescriptors; a null rs means no parameter request
    // is sent.
    this.resultDescriptor = rs;
    
    // Requests go out in this order: first one with the database name, statement block and
    // security mechanism, then one with the SQL text, and, only when rs is not null, a third with
    // the parameter descriptions.
    int requestHandle = output.beginRequest((short) 1, (short) 0x50, 1);
    int accessRuwManagerRequestHandle = output.beginGroup((short) 8196);
    
    output.writeShort(18 + 4);     
    output.writeShort(8464);
    output.writePaddedString(super.connection.databaseName, super.session.defaultCodec, 18, (byte) 0x40);

    statementDescriptor.setSecurityMechanism(securityMechanism);
    output.writeStatementBlock(statementDescriptor, false, false);
    
    output.writeShort(4 + 4);
    output.writeShort(8471);
    output.writeInt(securityMechanism);
    
    if (super.session.protocolVersion >= 7)
    {
      output.writeShort(0x0006);
      output.writeShort(8486);
      output.writeShort(9270);
    }
    
    output.finishGroup(accessRuwManagerRequestHandle);
    output.finishChunkedPacket(requestHandle);

    // The text request uses type 3, or 4 when the session compresses, and the same test picks
    // finishEncodedPacket over finishChunkedPacket below. Its second argument is 0x50 when a
    // parameter request follows and 0 otherwise, just as the first request here always uses 0x50
    // and is always followed by the text request.
    int dssType = 3;

    if (super.session.useCompression)
      dssType++;
    
    if (rs != null)
      requestHandle = output.beginRequest((short) dssType, (short) 0x50, 1);
    else
      requestHandle = output.beginRequest((short) dssType, (short) 0, 1);

    int sqlCommandRequestHandle = output.beginGroup((short) 9236);

    // From protocolVersion 7 on, the bytes 0xFF and 0 come before the length-prefixed text; older
    // protocols send the text alone.
    if (super.session.protocolVersion > 6)
    {
      output.writeByte(0xFF);
      output.writeByte(0);
      output.writeIntStringWithConverter(sqlText, super.session.sbcsCodec);
    }
    else
      output.writeIntStringWithConverter(sqlText, super.session.sbcsCodec);

    output.finishGroup(sqlCommandRequestHandle);

    if (super.session.useCompression)
      output.finishEncodedPacket(requestHandle);
    else
      output.finishChunkedPacket(requestHandle);

    if (rs != null)
    {
      int parameterRequestHandle = output.beginRequest((short) 3, (short) 0, 1);
      int parameterGroupRequestHandle = output.beginGroup((short) 9241);
      
      writeParameterDescriptors();      

      output.finishGroup(parameterGroupRequestHandle);
      
      output.finishChunkedPacket(parameterRequestHandle);
    }
  }

  public void endPackage(int cursor) throws CodecException
  {
    // This names the same database and package as the other requests and adds cursor as a two-byte
    // value under code point 8487.
    int requestHandle = output.beginRequest((short) 1, (short) 0, 1);
    int storedProcedureRequestHandle = output.beginGroup((short) 8201);
    
    output.writeShort(18 + 4);     
    output.writeShort(8464);
    output.writePaddedString(super.connection.databaseName, super.session.defaultCodec, 18, (byte) 0x40);

    output.writePackageDescriptor(statementDescriptor);
    
    output.writeShort(4 + 2);
    output.writeShort(8487);
    output.writeShort(cursor);
    
    output.finishGroup(storedProcedureRequestHandle);
    output.finishChunkedPacket(requestHandle);
  }
  
  public boolean dispatchReply(int codePoint, int length, WarningCollector warnings) throws SQLException
  {
    try
    {
      // The switch tests the length argument. For 47 or 53 it skips codePoint - 4 bytes of input;
      // for example, codePoint 10 skips 6.
      switch (length)
      {
        case 47:
        case 53:
          input.skip(codePoint - 4);
          return true;
        case 8712:
        case 8728:
          return true;
        // These two do not throw here. They store an exception in pendingError (7041 or 7039) and
        // still return true as handled.
        case 8710:
          super.pendingError = super.session.exceptions.createException(7041);
          return true;
        case 8713:
          super.pendingError = super.session.exceptions.createException(7039);
          return true;
      
        default:
          return super.dispatchReply(codePoint, length, warnings);
      }
    }
    catch (CodecException e)
    {
      // A CodecException from skip or from the superclass is turned into an SQLException through
      // the session's error factory.
      throw super.session.exceptions.fromException(e);
    }
  }

  /**
   * Writes one description per parameter, numbered from 1. Platforms 3 and 8 get this layout; all
   * others go to writeParameterDescriptorsAlt. Any SQLException while reading a parameter becomes
   * CodecException 6024, and the original is dropped.
   */
  private final void writeParameterDescriptors() throws CodecException
  {
    ColumnValue column = null;
    
    try
    {
      if (super.session.platformCode == 3 || super.session.platformCode == 8)
      {      
        output.writeShort(resultDescriptor.size());
      
        for (int i = 0; i < resultDescriptor.size(); i++)
        {
          column = resultDescriptor.getValue(i + 1, 1);
      
          output.writeShort(0x0000);
          output.writeShort(0x0000);
      
          // A parameter whose length field is 1111 gets 0 here and 0 for its CCSID below; every
          // other parameter gets 44 and the session CCSID. This field is eight bytes from
          // protocolVersion 6 on and four bytes before.
          if (super.session.protocolVersion >= 6)
          {
            if (column.length == 1111)
              output.writeLong(0x0000);
            else
              output.writeLong(44);
          }
          else
          {
            if (column.length == 1111)
              output.writeInt(0x0000);
            else
              output.writeInt(44);
          }      
        
          int sqlType = super.byteOrder.toDrdaType(column.length, false);
      
          output.writeShort(sqlType);
      
          if (column.length == 1111)
            output.writeShort(0x0000);
          else
            output.writeShort(super.session.ccsid);

          // Only this layout adds eight zero bytes for protocolVersion 9 or later;
          // writeParameterDescriptorsAlt never writes them.
          if (super.session.protocolVersion >= 9)
            output.writeLong(0L);
      
          String columnName = column.getStringAt(-1, super.session.exceptions);

          // A null name is sent as a zero short instead of a length-prefixed string.
          if (columnName != null)
            output.writeIntStringWithConverter(columnName, super.session.sbcsCodec);
          else
            output.writeShort(0x0000);

          output.writeInt(0x0000);

          if (super.session.protocolVersion >= 7)
            output.writeByte(0xFF);
        }
      }
      else
        writeParameterDescriptorsAlt();
    }
    catch (SQLException e)
    {
      throw new CodecException(6024);
    }
  }

  /**
   * Writes the same fields in the same order as writeParameterDescriptors, except the
   * protocolVersion 9 field. The count, flags, lengths and CCSID are little-endian, while the type
   * code and the empty-name marker still use writeShort.
   */
  private final void writeParameterDescriptorsAlt() throws CodecException
  {
    ColumnValue column = null;
    
    try
    {
      output.writeShortLittleEndian(resultDescriptor.size());
      
      for (int i = 0; i < resultDescriptor.size(); i++)
      {
        column = resultDescriptor.getValue(i + 1, 1);
      
        output.writeShortLittleEndian(0x0000);
        output.writeShortLittleEndian(0x0000);
      
        if (super.session.protocolVersion >= 6)
        {
          if (column.length == 1111)
            output.writeLongLittleEndian(0x0000);
          else
            output.writeLongLittleEndian(44);
        }
        else
        {
          if (column.length == 1111)
            output.writeIntLittleEndian(0x0000);
          else
            output.writeIntLittleEndian(44);
        }      
        
        int sqlType = super.byteOrder.toDrdaType(column.length, false);
      
        output.writeShort(sqlType);
      
        if (column.length == 1111)
          output.writeShortLittleEndian(0x0000);
        else
          output.writeShortLittleEndian(super.session.ccsid);
      
        String columnName = column.getStringAt(-1, super.session.exceptions);

        if (columnName != null)
          output.writeIntStringWithConverter(columnName, super.session.sbcsCodec);
        else
          output.writeShort(0x0000);

        output.writeIntLittleEndian(0x0000);

        if (super.session.protocolVersion >= 7)
          output.writeByte(0xFF);
      }
    }
    catch (SQLException e)
    {
      throw new CodecException(6024);
    }
  }
}
