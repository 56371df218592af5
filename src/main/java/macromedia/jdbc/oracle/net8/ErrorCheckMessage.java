/*
 * Reads a status reply from the stream and throws error 7002 with SQL state 08001 when the reply
 * reports a failure; nothing is written for it.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.oracleutil.CodecException;

public class ErrorCheckMessage extends Net8Message {
   protected OracleImplConnection connection;
   private static String footprint = "$Revision: #1 $";

   public ErrorCheckMessage(OracleImplConnection connection) {
      this.connection = connection;
      super.family = 23;
   }

   @Override
   public void readFrom(PacketReader reader) throws CodecException, SQLException {
      // Every reply starts with a kind byte, a 2-byte count and one more byte. Kinds 1 and 6 fail
      // only when count is positive, and kind 5 always fails. Kind 2 skips count bytes; kinds 3, 4
      // and any other kind read nothing more.
      byte kind = reader.readByte();
      short count = reader.readB2();
      reader.readByte();
      if (kind == 1) {
         if (0 < count) {
            throw ((BaseImplConnection)this.connection).errorFactory.createException(7002, "08001");
         }
      } else if (kind == 2) {
         for(int index = 0; index < count; ++index) {
            reader.readByte();
         }
      } else if (kind != 3 && kind != 4) {
         if (kind == 5) {
            throw ((BaseImplConnection)this.connection).errorFactory.createException(7002, "08001");
         }

         if (kind == 6 && 0 < count) {
            throw ((BaseImplConnection)this.connection).errorFactory.createException(7002, "08001");
         }
      }

   }

   @Override
   public void writeTo(PacketWriter writer) throws CodecException {
   }
}
