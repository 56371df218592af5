/*
 * Moves a CLOB parameter as a server-side locator instead of its characters. The constructor
 * rejects connections without native LOB support, and setBindInfo sizes the bind to the
 * statement's locator length. writeToStream unwraps a BaseClob to its native SequeLinkImplClob and
 * sends that locator. readFromStream wraps a returned locator in a new SequeLinkImplClob, handing
 * it the connection, encoding and transliterator.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.SequeLinkImplClob;
import macromedia.jdbc.sequelink.SequeLinkImplConnection;
import macromedia.jdbc.slbase.BaseClob;
import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A CLOB parameter, passed to and from the server as a LOB locator.
 */
public class SequeLinkClobParameter extends SequeLinkParameter {

    private SequeLinkImplConnection implCon;

    /**
     * Construct a CLOB parameter; fails if the connection has no native LOB support.
     *
     * @param stmtCtxt StatementContext
     * @param nParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     * @param implCon SequeLinkImplConnection
     */
    public SequeLinkClobParameter(StatementContext stmtCtxt,
                                  int              nParameter,
                                  int              kind,
                                  BaseExceptions   exceptions,
                                  SequeLinkImplConnection  implCon)
    throws SQLException
    {
        super(stmtCtxt, nParameter, 2005, 0, kind, exceptions);
        baseDataType = 20;
        this.implCon = implCon;
        // The check runs after the fields are set, so on an unsupported connection construction
        // fails with error 6024.
        if(!implCon.supportsLobsNatively()) {
            throw exceptions.getException(6024);
        }
    }

    @Override
	protected void setBindInfo()
    throws SQLException
    {
        sqlnkType = 5;
        sqlnkSize = stmtCtxt.getLobLocatorSize();
    }

    @Override
	protected void convertDataIn() throws SQLException
    {
        // Every conversion attempt fails with error 6024. writeToStream reads the Clob with
        // getClobNoConvert instead.
        throw exceptions.getException( 6024 );
    }
    
    @Override
	protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        Clob clob = bdIn.getClobNoConvert();
        // A BaseClob holds the native clob, which carries the locator; any other Clob is cast
        // directly, so a Clob of an unrelated class fails here with a ClassCastException.
        SequeLinkImplClob lob = clob instanceof BaseClob? (SequeLinkImplClob)((BaseClob)clob).getNativeImplClob(): (SequeLinkImplClob)clob;
        out.writeSSPBinaryType( lob.getLocator() );
    }
    @Override
	protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // Besides the connection, the new clob gets this parameter's encoding and transliterator.
        bdOut.setClob( new SequeLinkImplClob( implCon, in.readSSPBinaryType(), encoding, ut ));
    }
}
