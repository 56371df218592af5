/*
 * Supplies the integer form of a setting change: after the pid come enum 1 and the Int32 value.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;

public class IntegerSetSetting extends SetSetting {

    private int value;

    public IntegerSetSetting(int pid, int value) {
	super(pid);
	this.value = value;
    }

    protected void writeValueOn(SspOutputStream sos) throws IOException {
	sos.writeSSPEnum(1);
	sos.writeSSPInt32(value);
    }
}
