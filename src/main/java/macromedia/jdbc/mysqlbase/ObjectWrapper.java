/*
 * Holds one arbitrary object in a BaseData slot. init and setObject store the object, a type code
 * from typeOf and the null flag. getObject hands the object back unless it is null, and getString
 * gives its toString.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * A value holder for an arbitrary Java object (AbstractConnection.convertValue): it reports the
 * data code setObject would give the object and returns the object itself.
 */
public class ObjectWrapper extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    private Object value;
    private ErrorFactory errorFactory;

    public ObjectWrapper() {
    }

    public ObjectWrapper(Object value, ErrorFactory errorFactory) {
        init(value, errorFactory);
    }

    public void init(Object value, ErrorFactory errorFactory) {
        this.errorFactory = errorFactory;
        this.value = value;
        this.type = typeOf(value);
        this.isNull = (value == null);
    }

    public void setObject(int type, Object value) throws SQLException {
        this.value = value;
        // A null value keeps the type code the caller passed instead of one derived from the
        // object.
        this.type = (value == null) ? type : typeOf(value);
        this.isNull = (value == null);
        this.hasParameters = false;
        this.parameters = null;
    }

    public Object getObject() throws SQLException {
        return isNull ? null : value;
    }

    public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (isNull)
            return null;
        String s = value.toString();
        // maxChars of -1 means no limit; otherwise the text is cut, so "hello" with maxChars 3
        // gives "hel".
        return (maxChars != -1 && s.length() > maxChars) ? s.substring(0, maxChars) : s;
    }
}
