/*
 * Holds the state that statement requests share: the cursor id, option bits, SQL text and its
 * cached encoding, row limit, scroll flag and bind list. The cursor id is kept in the field type,
 * so getCursorId, setCursorId and reset all act on the same value. Options start at 0x8021, and
 * setPlsql and setReturnsRows toggle single bits through addOptions and clearOptions. encodeSql
 * caches the encoded SQL, and setSql drops that cache so the next call encodes again.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.BindValueList;
import macromedia.jdbc.oracle.OracleImplConnection;
import macromedia.oracleutil.CodecException;

public class SqlStatementMessage extends Net8Request {
    
	private static String footprint = "$Revision: #2 $";
	
    protected OracleImplConnection connection;
    protected short type;
    /**
     * reset restores this same starting value.
     */
    protected int options = 0x8021;
    protected String sql = "";
    private byte[] sqlBytes;
    protected int rowLimit = 1;
    protected boolean scrollable;
    protected int[] fieldLengths;
    protected BindValueList bindInfo = null;
    protected boolean cacheEnabled;
    
    public SqlStatementMessage(OracleImplConnection connection) {
        super();
        family = 3;
        this.connection = connection;
        rowLimit = 1;
    }
    
    /**
     * Restores row limit, options and the cache flag and sets the cursor id; the SQL text, cached
     * bytes, scroll flag and bind list are kept.
     */
    public void reset(short type) {
        rowLimit = 1;
        options = 0x8021;
        this.type = type;
        cacheEnabled = false;
    }
    
    public void setPrefetchRows(int pf) {
    }
    
    public void setCacheEnabled(boolean ce) {
        cacheEnabled = ce;
    }
    
    public void writeTo(PacketWriter out) throws CodecException {
        // subclass will implement this.
    }
    
    public void readFrom(PacketReader in) throws CodecException, SQLException {
        // subclass will implement this.
    }
    
    /**
     * The first call encodes with this writer's encoder; later calls return the same array, even
     * for another writer, until setSql clears it.
     */
    public byte[] encodeSql(PacketWriter out) throws CodecException {
        if (sqlBytes == null) {
            sqlBytes = out.getEncoder().toBytes(sql);
        }
        return sqlBytes;
    }
    
    public void setSql(String sql) {
        this.sql = sql;
        sqlBytes = null;
    }
    
    public int getOptions() {
        return options;
    }
    
    /**
     * For example, options 0x8461 with 0x40 cleared gives 0x8421.
     */
    public void clearOptions(int toClear) {
        options = options & ~toClear;
    }
    
    public void addOptions(int toAdd) {
        options |= toAdd;
    }
    
    public void setOptions(int options) {
        this.options = options;
    }
    
    /**
     * Does nothing here; ExecuteRequest and BindRequest override it to send the limit.
     */
    public void setRowLimit(int rowLimit) {}
    
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
    
    public short getCursorId() {
        return type;
    }
    
    public void setCursorId(short type) {
        this.type = type;
    }
    
    /**
     * Sets or clears the PL/SQL option bit (0x400).
     */
    public void setPlsql(boolean plsql) {
        if (plsql) {
            addOptions(0x400);
        } else {
            clearOptions(0x400);
        }
    }

    /**
     * Sets or clears the fetch option bit (0x40): whether rows come back with the execute.
     */
    public void setReturnsRows(boolean returnsRows) {
        if (returnsRows) {
            addOptions(0x40);
        } else {
            clearOptions(0x40);
        }
    }

    public void setBindInfo(BindValueList bindInfo) {
        this.bindInfo = bindInfo;
    }
}
