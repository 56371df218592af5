package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.slutil.UtilException;

/**
 * A setting (PID) changed with SET SETTINGS: Int32 pid, Enum type (1 integer, 2 string), value.
 */
public abstract class SetSetting {

    public int pid;

    protected SetSetting(int pid) {
	this.pid = pid;
    }

    /**
     * Wire order is fixed: the pid first, then what writeValueOn emits, which is the type enum
     * followed by the value.
     */
    public void writeObjectOn(SspOutputStream sos) throws IOException, UtilException {
	sos.writeSSPInt32(pid);
	writeValueOn(sos);
    }

    /**
     * Must write the SSP Enum type before the value, for example 2 followed by an SSP string.
     */
    protected abstract void writeValueOn(SspOutputStream sos) throws IOException, UtilException;
}
