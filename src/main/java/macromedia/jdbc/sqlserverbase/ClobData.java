/*
 * Keeps a ClobValue that is either set directly through setValue or setObject, or taken from the
 * first raw value by extractValue, with isNull tracking whether it is null. The getters return
 * null when isNull is set. getString copies the characters into a String, and getCharacterStream
 * wraps that String.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Holds a character LOB (type code 20) as the ClobValue its characters are read from: getClob
 * gives a Clob over it, the other getters read its characters.
 */
public class ClobData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private ClobValue value;

    public ClobData()
    {
        jdbcType = 20;
    }

    public void setValue(ClobValue value) throws SQLException
    {
        setObject(20, value);
    }

    protected void extractValue() throws SQLException
    {
        value = (ClobValue) rawValues[0];
        isNull = (value == null);
    }

    public void setNull(int type) throws SQLException
    {
        isNull = true;
        value = null;
        // Clearing the pending flag and the raw values drops any raw value not yet extracted, so
        // the state set here stands.
        extractPending = false;
        rawValues = null;
    }

    public void setObject(int type, Object v) throws SQLException
    {
        extractPending = false;
        rawValues = null;
        // The type argument is ignored; a value that is not a ClobValue fails the cast with
        // ClassCastException.
        value = (ClobValue) v;
        isNull = (v == null);
    }

    public Object getObject() throws SQLException
    {
        return value;
    }

    public Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull ? null : new ClobImpl(value, conn, ef);
    }

    /** The characters, at most maxLength of them (-1: all). */
    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        long length = value.length();
        // For example, length 10 with maxLength 4 gives n = 4, and maxLength -1 gives all 10.
        int n = (int) ((maxLength >= 0 && maxLength < length) ? maxLength : length);
        char[] chars = new char[n];
        int done = 0;
        while (done < n)
        {
            int read = value.getChars(chars, done, done + 1, n - done);
            // A read of zero or fewer characters ends the loop early, so the String holds only the
            // done characters actually read.
            if (read <= 0)
                break;
            done += read;
        }
        return new String(chars, 0, done);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return isNull ? null : new StringReader(getString(maxLength, ef));
    }
}
