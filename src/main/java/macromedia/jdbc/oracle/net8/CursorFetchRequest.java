/*
 * Fetch request for an open cursor. Callers set the cursor id and the row count through the
 * setters before writeTo, which sends the id as a short followed by the count as an int.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class CursorFetchRequest extends Net8Request {
    
    private static String footprint = "$Revision: #1 $";

    private short cursorId;

    /**
     * Stays 0 if setFetchCount is never called.
     */
    private int fetchCount;

    public CursorFetchRequest() {
        super();
        family = 3;

        code = 0x5;
    }

    public void readFrom(PacketReader in) throws CodecException, SQLException {
    }

    public void writeTo(PacketWriter out) throws CodecException {
        out.writeShort(cursorId);
        out.writeInt(fetchCount);
    }

    public void setFetchCount(int fetchCount) {
        this.fetchCount = fetchCount;
    }
    

    public void setCursorId(short cursorId) {
        this.cursorId = cursorId;
    }
    
}
