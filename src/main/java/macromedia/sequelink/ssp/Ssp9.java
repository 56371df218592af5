/*
 * Extends the version 8 protocol object for servers that agree on version 9. Logon and XA logon
 * switch to CodecLogon9 and CodecLogonForXa9, and five new factory methods build codecs for work
 * on LOBs addressed through an SspLob: length, read, write, truncate and position search. As in
 * Ssp8, each method only constructs a codec from its arguments and sends nothing. SspConnector
 * creates this class when the handshake reply carries version 9.
 */
package macromedia.sequelink.ssp;

import java.sql.SQLException;

import macromedia.sequelink.net.Session;
import macromedia.slutil.UtilTransliterator;

/**
 * Version 9 of the SSP protocol: the logon reply names the server's character set, and LOBs are
 * handled by locator.
 */
public class Ssp9 extends Ssp8 {

  Ssp9( Session            netSession,
        String             encodingName,
        int                version,
        UtilTransliterator asciiTransliterator )
                              throws SQLException {
    super( netSession, encodingName, version, asciiTransliterator );
  }

  /**
   * Every codec not overridden here still comes from Ssp8 or Ssp7, although the object reports
   * version 9.
   */
  public int getSspVersion() {
    return( kSSPP_VERSION9 );
  }

  public CodecLogon getCodecLogon( AttribList  attLst,
                                   SspContext  context )
  {
    // Replaces the logon codec inherited from Ssp7; callers asking for a logon on a version 9
    // session get CodecLogon9 without any change on their side.
    return new CodecLogon9( attLst, context );
  }

  public CodecLogonForXa getCodecLogonForXa( AttribList  attLst,
                                             SspContext  context )
  {
    return new CodecLogonForXa9( attLst, context );
  }

  /**
   * Each LOB codec gets the SspLob itself, which offers its locator through getLocator and can
   * record a length through setLength.
   */
  public CodecGetLobLength getCodecGetLobLength( SspContext context,
                                                 SspLob lobObj )
  {
    return new CodecGetLobLength( context, lobObj );
  }

  /**
   * The buffer range and the long start position are handed to the codec as given, with no checks
   * here.
   */
  public CodecGetLobData getCodecGetLobData( SspContext context,
                                             SspLob lobObj,
                                             byte[] buffer,
                                             int offset,
                                             long startpos,
                                             int length )
  {
    return new CodecGetLobData( context, lobObj, buffer, offset, startpos, length );
  }

  public CodecSetLobData getCodecSetLobData( SspContext context,
                                             SspLob lobObj,
                                             byte[] buffer,
                                             int offset,
                                             long startpos,
                                             int length )
  {
    return new CodecSetLobData( context, lobObj, buffer, offset, startpos, length );
  }

  public CodecLobTruncate getCodecLobTruncate( SspContext context,
                                               SspLob lobObj,
                                               long length )
  {
    // length is a long, like the LOB positions, and is passed on unchanged.
    return new CodecLobTruncate( context, lobObj, length );
  }

  public CodecGetLobPosition getCodecGetLobPosition( SspContext context,
                                                     SspLob      lobPattern,
                                                     byte[] lobData,
                                                     long startpos )
  {
    // Receives both a pattern LOB and a byte array; both go to the codec as given.
    return new CodecGetLobPosition( context, lobPattern, lobData, startpos );
  }
}
