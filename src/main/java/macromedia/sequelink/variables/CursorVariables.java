package macromedia.sequelink.variables;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilException;

/**
 * The columns of a cursor, filled row by row from a FETCH reply.
 */
public interface CursorVariables {

    /**
     * Whether the cursor has long columns, whose values are not among the inline row values.
     */
    public boolean containsLongColumns();

    /**
     * Whether any column is read by readNormalVariablesFromStream.
     */
    public boolean containsNormalColumns();

    /** The columns sent inline in a fetched row (not long, not pseudo), in order. */
    public UnSyncVector getNormalColumns();

    public void clearData();

    /** Reads one row's inline values. */
    public void readNormalVariablesFromStream(SspInputStream slin) throws IOException, SQLException, UtilException;
}
