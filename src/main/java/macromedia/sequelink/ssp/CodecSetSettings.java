/*
 * Sends settings for the context: reference, context type, count, then each setting as it writes
 * itself. The reply carries only the common status and diagnostics.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.slutil.UtilException;

/**
 * SET SETTINGS (18): RefNum ref, Enum context type, Int32 n, n settings.
 */
public class CodecSetSettings extends CodecChainedPacket {

    SetSetting[] settings;

    CodecSetSettings(SetSetting[] settings, SspContext context) {
	super(18, context);
	this.settings = settings;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPEnum(context.type);
	// An empty array sends a count of 0 and no settings.
	sos.writeSSPInt32(settings.length);
	for (int i = 0; i < settings.length; i++)
	    settings[i].writeObjectOn(sos);
    }
}
