/*
 * Moves a BLOB parameter as a server-side locator instead of its bytes. The constructor rejects
 * connections without native LOB support, and setBindInfo sizes the bind to the statement's
 * locator length. writeToStream unwraps a BaseBlob to its native SequeLinkImplBlob and sends that
 * locator. readFromStream wraps a returned locator in a new SequeLinkImplBlob tied to the same
 * connection.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.SequeLinkImplBlob;
import macromedia.jdbc.sequelink.SequeLinkImplConnection;
import macromedia.jdbc.slbase.BaseBlob;
import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A BLOB parameter, passed to and from the server as a LOB locator.
 */
public class SequeLinkBlobParameter extends SequeLinkParameter {

    private SequeLinkImplConnection implCon;

    /**
     * Construct a BLOB parameter; fails if the connection has no native LOB support.
     *
     * @param stmtCtxt StatementContext
     * @param nParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     * @param implCon SequeLinkImplConnection
     */
    public SequeLinkBlobParameter(StatementContext stmtCtxt,
                                  int             nParameter,
                                  int             kind,
                                  BaseExceptions  exceptions,
                                  SequeLinkImplConnection implCon)
    throws SQLException
    {
        super(stmtCtxt, nParameter, 2004, 0, kind, exceptions);
        baseDataType = 19;
        this.implCon = implCon;
        // The check runs after the fields are set, so on an unsupported connection construction
        // fails with error 6024.
        if(!implCon.supportsLobsNatively()) {
            throw exceptions.getException(6024);
        }
    }

    protected void setBindInfo()
    throws SQLException
    {
        sqlnkType = 5;
        sqlnkSize = stmtCtxt.getLobLocatorSize();
    }

    protected void convertDataIn() throws SQLException
    {
        // Every conversion attempt fails with error 6024. writeToStream reads the Blob with
        // getBlobNoConvert instead.
        throw exceptions.getException( 6024 );
    }
    
    @Override
	protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        Blob blob = bdIn.getBlobNoConvert();
        // A BaseBlob holds the native blob, which carries the locator; any other Blob is cast
        // directly, so a Blob of an unrelated class fails here with a ClassCastException.
        SequeLinkImplBlob lob = blob instanceof BaseBlob? (SequeLinkImplBlob)((BaseBlob)blob).getNativeImplBlob(): (SequeLinkImplBlob)blob;
        out.writeSSPBinaryType( lob.getLocator() );
    }
    @Override
	protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // implCon, kept from the constructor, gives the new blob the connection its locator
        // belongs to.
        bdOut.setBlob( new SequeLinkImplBlob( implCon, in.readSSPBinaryType() ));
    }
}
