package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.slutil.UtilException;

/**
 * A setting (PID) asked for with GET SETTINGS. The request carries Int32 pid; the value comes
 * back as Enum type (0 none, 1 integer: Int32, 2 string: String) and is stored in info
 * (Integer, String or null).
 */
public class GetSetting {

    public int pid;
    public Object info;

    public GetSetting(int pid) {
	this.pid = pid;
    }

    public void writeObjectOn(SspOutputStream sos) throws IOException {
	sos.writeSSPInt32(pid);
    }

    public Object readObjectFrom(SspInputStream sis) throws IOException, UtilException {
	return ReadValue(sis);
    }

    static Object ReadValue(SspInputStream sis) throws IOException, UtilException {
	int type = sis.readSSPEnum();
	// Only type 1 and type 2 read further bytes. Any other type reads nothing and yields null.
	switch (type) {
	case 1:
	    return Integer.valueOf(sis.readSSPInt32());
	case 2:
	    return sis.readSSPString();
	default:
	    return null;
	}
    }
}
