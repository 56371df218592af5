/*
 * Extends SpyPooledConnection with isWrapperFor and unwrap, and redefines the statement-listener
 * passthrough with the same logging as its parent. Only the implicit no-argument constructor
 * exists, so the inherited init must be called before use. unwrap and isWrapperFor ask TypeChecks
 * about this object itself, not about the wrapped pooled connection.
 */
package macromedia.jdbcspymysql;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

import macromedia.jdbc.mysqlbase.TypeChecks;

public class SpyPooledConnection40 extends SpyPooledConnection
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public void addStatementEventListener(StatementEventListener listener)
    {
        this.spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
        this.realPooledConnection.addStatementEventListener(listener);
        this.spyLogger.println("OK");
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener)
    {
        this.spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
        this.realPooledConnection.removeStatementEventListener(listener);
        this.spyLogger.println("OK");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return TypeChecks.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        T implementingObject = TypeChecks.castOrNull(iface, this);
        // A null from castOrNull means this object cannot be viewed as iface, and it becomes an
        // SQLException naming the requested class.
        if (implementingObject == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return implementingObject;
    }
}
