/*
 * Serializes statement parameters into the server's wire protocol. createBindings builds one
 * BindParameter per entry of a ParameterSet, picking a server type code from the value's SQL type
 * and, in some cases, from the statement's column descriptors. writeLobs then streams each
 * non-null smart large object (type 44) to the server and replaces the value with the returned
 * locator. sendParameters afterwards writes every binding's type, null flag, length and value, and
 * appends the data of type 11 and 12 values after all parameters. writeValue sends a locator only
 * for bindings in state 19 or 20, which writeBlob and writeClob set, so writeLobs has to run
 * before sendParameters on the same session.
 */
package macromedia.jdbc.informix;

import java.io.ByteArrayInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import macromedia.informixutil.Transcoder;
import macromedia.informixutil.TempFileBuffer;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.PacketInput;
import macromedia.informixutil.PacketOutput;
import macromedia.jdbc.informix.sqli.ProtocolRequest;
import macromedia.jdbc.informix.sqli.ProtocolSession;
import macromedia.jdbc.informix.sqli.LoFunctionIds;
import macromedia.jdbc.informix.sqli.TypeCodes;
import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbc.informixbase.BlobImpl;
import macromedia.jdbc.informixbase.ClobImpl;
import macromedia.jdbc.informixbase.ConnectionState;
import macromedia.jdbc.informixbase.ColumnValue;
import macromedia.jdbc.informixbase.DateTimeValue;
import macromedia.jdbc.informixbase.ErrorBuilder;
import macromedia.jdbc.informixbase.LimitedReader;
import macromedia.jdbc.informixbase.TrackedLobStream;
import macromedia.jdbc.informixbase.ParameterSet;
import macromedia.jdbc.informixbase.ResultDescriptor;
import macromedia.jdbc.informixbase.WarningCollector;

/**
 * Holds one parameter ready for the wire: the server type code, null indicator and length field,
 * plus the value to send (row) or, when that is absent, a second value slot that supplies only the
 * type.
 */
public class BindParameter {
   private static String footprint = "$Revision: #2 $";
   /**
    * SQL type code copied from the value; the input to toInformixType.
    */
   private int sqlType;
   /**
    * Server type code that writeValue writes first; it starts from toInformixType and
    * createBindings may replace it with a column descriptor's type.
    */
   private int informixType;
   /**
    * Set only from the extType of a type-44 descriptor; writeLobs treats 10 as BLOB and 11 as
    * CLOB, and writeValue names the type "clob" only for 11.
    */
   private int lobKind;
   /**
    * Value kind from ColumnValue.getType(); it selects how the value is read (18 reader, 15 and 14
    * tracked streams, otherwise string or bytes) and becomes 19 or 20 once a large object has been
    * written.
    */
   private int state;
   /**
    * -1 for a null value, 0 otherwise; writeLobs and sendParameters skip bindings at -1.
    */
   private int nullIndicator;
   /**
    * Length field written after the null indicator: from precisionFor, forced to 72 for smart
    * large objects and to an encoded qualifier for datetime values.
    */
   private int encodedLength;
   private boolean hasPrimary;
   private boolean hasFallback;
   /**
    * The value actually written; fallbackRow is read only when row is absent, and then the binding
    * is sent as null.
    */
   private ColumnValue row;
   private ColumnValue fallbackRow;
   /**
    * Copied from the session by createBindings; writeValue and writeLobData use errorHandler when
    * reading values and translate IOExceptions through it.
    */
   ErrorBuilder errorHandler;
   WarningCollector warnings;
   InformixImplConnection connection;
   private boolean pending = false;

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   public BindParameter(InformixImplConnection con) {
      // Every other field is filled in by createBindings after construction.
      this.connection = con;
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   static int precisionFor(int infxType) {
      // Supplies the starting length field for the three integer types by passing 5, 10 or 19 with
      // 0 to TypeCodes.encodeType; all other types start at 0 and writeValue may override it
      // later.
      switch (infxType) {
         case 1: // smallint
            return TypeCodes.encodeType(5, 0);
         case 2: // integer
            return TypeCodes.encodeType(10, 0);
         case 17: // int8
            return TypeCodes.encodeType(19, 0);
         default:
            return 0;
      }
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   static short toInformixType(int sqlType, InformixImplConnection conn) {

      // Maps an SQL type code to a server type code; codes without a case stay 0, the code this
      // switch also uses for character types. Floating types depend on the server version, and
      // case 91 depends on the connection's getVersion().
      int infxType = 0;
      switch (sqlType) {
         case -7:
            infxType = 45;
            break;

         case -6:
         case 5:
            infxType = 1;
            break;

         case -5:
            infxType = 17;
            break;

         case -4:
            infxType = 11;
            break;

         case -1:
            infxType = 12;
            break;

         case -16:
            infxType = 12;
            break;

         case -15:
         case -9:
         case 12:
            infxType = 0; // Char
            break;

         case -3:
         case -2:
            infxType = 0;
            break;

         case 4:
            infxType = 2;
            break;

         case 2:
         case 3:
            infxType = 5;
            break;

         case 6:
         case 8:
            // Servers at 9020 or above get native floating types 3 and 4; older ones get 5, which
            // writeValue sends in the decimal encoding.
            if (conn.serverVersion >= 9020)
               infxType = 3;
            else
               infxType = 5;
            break;

         case 7:
            if (conn.serverVersion >= 9020)
               infxType = 4;
            else
               infxType = 5;
            break;

         case 1:
            infxType = 0;
            break;

         case 91:
            // Only when getVersion() is 0 does this case map to 7; otherwise it falls through into
            // the next cases and maps to 10, like 92 and 93.
            if (((ConnectionState) conn).connection.getVersion() == 0) {
               infxType = 7;
               break;
            }

         case 92:
         case 93:
            infxType = 10;
            break;
      }

      return (short) infxType;
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   public static BindParameter[] createBindings(
      ParameterSet values,
      ResultDescriptor descs,
      int dataOffset,
      ProtocolSession session,
      boolean isOutputParams)
      throws SQLException {
      // Parameter indexes passed to ParameterSet are 1-based, and slots 1 and 2 are read for each
      // one. Every parameter needs at least one of the two values, since the else branch reads
      // fallbackRow unconditionally.
      int count = values.getCount();
      BindParameter[] bound = new BindParameter[count];
      InformixImplConnection conn = session.getConnection();

      for (int paramIndex = 0; paramIndex < count; ++paramIndex) {
         BindParameter param = (bound[paramIndex] = new BindParameter(conn));
         param.row = values.getValue(paramIndex + 1, 1);
         param.fallbackRow = values.getValue(paramIndex + 1, 2);
         param.hasPrimary = param.row != null;
         param.hasFallback = param.fallbackRow != null;

         if (param.hasPrimary) {
            param.sqlType = param.row.sqlType;
            param.informixType = toInformixType(param.sqlType, conn);
            param.state = param.row.getType();
            // A value present but null and an absent value both end up with indicator -1.
            param.nullIndicator = param.row.isNull() ? -1 : 0;
            // Uses the already mapped informixType, so a descriptor override further down does not
            // change this length field.
            param.encodedLength = precisionFor(param.informixType);
            param.errorHandler = session.errors;
            param.warnings = session.warnings;
         } else {
            param.sqlType = param.fallbackRow.sqlType;
            param.informixType = toInformixType(param.sqlType, conn);
            param.state = param.fallbackRow.getType();
            param.nullIndicator = -1;
            param.encodedLength = precisionFor(param.informixType);
            param.errorHandler = session.errors;
            param.warnings = session.warnings;
         }

         // Descriptor types override the mapping only when the descriptor has a column for this
         // index and the dataOffset is 6, 33 or 4, or the parameters are output parameters.
         if (descs != null && descs.getColumnCount(0) > paramIndex && (dataOffset == 6 || dataOffset == 33 || dataOffset == 4 || isOutputParams)) {
            ColumnInfo infxDesc = (ColumnInfo) (descs.getColumn(paramIndex + 1));
            switch (infxDesc.typeCode) {
               case 5:
                  param.informixType = 5;
                  break;
               case 8:
                  param.informixType = 8;
                  break;
               // For 45 the mapped type is kept.
               case 45:
                  break;
               case 0:
               case 11:
               case 12:
               case 13:
               case 15:
               case 16:
                  param.informixType = infxDesc.typeCode;
                  break;
               case 44:
                  param.informixType = infxDesc.typeCode;
                  // extType tells the two kinds of smart large object apart for writeLobs.
                  param.lobKind = infxDesc.extType;
                  break;
               case 43:
                  // Descriptor type 43 is sent as type 0.
                  param.informixType = 0;
                  break;
               default:
                  int rowType = 0;
                  if (param.hasPrimary) {
                     rowType = param.row.getType();
                  } else {
                     rowType = param.fallbackRow.getType();
                  }
                  // Any other descriptor type is taken only when the value's kind is 9; otherwise
                  // the mapped type stays.
                  if (rowType == 9) {
                     param.informixType = infxDesc.typeCode;
                  }
                  break;
            }
         }
      }

      return bound;
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   public static void writeLobs(
      BindParameter[] bindings,
      ProtocolSession session)
      throws DriverException, SQLException {
      /* Get all of the protocol streams to the server */
      PacketOutput output = session.getOutput();
      // One ProtocolRequest is reused for every large object written in this loop.
      PacketInput input = session.getInput();
      LoFunctionIds state = session.getState();
      ErrorBuilder errors = session.errors;
      WarningCollector warnings = session.warnings;
      try {
         /* Set up structure for servicing the writeLob requests */
         ProtocolRequest request = new ProtocolRequest(session, null);
         int numBindings = bindings.length;
         for (int paramIndex = 0; paramIndex < numBindings; ++paramIndex) {
            // Only non-null bindings of type 44 get a large object written.
            if ((bindings[paramIndex].nullIndicator == -1)
               || (bindings[paramIndex].informixType != 44))
               // NULL or not a smart large object, so skip this column
               continue;
            // A lobKind other than 10 or 11 is skipped, so that binding keeps its original state.
            if (bindings[paramIndex].lobKind == 10) // BLOB
               bindings[paramIndex].writeBlob(session, request);
            else if (bindings[paramIndex].lobKind == 11) // CLOB
               bindings[paramIndex].writeClob(session, request);
         }
      } catch (
         IOException ioexc) // This would be an internal error unless the connection
      {
         /* to the server is lost */
         throw errors.translateException(ioexc);
      }
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   public void writeClob(
      ProtocolSession session,
      ProtocolRequest request)
      throws DriverException, SQLException, IOException {
      /* Get all of the protocol streams to the server */
      PacketOutput output = session.getOutput();
      // Creates a smart large object on the server, streams the character value into it, closes it
      // and replaces the value with an InformixClob holding the 72-byte locator. Data is sent only
      // when the value has at least one character.
      PacketInput input = session.getInput();
      LoFunctionIds state = session.getState();
      ErrorBuilder errors = session.errors;
      WarningCollector warnings = session.warnings;

      /* Set up structure for servicing the writeLob */
      byte[] bytes = new byte[72];
      // createLargeObject fills bytes with the locator and returns the opcode that both the
      // chunked stream and closeLargeObject need.
      int opcode =
         LoFunctionIds.createLargeObject(state, request, bytes);
      Object inStream;
      int inLength;
      // inLength counts characters for the two reader sources and bytes for the ASCII stream
      // source.
      switch (this.state) {
         case 18 :
            {
               LimitedReader reader =
                  (LimitedReader) row.getCharacterStream(-1,
                     ((ConnectionState) session.getConnection()).connection, errors);
               inStream = reader;
               inLength = (int) reader.getLength();
               break;
            }
         case 15 :
            {
               TrackedLobStream stream =
                  (TrackedLobStream) row.getAsciiStream(-1,
                     ((ConnectionState) session.getConnection()).connection, errors);
               inStream = stream;
               inLength = (int) stream.getLength();
               break;
            }
         default :
            {
               String str = row.getString(-1, errors);
               // A string of 1000 characters gives inLength 1000 whatever its encoded size.
               inLength = str.length();
               inStream = new StringReader(str);
               break;
            }
      }

      // An empty value still creates and closes a large object, so the column receives an empty
      // CLOB.
      if (inLength > 0) {
         Transcoder converter = output.getConverter();
         if (inStream instanceof Reader) {
            Reader reader = (Reader) inStream;
            // Multibyte charsets are converted into a buffer first, because the byte count is not
            // known in advance. The chunked stream is sized by the converted byte count.
            if (!converter.isSingleByte()) {
               {
                  /* convert the characters to bytes */
                  TempFileBuffer data = new TempFileBuffer();
                  // A one-element array holds the count because the anonymous stream class can
                  // only capture final locals.
                  final int[] byteCount = new int[1];
                  converter.convert(reader, inLength, new FilterOutputStream(data.getOutputStream()) {
                     public void write(int b) throws IOException {
                        out.write(b);
                        ++byteCount[0];
                     }

                     // Overriding the bulk write counts len once per call and writes straight
                     // through, instead of the superclass path that calls write(int) for each
                     // byte.
                     public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        byteCount[0] += len;
                     }
                  });
                  // Reads back the converted bytes so they can be sent with a byte count known in
                  // advance.
                  inStream = data.getInputStream();

                  /* transfer the bytes to the server */
                  ChunkedOutputStream outStream =
                     new ChunkedOutputStream(opcode, output, byteCount[0]);
                  byte[] buffer = new byte[32000];
                  int bytesRead;
                  while ((bytesRead =
                     ((InputStream) inStream).read(buffer, 0, 32000))
                     >= 0) {
                     outStream.write(buffer, 0, bytesRead);
                  }
                  outStream.close();
                  // Passing true to close releases the temporary buffer once its bytes are sent.
                  data.close(true);
               }
            } else {
               /* allocate the length */
               int outLength = inLength * converter.maxBytesPerChar();
               ChunkedOutputStream outStream =
                  new ChunkedOutputStream(opcode, output, outLength);
               converter.convert(reader, outLength, outStream);
               outStream.close();
            }

          } else {
            InputStream reader = (InputStream) inStream;
            ChunkedOutputStream outStream =
            new ChunkedOutputStream(opcode, output, inLength);
            // Exactly inLength bytes are read in chunks of at most 32000, e.g. 70000 bytes go as
            // 32000, 32000 and 6000.
            int remaining = inLength;
            try {
               byte[] buffer = new byte[32000];
               while (remaining > 0) {
                  int toRead =
                  remaining > buffer.length ? buffer.length : remaining;
                  // A read that returns fewer bytes than requested raises DriverException 1002
                  // rather than sending a short object.
                  if (reader.read(buffer, 0, toRead)
                  < toRead)
                  throw new DriverException(1002);
                  outStream.write(buffer, 0, toRead);
                  remaining -= toRead;
               }
               outStream.close();
            } catch (IOException ioexc) {
               throw errors.translateException(ioexc);
            }
         }
         // Ends the chunked transfer: packet 12, then the segment is ended and flushed, 6 reply
         // bytes are skipped, and the segment is flushed again.
         request.writePacket(12);
         request.endSegment();
         request.flushSegment();
         input.skip(6);
         request.flushSegment();
      }

      /* Write many bytes to the server					*/
      LoFunctionIds.closeLargeObject(state, request, opcode);

      /* Write many bytes ends					*/
      row.setObject(20, new InformixClob(session, bytes));
      // State 20 tells writeValue to send the locator held by an InformixClob.
      this.state = 20;
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   public void writeBlob(
      ProtocolSession session,
      ProtocolRequest request)
      throws DriverException, SQLException, IOException {
      /* Get all of the protocol streams to the server */
      PacketOutput output = session.getOutput();
      // Does for binary data what writeClob does for characters, storing the locator in a
      // LobStream with state 19. The only case left untouched is a value already in state 19 that
      // holds a locator from this server.
      PacketInput input = session.getInput();
      LoFunctionIds state = session.getState();
      ErrorBuilder errors = session.errors;
      WarningCollector warnings = session.warnings;
      // A binding in state 19 that holds a locator of this server (a selected Blob) keeps it,
      // so nothing is rewritten.
      Object value = row.getObject();
      if (this.state == 19
         && (value instanceof LobStream
            || (value instanceof BlobImpl && ((BlobImpl) value).unwrapNative() instanceof LobStream)))
         return; // leave locator state
      /* Set up structure for servicing the writeLob */
      byte[] bytes = new byte[72];
      // As in writeClob, bytes receives the locator and opcode drives the transfer and the close.
      int opcode =
         LoFunctionIds.createLargeObject(state, request, bytes);
      InputStream inStream;
      int inLength;
      switch (this.state) {
         // any other java.sql.Blob is written from its stream
         case 19 :
            {
               // Here state 19 holds some other java.sql.Blob, since locator-backed values
               // returned above.
               java.sql.Blob blob = (java.sql.Blob) value;
               inStream = blob.getBinaryStream();
               inLength = (int) blob.length();
               break;
            }
         case 14 :
            {
               TrackedLobStream stream =
                  (TrackedLobStream) row.getBinaryStream(-1,
                     ((ConnectionState) session.getConnection()).connection, errors);
               inStream = (InputStream) stream;
               inLength = (int) stream.getLength();
               break;
            }
         default :
            {
               byte[] buffer = row.getBytes(-1, errors);
               inStream = new ByteArrayInputStream(buffer);
               inLength = buffer.length;
               break;
            }
      }

      // An empty value creates and closes an empty large object and sends no data.
      if (inLength > 0) {
         /* transfer the bytes to the server */
         ChunkedOutputStream outStream =
            new ChunkedOutputStream(opcode, output, inLength);
         int bytesRead;
         byte[] buffer = new byte[32000];
         // Unlike the ASCII path in writeClob, this copies until the stream ends, so inLength only
         // sizes the chunked stream.
         while ((bytesRead = inStream.read(buffer, 0, 32000)) >= 0) {
            outStream.write(buffer, 0, bytesRead);
         }
         outStream.close();
         request.writePacket(12);
         request.endSegment();
         request.flushSegment();
         input.skip(6);
         request.flushSegment();
      }

      /* Write many bytes to the server					*/
      LoFunctionIds.closeLargeObject(state, request, opcode);
      /* Write many bytes ends					*/
      row.setObject(19, new LobStream(session, bytes));
      // State 19 makes writeValue send this locator instead of the raw bytes.
      this.state = 19;
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   public static void sendParameters(
      BindParameter[] bindings,
      ProtocolSession session)
      throws DriverException, SQLException {
      // The server version read here is passed to writeValue as the protocol level that decides
      // the floating-point encoding.
      InformixImplConnection conn = session.getConnection();
      int protocol = conn.serverVersion;

      PacketOutput output = session.getOutput();
      ErrorBuilder errors = session.errors;
      WarningCollector warnings = session.warnings;

      List lobs = new ArrayList();
      int numBindings = bindings.length;
      // The parameter count goes first, then one writeValue record per binding in order.
      output.writeShort(numBindings);

      for (int paramIndex = 0; paramIndex < numBindings; ++paramIndex) {
         bindings[paramIndex].writeValue(output, protocol);

         // Non-null values of types 11 and 12 get only a placeholder in their record; their data
         // is collected here for the trailer.
         if ((bindings[paramIndex].informixType == 12 || bindings[paramIndex].informixType == 11) && bindings[paramIndex].nullIndicator != -1)
            lobs.add(bindings[paramIndex]);
      }

      int numLobs = lobs.size();
      // Without such values the message ends right after the records, with no 41 or 39 markers.
      if (numLobs == 0) // nothing to do
         return;

      // The trailer is marker 41, the count, each value's data in parameter order, then 39 and 0.
      output.writeShort(41);
      output.writeShort(numLobs);

      for (int lobIndex = 0; lobIndex < numLobs; ++lobIndex)
         ((BindParameter) lobs.get(lobIndex)).writeLobData(output);

      output.writeShort(39);
      output.writeShort(0);
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   private final void writeLobData(PacketOutput output)
      throws DriverException, SQLException {
      // Streams one type-12 (character) or type-11 (binary) value through a RequestOutputStream;
      // other types produce only the close of that stream.
      try {
         // A null value writes nothing, not even the stream close.
         if (row.isNull())
            return;

         RequestOutputStream stream = new RequestOutputStream(output);
         if (informixType == 12) {
            switch (state) {
               case 18 :
                  // Unlike writeClob, the stream getters here receive a null connection.
                  Reader reader = row.getCharacterStream(-1, (BaseConnection) null, errorHandler);
                  // The converter is told the reader's character length so it can encode the whole
                  // value into the request stream.
                  output.getConverter().convert(reader, (int) ((LimitedReader) reader).getLength(), stream);
                  break;
               case 15 :
                  TrackedLobStream clob = (TrackedLobStream) row.getAsciiStream(-1, (BaseConnection) null, errorHandler);
                  output.getConverter().convert(clob, (int) clob.getLength(), stream);
                  break;
               default :
                  String str = row.getString(-1, errorHandler);
                  output.getConverter().convert(new StringReader(str), str.length(), stream);
                  break;
            }

          } else if (informixType == 11) {
             InputStream bin;
             switch (state) {
                case 14 :
                  bin = (TrackedLobStream) row.getBinaryStream(-1, (BaseConnection) null, errorHandler);
                  break;
                default :
                   bin = new ByteArrayInputStream(row.getBytes(-1, errorHandler));
                   break;
             }

             byte[] buffer = new byte[32000];
             int ndx;
             // Binary data is copied in 32000-byte reads until the stream ends.
             while ((ndx = bin.read(buffer, 0, 32000)) >= 0) {
                stream.write(buffer, 0, ndx);
             }

          }

          // Closing the request stream ends this value's data in the trailer.
          stream.close();
          return;
      } catch (IOException ioexc) {
         throw errorHandler.translateException(ioexc);
      }

   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   private final void writeDecimal(
      PacketOutput output,
      BigDecimal value,
      int maxPrecision)
      throws DriverException, SQLException {
      /* Chop the value into digits */
      int sign = value.signum();
      // Sends a BigDecimal as base-100 digit pairs after an exponent byte, holding at most
      // maxPrecision digits. For 123.45: digits "12345", 3 integer digits padded to 4 as "012345",
      // exponent 2+64=66 with bit 128 set gives 194, then length 4, bytes 194, 1, 23, 45 and no
      // pad byte.
      int exponent = value.scale();
      BigInteger mantissa = value.unscaledValue().abs();
      int numDigits = mantissa.toString().length();
      if (sign == -1) // negative: take one off so the digit pairs can be complemented below
         mantissa = mantissa.add(BigInteger.valueOf(-1));
      StringBuffer digits = new StringBuffer(mantissa.toString());
      // Subtracting one can drop a digit: -100 becomes 99, so "99" is shorter than 3 digits and a
      // leading '0' is restored, giving "099".
      boolean needsLeadingZero = digits.length() < numDigits;
      // Extra digits are dropped from the right and the exponent is lowered to match, e.g. 40
      // digits at scale 0 keep 36 with exponent -4, which makes 40 integer digits below.
      if (numDigits > maxPrecision) {
         digits.setLength(needsLeadingZero ? maxPrecision - 1 : maxPrecision);
         exponent -= numDigits - maxPrecision;
         numDigits = maxPrecision;
      }

      if (needsLeadingZero) //add the 0 if necessary
         digits.insert(0, '0');

      /* Make the exponent even */
      int numDecimalDigits = numDigits - exponent;
      // The integer-digit count must be even so the pairs line up with the decimal point; for
      // 123.45 it becomes 4 and a '0' is prepended.
      if (numDecimalDigits % 2 != 0) {
         ++numDecimalDigits;
         digits.insert(0, '0');
         ++numDigits;
      }

      /* Make the number of digits even */
      if (numDigits % 2 == 1) {
         /* pad with a 0 or 9 depending on whether it is a positive or negative
         number */
         if (sign < 0)
             digits.append('9');
         else
             digits.append('0');
         // The digit count is now even, so every byte below takes two digits.
         ++numDigits;
      }

      /* Encode the exponent correctly */
      int encodedExponent = numDecimalDigits / 2;
      // The exponent is the number of integer digit pairs offset by 64; for -123.45 it is 66,
      // which XOR 127 turns into 61.
      encodedExponent += 64;
      if (sign == -1)
         encodedExponent ^= 127;
      if (sign == 1)
         encodedExponent |= 128;

      /* Send the length */
      int numBytes = numDigits / 2;
      // The length counts the exponent byte plus the digit bytes.
      output.writeShort(numBytes + 1);

      /* Send the exponent */
      output.writeByte(encodedExponent);

      /* Send the digits */
      for (int digitIndex = 0; digitIndex < numBytes; ++digitIndex) {
         /* take 2 digits */
         int nextDigits =
            (digits.charAt(digitIndex << 1) - 48) * 10
               + digits.charAt((digitIndex << 1) + 1)
               - 48;
         // With the earlier subtraction this gives the complement form: -123.45 becomes "012344"
         // and is sent as 98, 76, 55.
         if (sign == -1) /* negative number so further encode */
            nextDigits = 99 - nextDigits;

         output.writeByte(nextDigits);
      }

      // An even number of digit bytes plus the exponent byte makes an odd count, so one zero byte
      // restores an even length.
      if (numBytes % 2 == 0)
         output.writeByte(0);
   }

   // Method start
   //////////////////////////////////////////////////////////////////////////////

   private final void writeValue(PacketOutput output, int protocol)
      throws DriverException, SQLException {
      // Writes one parameter record: type code, extra type names for 45 and 44, null indicator,
      // length field, then the value in the type's encoding. A null record ends after a zero
      // length.
      output.writeShort(informixType);
      if (informixType == 45) {
         output.writeString("informix");
         output.writeString("boolean\0"); //write boolean with null terminator
      }

      if (informixType == 44) {
         output.writeString("informix");
         if (this.lobKind == 11)
            output.writeString("clob");
         else // "blob"
            output.writeString("blob");
         // Smart large objects always declare 72, the size of the locator written below.
         encodedLength = 72;
      }

      output.writeShort(nullIndicator);

      // Null records carry length 0 and no value bytes.
      if (nullIndicator == -1) { // null
         output.writeShort(0); //null
         return;
      }
      // for datetime values the length field carries the encoded qualifier
      if (informixType == 10) {
         // With getVersion() 0, time values get one qualifier and timestamp values another; other
         // values keep their length. With any other version every datetime uses the timestamp
         // qualifier.
         if (((ConnectionState) connection).connection.getVersion() == 0) {
            //if it's time, encode it correctly
            if (this.row.getType() == 12 || ((this.row.getType() == 10) && (this.row.sqlType == 92))) {
               encodedLength = TypeCodes.encodeType(6, 106);
            }
            if (this.row.getType() == 13 || ((this.row.getType() == 10) && (this.row.sqlType == 93))) {
               encodedLength = TypeCodes.encodeType(19, 15);
            }
         } else {
            encodedLength = TypeCodes.encodeType(19, 15);
         }
      }
      output.writeShort(encodedLength);

      switch (informixType) {
         case 0 :
         case 13 :
         case 15 :
         case 16 :
            {

               // writeString returns the number of octets written; an odd count gets one zero byte
               // so the record stays even.
               if (output.writeString(row.getString(-1, errorHandler))
                  % 2
                  == 1)
                  // octets written were not even so pad
                  output.writeByte(0);
               break;
            }
         // Types 11 and 12 get a 56-byte zero placeholder; sendParameters sends their data after
         // all records.
         case 11 :
         case 12 :
            // placeholder; the large object data is sent after all parameters
            output.fill((byte) 0, 56);
            break;

         case 1 :
            {
               output.writeShort(row.getShort(errorHandler));
               break;
            }
         case 2 :
            {
               output.writeInt(row.getInt(errorHandler));
               break;
            }
         case 3 :
            {
               // On servers below 9020, cases 3 and 4 fall through to the decimal encoding of case
               // 5.
               if (protocol >= 9020) { // older servers get the decimal encoding below
                  output.writeLong(Double.doubleToLongBits(row.getDouble(errorHandler)));
                  break;
               }
            }
         case 4 :
            {
               if (protocol >= 9020) { // older servers get the decimal encoding below
                  output.writeFloat(row.getFloat(errorHandler));
                  break;
               }
            }
         case 5 :
         case 8 :
            {
               BigDecimal value = row.getBigDecimal(errorHandler);
               // Decimal and numeric values are cut to 36 digits by writeDecimal.
               writeDecimal(output, value, 36);
               break;
            }
         case 7 :
            {
               Date date = row.getDate(errorHandler);
               // The local time zone and DST offsets are added before dividing so local midnight
               // lands on a whole day, e.g. midnight of day 1 at UTC+1 is 82800000 ms, plus
               // 3600000 gives 86400000, i.e. day 1, sent as 25569.
               long millis = date.getTime();
               Calendar calendar =
                  Calendar.getInstance();
               calendar.setTime(date);
               millis +=
                  calendar.get(Calendar.ZONE_OFFSET)
                     + calendar.get(Calendar.DST_OFFSET);
               millis /= (24
                  * 60
                  * 60
                  * 1000); // convert to days from milliseconds
               output.writeInt((int) millis + 25568); // days from 1899-12-31 to 1970-01-01
               break;
            }
         case 10 :
            {
               // Only a time value on a connection whose getVersion() is 0 takes the shorter time
               // encoding further down; everything else is sent as a full timestamp.
               if (((ConnectionState) connection).connection.getVersion() != 0 || (this.row.getType() != 12 && (this.row.getType() != 10 || this.row.sqlType != 92))) {
                  DateTimeValue value = row.getTimestamp(errorHandler);
                  int bytes = 10;
                  int length = 199;
                  int encodedPart = 0;
                  // The length covers the leading byte 199 and ten value bytes; the switch key
                  // counts down from 199 to 190, picking one field per byte.
                  output.writeShort(bytes + 1);
                  output.writeByte(length);
                  for (int dateIndex = 0; dateIndex < bytes; ++dateIndex) {
                     switch (length) {
                        case 198 :
                           {
                              encodedPart = value.getYear() % 100;
                              break;
                           }
                        case 199 :
                           {
                              // Century then year within the century, e.g. a year of 1999 sends 19
                              // and 99.
                              encodedPart = value.getYear() / 100;
                              break;
                           }
                        case 197 :
                           {
                              // getMonth() is zero-based here, hence the +1.
                              encodedPart = value.getMonth() + 1;
                              break;
                           }
                        case 196 :
                           {
                              encodedPart = value.getDay();
                              break;
                           }
                        case 195 :
                           {
                              encodedPart = value.getHour();
                              break;
                           }
                        case 194 :
                           {
                              encodedPart = value.getMinute();
                              break;
                           }
                        case 193 :
                           {
                              encodedPart = value.getSecond();
                              break;
                           }
                        case 192 :
                           {
                              // The three fraction bytes hold successive digit pairs of the
                              // nanoseconds, e.g. 123456789 gives 12, 34 and 56.
                              encodedPart = (value.getNanos() / 10000000) % 100;
                              break;
                           }
                        case 191 :
                           {
                              encodedPart = (value.getNanos() / 100000) % 100;
                              break;
                           }
                        case 190 :
                           {
                              encodedPart = (value.getNanos() / 1000) % 100;
                              break;
                           }
                     }

                     output.writeByte(encodedPart);
                     --length;
                  }

                  // Ten value bytes plus the leading byte is odd, so one pad byte follows.
                  if (bytes % 2 == 0) // Pad word
                      output.writeByte(0);
                  break;
               }
               // Time values send length 4, the leading byte 195, then hour, minute and second
               // taken from a Calendar in the default time zone.
               Time value = row.getTime(errorHandler);
               Calendar cal = Calendar.getInstance();
               cal.setTime(value);
               int bytes = 3;
               int length = 195;
               output.writeShort(bytes + 1);
               output.writeByte(length);
               for (int dateIndex = 0; dateIndex < bytes; ++dateIndex) {
                  switch (length) {
                     case 195 :
                        {
                           output.writeByte(cal.get(Calendar.HOUR_OF_DAY));
                           break;
                        }
                     case 194 :
                        {
                           output.writeByte(cal.get(Calendar.MINUTE));
                           break;
                        }
                     case 193 :
                        {
                           output.writeByte(cal.get(Calendar.SECOND));
                           break;
                        }
                     case 192 :
                        {
                           output.writeByte(0);
                           break;
                        }
                  }
                  --length;
               }
               break;
            }
         case 17 :
            {
               long value = row.getLong(errorHandler);
               // The sign is sent as a short, then the magnitude, e.g. -5 sends -1, then 5 and 0.
               if (value >= 0) // positive
                   output.writeShort(1);
               else { // negative
                   output.writeShort(-1);
                   value = 0 - value;
               }
               // The low 32 bits go before the high 32 bits.
               output.writeInt((int) (value & 0xFFFFFFFFL));
               output.writeInt((int) (value >> 32));
               break;
            }
         case 45 :
            {
               // A boolean sends a length of 1, the value byte and one pad byte.
               output.writeInt(1);
               output.writeByte(row.getBoolean(errorHandler) ? 1 : 0);
               output.writeByte(0);
               break;
            }
          case 44 :
          {
              // State 20 means writeClob or the caller left a CLOB locator in the value; the
              // locator is copied as 72 bytes and followed by an int 0.
              if(state == 20){
                  if(row.getObject() instanceof InformixClob){
                      InformixClob req = ((InformixClob) row.getObject());
                      output.writeBytes(req.getLocator(), 0, 72);
                  }else{
                      // A ClobImpl wrapper sends 72 in place of the locator's first four bytes,
                      // then its remaining 68 bytes.
                      output.writeInt(72);
                      output.writeBytes(((InformixClob) ((ClobImpl)row.getObject()).unwrapNativeClob()).getLocator(), 4, (72 - 4));
                  }
                  output.writeInt(0);
              }else if(state == 19){
                  if(row.getObject() instanceof LobStream){
                      LobStream lobStream = (LobStream)row.getObject() ;
                      output.writeBytes(lobStream.getLocator(), 0, 72);
                  }else{
                      // Likewise for a BlobImpl wrapper: 72 replaces the first four locator bytes
                      // of the wrapped LobStream.
                      output.writeInt(72);
                      output.writeBytes(((LobStream)((BlobImpl)row.getObject()).unwrapNative()).getLocator(), 4, (72 - 4));
                  }
                  output.writeInt(0);
              }
          }
      }
   }
}
