package macromedia.jdbc.sqlserverbase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The connection properties gathered from the URL, the caller's Properties and the data source.
 * Names are matched without regard to case (propertyNames gives them in upper case). The user,
 * the password and a new password are kept as character arrays, so that they can be wiped once
 * the login has used them.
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
     * Starts from the given properties (may be null).
     */
    public ConnectionProperties(Properties defaults) {
        if (defaults != null)
            addProperties(defaults);
    }

    public void setProperty(String name, String value) {
        setValue(name, value);
    }

    public void setValue(String name, String value) {
        String key = name.toUpperCase();
        if (key.equals("USER"))
            setUser(value == null ? null : value.toCharArray());
        else if (key.equals("PASSWORD"))
            setPassword(value == null ? null : value.toCharArray());
        else if (key.equals("NEWPASSWORD"))
            setNewPassword(value == null ? null : value.toCharArray());
        else if (value == null)
            values.remove(key);
        else
            values.put(key, value);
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
        return values.getProperty(key);
    }

    public String getProperty(String name) {
        return getValue(name);
    }

    public String getProperty(String name, String defaultValue) {
        String value = getValue(name);
        return (value == null) ? defaultValue : value;
    }

    /** The settings other than the credentials, under their upper-case names (as the util helpers read them). */
    public Properties getValues() {
        return values;
    }

    public void remove(String name) {
        setValue(name, null);
    }

    /**
     * The names of the properties that are set, in upper case.
     */
    public Enumeration propertyNames() {
        Vector names = new Vector();
        for (Enumeration e = values.propertyNames(); e.hasMoreElements();)
            names.addElement(e.nextElement());
        if (user != null)
            names.addElement("USER");
        if (password != null)
            names.addElement("PASSWORD");
        if (newPassword != null)
            names.addElement("NEWPASSWORD");
        return names.elements();
    }

    /**
     * Takes over every property of p; later values replace earlier ones.
     */
    public void addProperties(Properties p) {
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String value = p.getProperty(name);
            if (value != null)
                setValue(name, value);
        }
    }

    public void setUser(char[] user) {
        this.user = (user == null) ? null : user.clone();
    }

    public char[] getUser() {
        return (user == null) ? null : user.clone();
    }

    public void setPassword(char[] password) {
        this.password = (password == null) ? null : password.clone();
    }

    public char[] getPassword() {
        return (password == null) ? null : password.clone();
    }

    public void setNewPassword(char[] newPassword) {
        this.newPassword = (newPassword == null) ? null : newPassword.clone();
    }

    public char[] getNewPassword() {
        return (newPassword == null) ? null : newPassword.clone();
    }

    public boolean hasCredentials() {
        return user != null || password != null;
    }

    /**
     * The user and the password for the login, separated by a NUL char (UTF-8 bytes).
     */
    public byte[] getCredentialBytes() {
        StringBuffer b = new StringBuffer();
        if (user != null)
            b.append(user);
        b.append('\u0000');
        if (password != null)
            b.append(password);
        return b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Gives every property of the driver's table that is not set its default value.
     */
    public void applyPropertyTable(PropertyInfoTable table) {
        if (table == null)
            return;
        DriverPropertyInfo[] infos = table.toArray();
        for (int i = 0; i < infos.length; i++) {
            DriverPropertyInfo info = infos[i];
            if (info != null && info.value != null && getValue(info.name) == null)
                setValue(info.name, info.value);
        }
    }

    /**
     * Checks the values against the driver's table: a required property must be set, and a
     * property with a list of choices must hold one of them (in any case).
     */
    public void validate(PropertyInfoTable table, ErrorFactory errors) throws SQLException {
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
                    throw errors.createError(6069, new String[] { info.name });
                continue;
            }
            if (info.choices != null && info.choices.length > 0) {
                boolean found = false;
                for (int j = 0; j < info.choices.length && !found; j++)
                    found = info.choices[j].equalsIgnoreCase(value.trim());
                if (!found)
                    throw errors.createError(6069, new String[] { info.name });
            }
        }
    }
}
