package macromedia.jdbc.informix;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informix.sqli.ProtocolRequest;
import macromedia.jdbc.informixbase.BaseResultSet;
import macromedia.jdbc.informixbase.BinaryLocator;
import macromedia.jdbc.informixbase.ColumnValue;
import macromedia.jdbc.informixbase.ErrorBuilder;
import macromedia.jdbc.informixbase.LobLocator;
import macromedia.jdbc.informixbase.RowBinding;
import macromedia.jdbc.informixbase.StatementOwner;

public class ScrollableCursor extends BaseResultSet {
    private static String footprint = "$Revision: #1 $";
    ErrorBuilder owner;
    List pending;
    ProtocolRequest context;
    private int resultSetType;
    private int concurrency;
    RowBinding binding;
    int rowCount;
    boolean exhausted;
    int fetchCount = 0;

    /**
     * Auto-commit is switched off on the shared request context while this cursor uses it.
     */
    public ScrollableCursor(ProtocolRequest context, int resultSetType, int concurrency) {
        this.context = context;
        this.resultSetType = resultSetType;
        this.concurrency = concurrency;
        this.context.autoCommit = false;
        this.pending = null;
    }

    @Override
    public void attach(StatementOwner stmt) {
        super.attach(stmt);
        this.owner = super.errors;
    }

    @Override
    public void close() throws SQLException {
        this.context.finish();
    }

    @Override
    public void detach() throws SQLException {
        this.context = null;
    }

    final InformixStatement getHandle() {
        return (InformixStatement) super.statement;
    }

    @Override
    public boolean fetchNext(int direction) throws SQLException {
        InformixStatement stmt = (InformixStatement) super.statement;
        // Output parameters come back as one row. The first call reads it, and every later call
        // returns false once parametersSent is set.
        if (stmt.hasOutputParam) {
            if (this.context.columnCount <= 0 || this.context.parametersSent) {
                return false;
            }
            // output parameters are returned once as a single row
            for (int j = 1; j <= this.context.columnCount; j++) {
                ColumnInfo param = (ColumnInfo) stmt.statementImpl.parameters.getColumn(j);
                try {
                    int returnType = this.context.input.readShort() & 255;
                    // After the type short comes an indicator short. On -1 the value is null and
                    // one more short is consumed, so the next parameter starts at the right place
                    // in the input.
                    if (this.context.input.readShort() == -1) {
                        param.columnValue.set(param.valueType, (Object) null);
                        this.context.input.readShort();
                    } else {
                        stmt.readValue(param.columnValue, returnType);
                    }
                } catch (DriverException dex) {
                    throw this.owner.translateException(dex);
                }
            }
            // parametersSent is set only after every column has been read. A failure partway
            // leaves it false.
            this.context.flushParameters();
            this.context.parametersSent = true;
            return true;
        }
        try {
            // Forward-only statements, and cursors already marked exhausted, read directly from
            // the context. Other types go through RowFetcher.
            if (((StatementOwner) stmt).resultSetType == 0 || this.exhausted) {
                return this.context.fetchRow();
            }
            return RowFetcher.fetch(this);
        } catch (DriverException dex) {
            throw this.owner.translateException(dex);
        }
    }

    @Override
    public ColumnValue getColumn(int columnNumber, int java) throws SQLException {
        InformixStatement stmt = (InformixStatement) super.statement;
        ColumnInfo column = (ColumnInfo) stmt.statementImpl.parameters.getColumn(columnNumber);
        // Output parameter values were already stored by fetchNext, so they are returned without
        // touching the row.
        if (stmt.hasOutputParam) {
            return column.columnValue;
        }
        // The current row must be prepared before column.value is read.
        this.context.prepareRow();
        try {
            if (column.value == null) {
                column.columnValue.set(column.valueType, (Object) null);
            } else if (column.typeCode == 7 && java == 10) {
                String converted = this.context.getSession().getConnection().formatDate((Date) column.value, null);
                // If the session formatter gives null, the raw Date is returned instead of a
                // string.
                if (converted == null) {
                    column.columnValue.set(column.valueType, column.value);
                } else {
                    column.columnValue.set(10, converted);
                }
            } else if (column.typeCode == 12) {
                // Type 12 yields the text as an ASCII stream (a holder of type 17) when 15 is
                // requested, otherwise as characters.
                if (java == 15) {
                    column.columnValue.set(17, stmt.sqliHandle.connectionInfo.encodeLobLocator(new ResponseInputStream(stmt, (byte[]) column.value)));
                } else {
                    column.columnValue.set(18, stmt.sqliHandle.connectionInfo.encodeLobData(new ResponseInputStream(stmt, (byte[]) column.value)));
                }
            } else if (column.typeCode == 11) {
                column.columnValue.set(14, new ResponseInputStream(stmt, (byte[]) column.value));
            } else if (column.typeCode == 44) {
                // Type 44 becomes a clob only for extType 11. Every other ext type becomes a
                // LobStream.
                if (column.extType == 11) {
                    column.columnValue.set(20, new InformixClob(stmt.sqliHandle, (byte[]) column.value));
                } else {
                    column.columnValue.set(19, new LobStream(stmt.sqliHandle, (byte[]) column.value));
                }
            } else {
                column.columnValue.set(column.valueType, column.value);
            }
            return column.columnValue;
        } catch (DriverException dex) {
            throw this.owner.translateException(dex);
        }
    }

    @Override
    public int getType() {
        return this.resultSetType;
    }

    /** A scroll cursor moves to any row by an absolute fetch. */
    @Override
    public boolean absolute(int row) throws SQLException {
        try {
            return RowFetcher.fetch(this, row);
        } catch (DriverException dex) {
            throw this.owner.translateException(dex);
        }
    }

    /** Back before the first row: the next fetch is of row 1. */
    @Override
    public void reset() throws SQLException {
        if (this.binding != null) {
            this.binding.moveTo(0);
        }
        this.exhausted = false;
    }

    /**
     * The server tells no row count: rows up to the cursor's own exist, and none past the count a
     * fetch beyond the end made known; else an absolute fetch looks for the row, and the cursor
     * then fetches its own row again.
     */
    @Override
    protected boolean isPositionValid(int row) throws SQLException {
        int at = (this.binding == null) ? 0 : this.binding.getPosition();
        if (row <= at || this.rowCount > 0) {
            return row >= 1 && (row <= at || row <= this.rowCount);
        }
        boolean found = absolute(row);
        if (!absolute(at)) {
            this.binding.moveTo(at);
        }
        return found;
    }

    @Override
    public int getConcurrency() {
        return 2;
    }

    @Override
    public void setMaxRows(int max) {
        // The context is null after detach, so the limit is dropped silently then.
        if (this.context != null) {
            this.context.setMaxRows(max);
        }
    }

    @Override
    public void writeRow(RandomAccessFile out, BinaryLocator l) throws SQLException, IOException {
        out.write(((LobStream) l).getLocator());
    }

    @Override
    public BinaryLocator readRow(RandomAccessFile in) throws SQLException, IOException {
        // locators are stored as fixed 72-byte records, as writeRow writes them
        byte[] val = new byte[72];
        in.read(val);
        return new LobStream(this.context.getSession(), val);
    }

    @Override
    public void writeLob(RandomAccessFile out, LobLocator l) throws SQLException, IOException {
        out.write(((InformixClob) l).getLocator());
    }

    /**
     * This must mirror writeLob. The locator is read back as a 72-byte record, the same size
     * readRow uses.
     */
    @Override
    public LobLocator readLob(RandomAccessFile in) throws SQLException, IOException {
        byte[] val = new byte[72];
        in.read(val);
        return new InformixClob(this.context.getSession(), val);
    }
}
