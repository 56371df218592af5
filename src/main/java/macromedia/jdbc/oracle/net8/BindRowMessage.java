/*
 * Carries one row of bind data between the driver and the server in one of two modes, chosen by
 * which constructor or setter ran last. With an array of BaseParameter values, readFrom decodes
 * each column by its type code into the parameter and, when setBuffers has supplied row arrays,
 * copies the result into them; a nullBitmap lets columns keep the previous row's value. With a
 * BindValueList, writeTo sends the input values, holding back the columns that initLongColumns
 * flagged as long until every other column is written, and readFrom reads the output values back.
 * initLongColumns must run before writeTo for long columns to be held back.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.BindValue;
import macromedia.jdbc.oracle.BindValueList;
import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.jdbc.oracle.ColumnMetadata;
import macromedia.jdbc.oraclebase.BaseParameter;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.CodecException;

public class BindRowMessage extends Net8Message {
   private static String footprint = "$Revision: #3 $";
   private BaseParameter[] bindValues;
   private int bindCount;
   private byte[][] rowData;
   private int[] rowLengths;
   private int rowOffset;
   private byte[][] tempRow = new byte[1][];
   private BindValueList columnInfo;
   public boolean sendLongAsStream = true;
   private boolean[] longColumns;
   private OracleImplConnection connection = null;
   private static byte[] EMPTY_BYTES = new byte[0];
   public byte[] nullBitmap = null;
   private boolean compactFormat;
   static byte[] BASE64_ALPHABET = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

   public BindRowMessage(OracleImplConnection connection) {
      this.connection = connection;
      this.bindValues = null;
      this.bindCount = 0;
      this.columnInfo = null;
      super.family = 7;
      this.compactFormat = false;
   }

   public BindRowMessage(OracleImplConnection connection, int family) {
      this.connection = connection;
      this.bindValues = null;
      this.bindCount = 0;
      this.columnInfo = null;
      super.family = family;
      this.compactFormat = false;
   }

   public BindRowMessage(OracleImplConnection connection, boolean compactFormat, BindValueList columnInfo) {
      this.connection = connection;
      this.bindValues = null;
      this.bindCount = 0;
      this.columnInfo = columnInfo;
      super.family = 7;
      this.compactFormat = compactFormat;
   }

   public BindRowMessage(OracleImplConnection connection, boolean compactFormat, BaseParameter[] bindValues) {
      this.connection = connection;
      this.bindCount = bindValues.length;
      this.bindValues = bindValues;
      this.columnInfo = null;
      super.family = 7;
      this.rowData = (byte[][])null;
      this.compactFormat = compactFormat;
   }

   /**
    * Row values land at rowData[rowOffset + i] and rowLengths[rowOffset + i], so several rows can
    * share one pair of arrays; a length of -1 marks a null value.
    */
   public void setBuffers(byte[][] rowData, int[] rowLengths, int rowOffset) {
      this.rowData = rowData;
      this.rowLengths = rowLengths;
      this.rowOffset = rowOffset;
   }

   /**
    * Switches to the bind-values path; clearing nullBitmap makes every column be read fresh until
    * a new bitmap is set.
    */
   public void setBindValues(BaseParameter[] bindValues) {
      this.bindCount = bindValues.length;
      this.bindValues = bindValues;
      this.columnInfo = null;
      super.family = 7;
      this.nullBitmap = null;
   }

   public BindValueList getColumnInfo() {
      return this.columnInfo;
   }

   public void setColumnInfo(BindValueList columnInfo) {
      this.columnInfo = columnInfo;
   }

   /**
    * Types 96, 1 and 8 are measured against the connection's maxBindLen and every other type
    * against 4000. For example, a type 96 value of maxLength 5000 with maxBindLen 4000 is long; a
    * null list gives an empty array.
    */
   public void initLongColumns(BindValueList list) {
      int count = list == null ? 0 : list.size();
      this.longColumns = new boolean[count];

      for(int index = 0; index < count; ++index) {
         BindValue value = list.items[index];
         int dataType = value.dataType;
         if (dataType == 96 || dataType == 1 || dataType == 8) {
            this.longColumns[index] = value.maxLength > (long)this.connection.maxBindLen;
         } else {
            this.longColumns[index] = value.maxLength > 4000L;
         }
      }

   }

   /**
    * Reads at most the space left after offset and turns a CodecException into an SQLException
    * from the given factory.
    */
   public int readInto(byte[] buffer, int offset, PacketReader reader, ErrorFactory errors) throws SQLException {
      try {
         return reader.readChunkedInto(buffer, offset, buffer.length - offset);
      } catch (CodecException e) {
         throw errors.fromException(e);
      }
   }

   /**
    * Same wrapping as readInto, but returns a new array of the requested length.
    */
   public byte[] readBytes(int length, PacketReader reader, ErrorFactory errors) throws SQLException {
      Object unused = null;

      try {
         return reader.readChunkedBytes(length);
      } catch (CodecException e) {
         throw errors.fromException(e);
      }
   }

   @Override
   public void writeTo(PacketWriter writer) throws CodecException, SQLException {
      // A value is sent if it has flag 32 or data type 109; any other column is written as a
      // single zero byte, so the positions still line up.
      if (this.columnInfo != null) {
         boolean hasDeferred = false;
         int count = this.columnInfo.size();

         for(int index = 0; index < count; ++index) {
            BindValue value = this.columnInfo.items[index];
            if ((value.paramFlags & 32) != 0 || value.dataType == 109) {
               // Without initLongColumns, longColumns is null and nothing is held back.
               if (this.longColumns != null && this.longColumns[index]) {
                  hasDeferred = true;
                  continue;
               }

               value.writeValue(writer);
               continue;
            }

            writer.writeByte((byte)0);
         }

         // long columns are written after all other columns
         if (hasDeferred) {
            for(int index = 0; index < count; ++index) {
               BindValue value = this.columnInfo.items[index];
               // The long columns skipped in the first pass are sent here.
               if (((value.paramFlags & 32) != 0 || value.dataType == 109) && this.longColumns[index]) {
                  value.writeValue(writer);
               }
            }
         }
      }

   }

   // a clear bit means the column keeps the value of the previous row
   private final boolean isUnchanged(int column) {
      // With no bitmap, every column counts as changed and is read from the stream.
      if (this.nullBitmap == null) {
         return false;
      } else {
         // For example, column 10 tests bit 2 of byte 1.
         int mask = 1 << column % 8;
         int bits = this.nullBitmap[column / 8];
         return (mask & bits) == 0;
      }
   }

   @Override
   public void readFrom(PacketReader reader) throws CodecException, SQLException {
      if (this.bindValues != null) {
         for(int index = 0; index < this.bindCount; ++index) {
            ColumnMetadata param = (ColumnMetadata)this.bindValues[index];
            // An unchanged column reads nothing from the stream. A non-null value is copied into
            // the row slot, which grows if it is too small, and the parameter then points at that
            // slot so the next row can reuse it.
            if (this.isUnchanged(index)) {
               if (this.rowData != null) {
                  if (param.radix != 0) {
                     this.rowLengths[this.rowOffset + index] = -1;
                  } else {
                     this.rowLengths[this.rowOffset + index] = param.dataLength;
                     if (param.nameBytes != null) {
                        if (this.rowData[this.rowOffset + index] == null || this.rowData[this.rowOffset + index].length < param.nameBytes.length) {
                           this.rowData[this.rowOffset + index] = new byte[param.nameBytes.length];
                        }

                        System.arraycopy(param.nameBytes, 0, this.rowData[this.rowOffset + index], 0, param.nameBytes.length);
                        param.nameBytes = this.rowData[this.rowOffset + index];
                     }
                  }
               }
            } else {
               // radix works as the null flag: 0 means a value is present and any other value
               // means null.
               param.radix = 0;
               // In the full format, a nullable column reads no value bytes here; only the
               // indicator further down can clear the null.
               if (!this.compactFormat && param.nullable) {
                  param.radix = -1;
               } else if (param.typeCode == 109) {
                  // Type 109 skips a length-prefixed block, reads a 4-byte length and skips 2 more
                  // bytes. The value is stored after a leading zero byte, so a length of 10 gives
                  // an 11-byte array and a dataLength of 11 when all bytes arrive.
                  reader.skipBytes(4 + reader.readB4());
                  int length = (int)reader.readLongB4();
                  reader.skipBytes(2);
                  if (length == 0) {
                     param.nameBytes = EMPTY_BYTES;
                     param.radix = -1;
                  } else {
                     param.nameBytes = new byte[length + 1];
                     param.nameBytes[0] = 0;
                     param.dataLength = reader.readChunkedInto(param.nameBytes, 1, length) + 1;
                     param.radix = 0;
                  }
               } else if (param.typeCode == 208) {
                  if (reader.readB4() > 0) {
                     // Reads at most the declared length, capped at 4000 bytes.
                     param.nameBytes = reader.readChunkedBytes(((BaseParameter)param).declaredLength < 4000 ? ((BaseParameter)param).declaredLength : 4000);
                     param.dataLength = param.nameBytes.length;
                  }
               } else if (param.typeCode == 11) {
                  long objectNumber = 0L;
                  long fileNumber = 0L;
                  long blockNumber = 0L;
                  long rowNumber = 0L;
                  // A zero first byte leaves all four numbers at zero, and a value of all zeros is
                  // treated as null through dataLength -1.
                  if (reader.readByte() != 0) {
                     objectNumber = reader.readLongB4();
                     fileNumber = reader.readUB2();
                     reader.readByte();
                     blockNumber = reader.readLongB4();
                     rowNumber = reader.readUB2();
                  }

                  if (objectNumber == 0L && fileNumber == 0L && blockNumber == 0L && rowNumber == 0L) {
                     param.dataLength = -1;
                  } else {
                     param.nameBytes = new byte[18];
                     param.dataLength = encodeRowId(objectNumber, fileNumber, blockNumber, rowNumber, param.nameBytes, 0);
                  }
               } else if (param.typeCode != 112 && param.typeCode != 113 && param.typeCode != 114) {
                  if (this.rowData != null) {
                     // tempRow is a one-element holder for the row slot's buffer; nameBytes is
                     // taken from the holder after the read, whichever buffer it then holds.
                     this.tempRow[0] = this.rowData[this.rowOffset + index];
                     if (this.tempRow[0] == null) {
                        // The first buffer size comes from the connection setting if positive.
                        // Otherwise it is the full length under 128, an eighth of it (rounded up)
                        // under 32767, and 1024 beyond that; for example, a length of 4000 starts
                        // with (4000 + 7) / 8 = 500 bytes.
                        if (this.connection.initialColumnBufferSize > 0) {
                           this.tempRow[0] = new byte[this.connection.initialColumnBufferSize + 1];
                        } else if (param.length < 128) {
                           this.tempRow[0] = new byte[param.length];
                        } else if (param.length < 32767) {
                           int size = (param.length + 7) / 8;
                           this.tempRow[0] = new byte[size];
                        } else {
                           this.tempRow[0] = new byte[1024];
                        }
                     }

                     param.dataLength = reader.readChunkedBytesRef(this.tempRow);
                     param.nameBytes = this.tempRow[0];
                  } else {
                     param.nameBytes = reader.readChunkedBytes(((BaseParameter)param).declaredLength < 4000 ? ((BaseParameter)param).declaredLength : 4000);
                     param.dataLength = param.nameBytes.length;
                  }
               } else {
                  // Types 112, 113 and 114 carry their own 4-byte length; zero or less means null.
                  int length = reader.readB4();
                  if (length > 0) {
                     param.nameBytes = reader.readChunkedBytes(length);
                     param.dataLength = param.nameBytes.length;
                  } else {
                     param.radix = -1;
                  }
               }

               // In the compact format, the indicator read here replaces any radix set above,
               // including the null set for an empty type 109 value. Older servers, and types 8
               // and 24, send the indicator followed by 4 bytes that are skipped.
               if (this.compactFormat) {
                  param.radix = reader.readB2();
               } else if (this.connection.serverVersion < 902000000L || param.typeCode == 8 || param.typeCode == 24) {
                  param.radix = reader.readB2();
                  reader.skipB4();
               }
            }

            // Copies the decoded value into the caller's row arrays, or marks it -1 when radix
            // says null.
            if (this.rowData != null) {
               if (param.radix != 0) {
                  this.rowLengths[this.rowOffset + index] = -1;
               } else {
                  this.rowData[this.rowOffset + index] = param.nameBytes;
                  this.rowLengths[this.rowOffset + index] = param.dataLength;
               }
            }
         }
      } else if (this.columnInfo != null && this.columnInfo.size() > 0) {
         boolean first = true;
         boolean pending = false;

         // Only output values are read. A streamed long value leaves one extra byte on the wire,
         // which pending consumes before the next output value. The first streamed value that is
         // not the first output value reads one byte before it.
         for(int index = 0; index < this.columnInfo.size(); ++index) {
            BindValue value = this.columnInfo.items[index];
            if (value.isOutput()) {
               if (pending) {
                  reader.readByte();
               }

               if (this.sendLongAsStream && value.maxLength > 4000L && (this.compactFormat || this.connection.serverVersion < 1000000000L)) {
                  if (!first && !pending) {
                     reader.readByte();
                  }

                  pending = true;
               } else {
                  pending = false;
               }

               // Type 102 reads one byte in the compact format. Otherwise it reads a byte and a
               // 4-byte value, then a full column description, which becomes the value's
               // subParams.
               if (value.dataType == 102) {
                  if (this.compactFormat) {
                     reader.readByte();
                  } else {
                     reader.readByte();
                     reader.readB4();
                     ResultDescriptor descriptor = new ResultDescriptor(this.connection);
                     descriptor.readColumns(reader);
                     value.subParams = descriptor.getColumns();
                  }
               }

               // In streaming mode exactly one value is read; otherwise the count comes from the
               // stream.
               if (this.sendLongAsStream) {
                  value.readValues(1, reader);
               } else {
                  value.readValues(reader.readB4(), reader);
               }

               first = false;
            }
         }
      }

   }

   /**
    * Writes digits symbols right to left, each one picked from the table by the low 6 bits of
    * value, and returns the position just after the chunk. For example, value 65 with 3 digits
    * uses table entries 0, 1 and 1.
    */
   private static int encodeBase64Chunk(byte[] buffer, long value, int digits, int offset) {
      int end = offset + digits;

      for(; digits > 0; digits--) {
         buffer[offset + digits - 1] = BASE64_ALPHABET[(int)value & 63];
         value = value >>> 6 & 67108863L;
      }

      return end;
   }

   /**
    * The four parts take 6 + 3 + 6 + 3 symbols, so the buffer needs 18 bytes from offset and the
    * result is always 18.
    */
   static int encodeRowId(long objectNumber, long fileNumber, long blockNumber, long rowNumber, byte[] buffer, int offset) {
      int position = encodeBase64Chunk(buffer, objectNumber, 6, offset);
      position = encodeBase64Chunk(buffer, fileNumber, 3, position);
      position = encodeBase64Chunk(buffer, blockNumber, 6, position);
      encodeBase64Chunk(buffer, rowNumber, 3, position);
      return 18;
   }
}
