package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.util.EventObject;

/**
 * An error after which the values read through the connection (LOBs) are no longer usable.
 */
public class FatalErrorEvent extends EventObject {
    private static String footprint = "$Revision: #1 $";

    private final SQLException error;

    public FatalErrorEvent(Object source, SQLException error) {
        // EventObject rejects a null source with IllegalArgumentException; error is kept for the
        // listeners.
        super(source);
        this.error = error;
    }

    public SQLException getError() {
        return error;
    }
}
