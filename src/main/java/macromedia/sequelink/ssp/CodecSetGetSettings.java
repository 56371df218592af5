package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * SET-GET SETTINGS (34): like SET SETTINGS; the reply holds FullInt32 n and the n values in force
 * (as GET SETTINGS answers them).
 */
public class CodecSetGetSettings extends CodecChainedPacket {

    SetGetSetting[] settings;

    CodecSetGetSettings(SetGetSetting[] settings, SspContext context) {
	super(34, context);
	this.settings = settings;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPEnum(context.type);
	sos.writeSSPInt32(settings.length);
	for (int i = 0; i < settings.length; i++)
	    settings[i].setting.writeObjectOn(sos);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	int n = sis.readSSPFullInt32();
	// A reply count that differs from the request is rejected before any value is stored.
	if (n != settings.length)
	    throw Diagnostic.ClientCoreError(7366);
	for (int i = 0; i < n; i++)
	    settings[i].info = GetSetting.ReadValue(sis);
    }
}
