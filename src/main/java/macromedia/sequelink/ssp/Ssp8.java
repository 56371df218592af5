/*
 * Extends the version 7 protocol object with factory methods for the codecs that version 8 adds:
 * parameter describe, array execution, XA logon and three savepoint requests. Each method only
 * builds a new codec from the caller's arguments; nothing is sent here. SspConnector creates this
 * class when the handshake reply names version 8, and Ssp9 extends it, replacing the version
 * number and the XA logon codec.
 */
package macromedia.sequelink.ssp;

import java.sql.SQLException;

import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.net.Session;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.slutil.UtilTransliterator;

/**
 * Version 8 of the SSP protocol: adds parameter describe, array execution, the XA logon and
 * savepoints.
 */
public class Ssp8 extends Ssp7 {

  /**
   * Package-private, so only code in this package such as SspConnector builds it; the arguments go
   * to Ssp7 unchanged.
   */
  Ssp8( Session            netSession,
        String             encodingName,
        int                version,
        UtilTransliterator asciiTransliterator )
                              throws SQLException {
    super( netSession, encodingName, version, asciiTransliterator );
  }

  public int getSspVersion() {
    return( kSSPP_VERSION8 );
  }

  public CodecDefineDescribe getCodecDefineDescribeParam(
                                VariableDescriptor [] varDesLst,
                                SspContext            context )
  {
    // The leading numbers given to the describe codecs are passed on unchanged: 8 here and 11 for
    // the get-describe codec.
    return new CodecDefineDescribe( 8, varDesLst, context );
  }

  public CodecGetDescribe getCodecGetDescribeParam(
                                VariableDescriptor [] varDes_A,
                                SspContext            context )
  {
    // The descriptor array and the context are handed over as given; filling in the descriptors is
    // left to the codec.
    return new CodecGetDescribe( 11, varDes_A, context );
  }

  public CodecExecArray getCodecExecArray( SspContext  context,
                                           int         numRows,
                                           UnSyncVector  indParLst,
                                           UnSyncVector  array )
  {
    return new CodecExecArray( context, numRows, indParLst, array );
  }

  public CodecLogonForXa getCodecLogonForXa( AttribList  attLst,
                                             SspContext  context )
  {
    return new CodecLogonForXa( attLst, context );
  }

  /**
   * The three savepoint methods build the same codec class and differ only in the first argument:
   * 39 here, 40 for rollback and 41 for release.
   */
  public CodecSavepoint getCodecSetSavepoint( SspContext context,
                                              String savepointName )
  {
    return new CodecSavepoint( 39, context, savepointName );
  }

  public CodecSavepoint getCodecRollbackToSavepoint( SspContext context,
                                                     String savepointName )
  {
    return new CodecSavepoint( 40, context, savepointName );
  }

  public CodecSavepoint getCodecReleaseSavepoint( SspContext context,
                                                  String savepointName )
  {
    return new CodecSavepoint( 41, context, savepointName );
  }
}
