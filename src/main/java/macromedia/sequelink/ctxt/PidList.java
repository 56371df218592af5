package macromedia.sequelink.ctxt;

import java.sql.SQLException;
import java.util.HashMap;

import macromedia.sequelink.ssp.CodecGetSettings;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.GetSetting;

/**
 * The server's settings (PIDs) of a connection: each is asked for with GET SETTINGS the first time
 * it is needed and kept afterwards.
 */
public class PidList {

    private Context context;
    /**
     * Maps PID to the server's value. A PID mapped to null records that the server had none, so
     * containsKey rather than get decides whether to ask again.
     */
    private HashMap values = new HashMap();

    public PidList(Context context) {
	this.context = context;
    }

    /**
     * Fetches the given PIDs at once (those not known yet).
     */
    public void load(int[] pids, DiagnosticList dl) throws SQLException {
	// Two passes over pids: the first counts, the second fills. With pids {1,2,3} and 2 already
	// known, two settings are requested.
	int missing = 0;
	for (int i = 0; i < pids.length; i++)
	    if (!values.containsKey(Integer.valueOf(pids[i])))
		missing++;
	if (missing == 0)
	    return;
	GetSetting[] settings = new GetSetting[missing];
	// j moves only for unknown PIDs, using the same test as the count. A PID listed twice while
	// unknown is asked for twice.
	for (int i = 0, j = 0; i < pids.length; i++)
	    if (!values.containsKey(Integer.valueOf(pids[i])))
		settings[j++] = new GetSetting(pids[i]);
	// The request is sent under the connection's lock so no other request interleaves on the
	// shared chain.
	synchronized (context.getNetMutex()) {
	    CodecGetSettings codec = context.getSsp().getCodecGetSettings(settings, context);
	    context.chain.add(codec);
	    context.chain.send(dl);
	}
	// The send has filled each info, and it is stored even when null. If the send throws, nothing
	// is stored and the PIDs are asked for again later.
	for (int i = 0; i < settings.length; i++)
	    values.put(Integer.valueOf(settings[i].pid), settings[i].info);
    }

    private Object get(int pid, DiagnosticList dl) throws SQLException {
	Integer key = Integer.valueOf(pid);
	if (!values.containsKey(key))
	    load(new int[] { pid }, dl);
	return values.get(key);
    }

    /** The integer value; 0 when the server has none. */
    public int getPidInt(int pid, DiagnosticList dl) throws SQLException {
	Integer i = getPidInteger(pid, dl);
	return (i == null) ? 0 : i.intValue();
    }

    /** The integer value, or null when the server has none. */
    public Integer getPidInteger(int pid, DiagnosticList dl) throws SQLException {
	Object o = get(pid, dl);
	if (o instanceof Integer)
	    return (Integer) o;
	if (o instanceof String) {
	    try {
		// A string value is trimmed before parsing, so " 12 " gives 12. A value that is not a
		// number gives null.
		return Integer.valueOf(((String) o).trim());
	    } catch (NumberFormatException e) {
		return null;
	    }
	}
	return null;
    }

    /** The string value, or null when the server has none. */
    public String getPidString(int pid, DiagnosticList dl) throws SQLException {
	Object o = get(pid, dl);
	return (o == null) ? null : o.toString();
    }
}
