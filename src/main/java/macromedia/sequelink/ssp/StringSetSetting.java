/*
 * Supplies the string form of a setting change: after the pid come enum 2 and the text, written
 * with writeSSPString.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.slutil.UtilException;

public class StringSetSetting extends SetSetting {

    private String value;

    public StringSetSetting(int pid, String value) {
	super(pid);
	// A null value is sent as an empty string.
	this.value = (value == null) ? "" : value;
    }

    protected void writeValueOn(SspOutputStream sos) throws IOException, UtilException {
	sos.writeSSPEnum(2);
	sos.writeSSPString(value);
    }
}
