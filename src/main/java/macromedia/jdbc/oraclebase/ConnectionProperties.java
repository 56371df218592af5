package macromedia.jdbc.oraclebase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The properties of one connection, gathered from the URL, the caller's Properties and the
 * driver's property table. Names are stored upper-cased, so every lookup ignores case. User,
 * password and new password are held as char arrays outside the table.
 */
public class ConnectionProperties extends Properties
{
    private static String footprint = "$Revision: #1 $";

    private char[] user;
    private char[] password;
    private char[] newPassword;

    public ConnectionProperties()
    {
    }

    /**
     * Properties that fall back to the given defaults for names not set here.
     */
    public ConnectionProperties(Properties defaults)
    {
        super(defaults);
    }

    /**
     * Returns a copy of chars (null stays null), so that the holder and the caller never share
     * one array.
     */
    public static char[] encrypt(char[] chars)
    {
        return (chars == null) ? null : (char[]) chars.clone();
    }

    public static char[] decrypt(char[] chars)
    {
        // Returns a copy as well, so a getter's caller cannot change the held array.
        return (chars == null) ? null : (char[]) chars.clone();
    }

    private static String key(Object name)
    {
        // Names are trimmed and upper-cased: "user" and " User " both become "USER".
        return name.toString().trim().toUpperCase();
    }

    /**
     * user, password and newPassword go to their char arrays; any other name to the table. A
     * null value removes the name.
     */
    public synchronized Object setProperty(String name, String value)
    {
        String k = key(name);
        // The names are compared after key(), so any case and surrounding spaces match.
        if (k.equals("USER"))
            setUser(value == null ? null : value.toCharArray());
        else if (k.equals("PASSWORD"))
            setPassword(value == null ? null : value.toCharArray());
        else if (k.equals("NEWPASSWORD"))
            setNewPassword(value == null ? null : value.toCharArray());
        else if (value == null)
            return super.remove(k);
        else
            return super.put(k, value);
        // For user and the passwords the result is null, not the old value. They never enter the
        // table, so toProperties() leaves them out.
        return null;
    }

    public String getProperty(String name)
    {
        // Defaults given to the constructor are looked up with the upper-cased key too, so they
        // match only if their names are upper-cased.
        return super.getProperty(key(name));
    }

    /**
     * This overloads get(Object). A call with a String goes here and ignores case; one with an
     * Object does the raw table lookup.
     */
    public String get(String name)
    {
        return getProperty(name);
    }

    public void set(String name, String value)
    {
        setProperty(name, value);
    }

    public synchronized Object remove(Object name)
    {
        // User and passwords are not in the table, so removing them does nothing; setUser(null)
        // and the like clear them.
        return super.remove(key(name));
    }

    /**
     * Adds every property of props (through setProperty).
     */
    public void addProperties(Properties props)
    {
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            // propertyNames() includes props' defaults, so those are copied too.
            setProperty(name, props.getProperty(name));
        }
    }

    /**
     * Returns a plain copy of the table (without user and passwords).
     */
    public Properties toProperties()
    {
        Properties copy = new Properties();
        Enumeration names = propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            copy.setProperty(name, getProperty(name));
        }
        return copy;
    }

    public char[] getUser()
    {
        return decrypt(user);
    }

    public void setUser(char[] user)
    {
        this.user = encrypt(user);
    }

    public char[] getPassword()
    {
        return decrypt(password);
    }

    public void setPassword(char[] password)
    {
        this.password = encrypt(password);
    }

    public char[] getNewPassword()
    {
        return decrypt(newPassword);
    }

    public void setNewPassword(char[] newPassword)
    {
        this.newPassword = encrypt(newPassword);
    }

    public boolean hasNewPassword()
    {
        // An empty new password counts as none.
        return newPassword != null && newPassword.length > 0;
    }

    /**
     * Sets every property of the table that has a default value (not empty) and is not set yet.
     */
    public void applyDefaults(DriverPropertyTable table)
    {
        for (int i = 0; i < table.getCount(); i++)
        {
            DriverPropertyInfo info = table.getPropertyAt(i);
            // Defaults for USER and PASSWORD are never applied, empty defaults are skipped, and a
            // value already set is kept.
            if (info.value != null && info.value.length() > 0 && getProperty(info.name) == null
                && !key(info.name).equals("USER") && !key(info.name).equals("PASSWORD"))
                setProperty(info.name, info.value);
        }
    }

    /**
     * Checks the properties against the table: a required property must be set (6011), and a
     * property with a list of choices must hold one of them, ignoring case (6012).
     */
    public void checkProperties(DriverPropertyTable table, ErrorFactory errorFactory)
        throws SQLException
    {
        for (int i = 0; i < table.getCount(); i++)
        {
            DriverPropertyInfo info = table.getPropertyAt(i);
            String k = key(info.name);
            // User and password are checked by their arrays, since the table never holds them; an
            // empty array counts as set.
            boolean set = k.equals("USER") ? user != null
                : k.equals("PASSWORD") ? password != null : getProperty(info.name) != null;
            // 08001 is the SQLState this method gives for both errors.
            if (info.required && !set)
                throw errorFactory.createException(6011, new String[] {info.name}, "08001");
            String value = getProperty(info.name);
            // Only a set value is checked, ignoring case: "TRUE" matches the choice "true".
            if (value != null && info.choices != null && info.choices.length > 0)
            {
                boolean found = false;
                for (int j = 0; j < info.choices.length && !found; j++)
                    found = value.equalsIgnoreCase(info.choices[j]);
                if (!found)
                    throw errorFactory.createException(6012, new String[] {info.name, value}, "08001");
            }
        }
    }
}
