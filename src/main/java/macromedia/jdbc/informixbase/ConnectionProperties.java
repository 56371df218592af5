package macromedia.jdbc.informixbase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The connection properties gathered from the URL, the caller's Properties and the
 * DataSource. Names are matched without regard to case. The user, the password and a new
 * password are kept as character arrays, so they can be wiped once the login has used them.
 */
public class ConnectionProperties {

    private static String footprint = "$Revision: #1 $";

    private Properties values = new Properties();
    private char[] user;
    private char[] password;
    private char[] newPassword;

    public ConnectionProperties() {
    }

    /**
     * Starts from the given defaults (may be null).
     */
    public ConnectionProperties(Properties defaults) {
        if (defaults != null)
            addProperties(defaults);
    }

    public void setProperty(String name, String value) {
        setValue(name, value);
    }

    public void setValue(String name, String value) {
        // Names are kept upper-cased, so "user", "User" and "USER" are one property.
        String key = name.toUpperCase();
        // User, password and new password go to their char arrays and never into values, so
        // toProperties never includes them. For any other name, a null value removes the property.
        if (key.equals("USER") || key.equals("PASSWORD") || key.equals("NEWPASSWORD")) {
            char[] chars = (value == null) ? null : value.toCharArray();
            if (key.equals("USER")) user = chars;
            else if (key.equals("PASSWORD")) password = chars;
            else newPassword = chars;
        } else if (value == null)
            remove(name);
        else
            values.put(name.toUpperCase(), value);
    }

    /**
     * The value of a property, or null when it is not set. The user and the password are given
     * as text when asked for by name.
     */
    public String getValue(String name) {
        String key = name.toUpperCase();
        if (key.equals("USER"))
            return user == null ? null : new String(user);
        if (key.equals("PASSWORD"))
            return password == null ? null : new String(password);
        if (key.equals("NEWPASSWORD"))
            return newPassword == null ? null : new String(newPassword);
        // Looked up by the upper-cased key, as setValue stored it.
        return values.getProperty(key);
    }

    /**
     * A copy of the values set (names upper-cased), as the socket layer reads them.
     */
    public Properties toProperties() {
        // putAll fills a new table, so the caller may change the result without touching these
        // values.
        Properties copy = new Properties();
        copy.putAll(values);
        return copy;
    }

    public void remove(String name) {
        values.remove(name.toUpperCase());
    }

    /**
     * Takes over every property of p; later values replace earlier ones.
     */
    public void addProperties(Properties p) {
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String value = p.getProperty(name);
            // propertyNames also lists the defaults of p; a name whose value is not a String gives
            // null here and is skipped.
            if (value == null)
                continue;
            String key = name.toUpperCase();
            if (key.equals("USER"))
                setUser(value.toCharArray());
            else if (key.equals("PASSWORD"))
                setPassword(value.toCharArray());
            else if (key.equals("NEWPASSWORD"))
                setNewPassword(value.toCharArray());
            else
                setValue(name, value);
        }
    }

    /** A copy of the chars; the caller may clear its array afterwards. */
    public static char[] encode(char[] chars) {
        return chars == null ? null : (char[]) chars.clone();
    }

    /**
     * Same as encode: a copy, or null for null.
     */
    public static char[] decode(char[] chars) {
        return chars == null ? null : (char[]) chars.clone();
    }

    public void setUser(char[] user) {
        // Keeps the caller's array itself, not a copy, so clearing that array later clears the
        // stored user.
        this.user = user;
    }

    public char[] getUser() {
        return user;
    }

    public void setPassword(char[] password) {
        // The array is kept, not copied, as for the user.
        this.password = password;
    }

    public char[] getPassword() {
        return password;
    }

    public void setNewPassword(char[] newPassword) {
        this.newPassword = newPassword;
    }

    public char[] getNewPassword() {
        return newPassword;
    }

    /**
     * Gives every property of the driver's table that is not set its default value.
     */
    public void applyPropertyTable(DriverPropertyTable table) {
        if (table == null)
            return;
        DriverPropertyInfo[] infos = table.toArray();
        for (int i = 0; i < infos.length; i++) {
            DriverPropertyInfo info = infos[i];
            // Only a property without a value gets the default; a value already set, even one from
            // the URL, wins.
            if (info != null && info.value != null && getValue(info.name) == null)
                setValue(info.name, info.value);
        }
    }

    /**
     * Checks the values against the driver's table: a required property must be set, and a
     * property with a list of choices must hold one of them (in any case).
     */
    public void validate(DriverPropertyTable table, ErrorBuilder errors) throws SQLException {
        if (table == null)
            return;
        DriverPropertyInfo[] infos = table.toArray();
        for (int i = 0; i < infos.length; i++) {
            DriverPropertyInfo info = infos[i];
            if (info == null)
                continue;
            String value = getValue(info.name);
            if (value == null) {
                if (info.required)
                    throw errors.newSqlException(6069, new String[] { info.name });
                continue;
            }
            if (info.choices != null && info.choices.length > 0) {
                boolean found = false;
                for (int j = 0; j < info.choices.length && !found; j++)
                    found = info.choices[j].equalsIgnoreCase(value.trim());
                if (!found)
                    throw errors.newSqlException(6069, new String[] { info.name });
            }
        }
    }
}
