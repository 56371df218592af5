package macromedia.jdbc.sybasebase;

import java.io.StringReader;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Struct;

/**
 * The JDBC 4 connection (loaded by name by the class creators): the JDBC 4 value factories on
 * top of BaseConnection.
 */
public class SybaseConnection extends BaseConnection
{
    private static String footprint = "$Revision: #1 $";

    public SybaseConnection()
    {
    }

    public NClob createNClob() throws SQLException
    {
        validateState();
        return new NClobImpl(new MemoryClob(exceptions, new StringReader("")), this, exceptions);
    }

    /** The server has no XML type. */
    public SQLXML createSQLXML() throws SQLException
    {
        validateState();
        throw exceptions.createException(6003, new String[] {"Connection.createSQLXML"});
    }

    /** The server has no structured types. */
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        validateState();
        throw exceptions.createException(6003, new String[] {"Connection.createStruct"});
    }
}
