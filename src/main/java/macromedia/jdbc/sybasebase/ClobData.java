package macromedia.jdbc.sybasebase;

import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A character LOB value (type 20: setClob and TEXT results). getObject gives the Clob, or the
 * ClobBase a value read from the server holds (wrapped in a SybaseClob on first use, as
 * SybaseBlobData does with its BlobBase); text, numbers and dates are read from its characters.
 */
public class ClobData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private Object clob;

    private Clob clob(ErrorFactory ef) throws SQLException
    {
        // A ClobBase read from the server is wrapped once, and the field is replaced by the
        // wrapper. Later calls then share that one SybaseClob, and it keeps the connection current
        // at the first call.
        if (clob instanceof ClobBase)
            clob = new SybaseClob((ClobBase) clob, connection, ef);
        return (Clob) clob;
    }

    public ClobData()
    {
        type = 20;
        isNull = true;
    }

    public void copyFrom(BaseData that) throws SQLException
    {
        super.copyFrom(that);
        if (!isNull)
            clob = (that instanceof ClobData) ? ((ClobData) that).clob : that.getClob(connection, connection == null ? null : connection.exceptions);
        type = 20;
    }

    public void setNull(int type) throws SQLException
    {
        super.setNull(type);
        clob = null;
    }

    public void setValue(int type, Object value) throws SQLException
    {
        // The type argument is ignored; this value always reports type 20.
        this.type = 20;
        deferred = false;
        deferredValues = null;
        clob = value;
        isNull = (value == null);
    }

    public Object getObject() throws SQLException
    {
        return isNull ? null : clob;
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        long length = clob(ef).length();
        // A maxLength of zero or less means no limit. For example, length 5000 with maxLength 255
        // reads 255 chars from position 1, since Clob positions start at 1.
        if (maxLength > 0 && length > maxLength)
            length = maxLength;
        return clob(ef).getSubString(1, (int) length);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // Only a negative maxLength streams the whole clob; otherwise the base class applies the
        // limit.
        return (maxLength < 0) ? clob(ef).getCharacterStream() : super.getCharacterStream(maxLength, conn, ef);
    }

    public Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull ? null : clob(ef);
    }
}
