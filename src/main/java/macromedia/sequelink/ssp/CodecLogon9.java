package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * This class encodes the 'logon' message and reads the
 * server's default transliterator name from the reply.
 */

class CodecLogon9 extends CodecLogon {

    // This constructor for client
    CodecLogon9(AttribList logonParameters, SspContext context) {
	super(logonParameters, context);
    }

    // Reads the results from the InputStream
    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	super.decodeBodyPlus();
	Ssp ssp = context.getSsp();
	// The default transliterator name is always read as ASCII. The finally block restores the
	// previous transliterator even if the read fails, so later fields decode as before.
	UtilTransliterator oldSisTransliterator = sis.getTransliterator();
        String defaultTransliteratorName;
	try {
	    sis.setTransliterator(ssp.getAsciiTransliterator());
	    defaultTransliteratorName = sis.readSSPString();
	} finally {
	    sis.setTransliterator(oldSisTransliterator);	    
	}	
        // The lookup happens after the stream transliterator is restored, so a failure here leaves
        // the stream unchanged.
        ssp.setDefaultTransliterator(ssp.getTransliterator(defaultTransliteratorName));
    }

}
