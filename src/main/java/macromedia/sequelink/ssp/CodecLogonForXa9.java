package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * This class encodes the 'logon for Xa' message and reads the
 * server's default transliterator name from the reply.
 */
public class CodecLogonForXa9 extends CodecLogonForXa {

    // This constructor for client
    CodecLogonForXa9(AttribList logonParameters, SspContext context) {

        super(logonParameters, context);
    }

    // Reads the results from the InputStream
    void decodeBodyPlus() throws IOException, SQLException, UtilException {

        // The base reply is decoded first because the transliterator name follows it in the
        // message.
        super.decodeBodyPlus();

        Ssp                  ssp                        = context.getSsp();
        UtilTransliterator   oldSisTransliterator       = sis.getTransliterator();
        String               defaultTransliteratorName;

        // The name is read as ASCII because the session encoding is not known yet. The previous
        // transliterator is restored even if the read throws.
        try {
            sis.setTransliterator(ssp.getAsciiTransliterator());
            defaultTransliteratorName = sis.readSSPString();
        } finally {
            sis.setTransliterator(oldSisTransliterator);
        }
        ssp.setDefaultTransliterator(ssp.getTransliterator(defaultTransliteratorName));
    }
}
