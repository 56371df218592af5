package macromedia.sequelink.variables;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A long column or parameter whose value moves in pieces (PARTIAL FETCH / PARTIAL BIND).
 */
public interface StreamVariable extends Variable {

    /**
     * The statement context this variable belongs to.
     */
    public StatementContext getContext();

    /** Position of the column or parameter (1-based). */
    public int getPosition();

    /**
     * When true, getTotalLength gives 0.
     */
    public boolean isNull();

    /** Length in bytes of the value to send (0 for NULL). */
    public int getTotalLength();

    /** Reads one piece into the array; returns the number of bytes read. */
    public int readLongData(SspInputStream sspi, byte[] dataArray, int offset, int count) throws IOException;

    /**
     * Sends one piece of a partial bind, partialLength bytes of a value of totalLength bytes.
     */
    public void writePartialObjectOn(SspOutputStream sspo, int partialLength, int totalLength, byte[] lastPartialValue)
	throws IOException, UtilException;

    /**
     * Counterpart of readLongData: writes count bytes of dataArray starting at offset.
     */
    public void writeLongData(SspOutputStream sspo, byte[] dataArray, int offset, int count) throws IOException;

    /** Sends the whole value. */
    public void xfer(DiagnosticList diagnostics) throws SQLException;
}
