package macromedia.sequelink.ssp;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;

/**
 * Collects the server's messages of the requests sent: errors and warnings. The caller takes the
 * warnings with getSQLWarning and empties the list with clear.
 */
public class DiagnosticList {

    private ArrayList diagnostics = new ArrayList();

    /**
     * A list for callers that do not keep the messages.
     */
    public static DiagnosticList GetADummyList() {
	// A new list every call, so messages from one caller never reach another.
	return new DiagnosticList();
    }

    void add(Diagnostic d) {
	diagnostics.add(d);
    }

    /**
     * The warnings, chained, or null when there are none.
     */
    public SQLWarning getSQLWarning() {
	SQLWarning first = null;
	for (int i = 0; i < diagnostics.size(); i++) {
	    Diagnostic d = (Diagnostic) diagnostics.get(i);
	    if (!d.isError()) {
		if (first == null)
		    first = d.toSqlWarning();
		else
		    first.setNextWarning(d.toSqlWarning());
	    }
	}
	return first;
    }

    /**
     * The errors, chained, or null when there are none.
     */
    public SQLException getSQLException() {
	SQLException first = null;
	for (int i = 0; i < diagnostics.size(); i++) {
	    Diagnostic d = (Diagnostic) diagnostics.get(i);
	    if (d.isError()) {
		if (first == null)
		    first = d.toSqlException();
		else
		    first.setNextException(d.toSqlException());
	    }
	}
	return first;
    }

    /**
     * Removes the errors and keeps the warnings.
     */
    void clearErrors() {
	// Walks backwards, so a removal does not shift entries that have not been checked yet.
	for (int i = diagnostics.size() - 1; i >= 0; i--)
	    if (((Diagnostic) diagnostics.get(i)).isError())
		diagnostics.remove(i);
    }

    public void clear() {
	diagnostics.clear();
    }
}
