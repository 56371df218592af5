package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.net.NetworkException;
import macromedia.sequelink.net.Session;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * Opens the SSP protocol on a new network session and builds the Ssp of the version agreed.
 *
 * Client packet: the signature "SequeLink", FullInt32 Session.CONNECT_REQUEST, FullInt32 highest
 * SSP version wanted, ASCIIString client name. Server packet: the signature, FullInt32 status
 * (0 accepted), FullInt32 SSP version chosen (7 to 9), FullInt32 server version (e.g. 0x05050000
 * for 5.5), ASCIIString name of the server's character set (a Java encoding name, or "ASCII"),
 * Int8 cancel option (1 when out-of-band cancel is possible), FullInt32 session key (for cancel),
 * ASCIIString encryption provider ("" for none; no provider is implemented on this side).
 */
public class SspConnector {

  /**
   * Sent in the connect packet as an ASCIIString.
   */
  private static final String CLIENT_NAME = "SequeLink JDBC";

  public static Ssp Connect( Session session, int highestVersion ) throws SQLException {
    UtilTransliterator ascii;
    try {
      // The handshake is coded in ASCII because the server's character set is only known from its
      // reply. The same transliterator is handed to the Ssp built at the end.
      ascii = UtilTransliterator.GetNewTransliterator( "ASCII" );
    }
    catch ( UtilException e ) {
      SQLException wrapExc = Message.Gen.getSqlException( Message.SSP_TRANSLIT_ERR );
      Message.Gen.addMessageToSQLException( wrapExc, e.getMessage() );
      throw wrapExc;
    }
    // A fresh stream pair, used only for this exchange.
    SspOutputStream sos = SspStreamFactory.GetOutputStream();
    SspInputStream sis = SspStreamFactory.GetInputStream();
    sos.setTransliterator( ascii );
    sis.setTransliterator( ascii );
    int version;
    int serverVersion;
    String encodingName;
    try {
      sos.setOutputStream( session.getOutputStream() );
      // This write order must match the client packet in the class comment. Any change breaks the
      // server's parse.
      sos.writeSequeLink();
      sos.writeSSPFullInt32( Session.CONNECT_REQUEST );
      sos.writeSSPFullInt32( highestVersion );
      sos.writeSSPASCIIString( CLIENT_NAME );
      // One round trip: the request is sent whole before the reply is read.
      session.send();

      sis.setInputStream( session.receive() );
      // The signature is checked first, so a peer that is not a SequeLink server fails before any
      // field is read as an integer.
      if ( !sis.readSequeLink() )
        throw Message.Gen.getSqlException( Message.SSP_CONNECT_NOTSL );
      // Any status but 0 is treated as a refusal.
      if ( sis.readSSPFullInt32() != 0 )
        throw Message.Gen.getSqlException( Message.SSP_CONNECT_PROTOCOLERROR );
      version = sis.readSSPFullInt32();
      serverVersion = sis.readSSPFullInt32();
      // Only carried into the Ssp constructor; it is not checked here.
      encodingName = sis.readSSPASCIIString();
      boolean cancelOption = sis.readSSPInt8() != 0;
      int sessionKey = sis.readSSPFullInt32();
      String encryption = sis.readSSPASCIIString();
      // No encryption provider exists on this side, so any non-empty name ends the connect.
      if ( encryption.length() != 0 )
        throw Message.Gen.getSqlException( Message.SSP_UNKNOWN_ENC, encryption );
      // Cancel settings go to the session before the version is checked, so they are set even when
      // the version is rejected below.
      session.setCancelOption( cancelOption, sessionKey );
    }
    catch ( NetworkException e ) {
      throw e.toSqlException();
    }
    catch ( IOException e ) {
      SQLException se = Message.Gen.getSqlException( Message.SSP_CONNECT_PROTOCOLERROR );
      Message.Gen.addMessageToSQLException( se, e.toString() );
      throw se;
    }
    // The server's chosen version decides the class; anything outside 7 to 9 fails.
    switch ( version ) {
    case Ssp.kSSPP_VERSION7:
      return new Ssp7( session, encodingName, serverVersion, ascii );
    case Ssp.kSSPP_VERSION8:
      return new Ssp8( session, encodingName, serverVersion, ascii );
    case Ssp.kSSPP_VERSION9:
      return new Ssp9( session, encodingName, serverVersion, ascii );
    default:
      throw Message.Gen.getSqlException( Message.SSP_CONNECT_INCOMPATIBLE );
    }
  }
}
