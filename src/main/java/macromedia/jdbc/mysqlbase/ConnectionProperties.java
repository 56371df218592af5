package macromedia.jdbc.mysqlbase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The properties of one connection, from the URL, the caller's Properties and the driver's
 * defaults. Names are kept upper-cased, so lookups ignore case. User, password and new password
 * are kept as char arrays (under USER, PASSWORD, NEWPASSWORD), never as strings; getProperty
 * does not return them.
 */
public class ConnectionProperties extends Properties
{
    private static String footprint = "$Revision: #1 $";

    public ConnectionProperties()
    {
    }

    /** A copy of the chars; the caller may clear its array afterwards. */
    public static char[] encode(char[] chars)
    {
        // The copy keeps the stored array apart from the caller's, so clearing one leaves the
        // other intact.
        return chars == null ? null : chars.clone();
    }

    public static char[] decode(char[] chars)
    {
        return chars == null ? null : chars.clone();
    }

    public synchronized Object setProperty(String name, String value)
    {
        // Names are trimmed and upper-cased, so " user " and "User" both end up as USER.
        String key = name.trim().toUpperCase();
        // Credentials are stored as char arrays. Properties.getProperty returns null for
        // non-String values, so getProperty never hands them out.
        if (key.equals("USER"))
            return put(key, encode(value.toCharArray()));
        if (key.equals("PASSWORD"))
            return put(key, encode(value.toCharArray()));
        if (key.equals("NEWPASSWORD"))
            return put(key, encode(value.toCharArray()));
        return put(key, value);
    }

    public String getProperty(String name)
    {
        // Lookups use the same trim and upper-case as storing, so any case finds the property.
        return super.getProperty(name.trim().toUpperCase());
    }

    public String getValue(String name)
    {
        return getProperty(name);
    }

    public void setValue(String name, String value)
    {
        // Null values are skipped, so an earlier value stays in place.
        if (value != null)
            setProperty(name, value);
    }

    /** The property as a number; 0 when it is not set or not a number. */
    public int getIntProperty(String name)
    {
        String value = getProperty(name);
        if (value == null)
            return 0;
        try
        {
            // The value is trimmed, so " 42 " gives 42. "4.2" or an overflowing number gives 0,
            // which is the same result as an unset property.
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public synchronized Object remove(Object name)
    {
        // Removal uses the same key form as storing. A name that is not a String fails the cast.
        return super.remove(((String) name).trim().toUpperCase());
    }

    /** Adds the caller's properties; user and password go to their char arrays. */
    public void addProperties(Properties props)
    {
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            String value = props.getProperty(name);
            // Properties.getProperty gives null for non-String values, so those entries are not
            // copied.
            if (value != null)
                setProperty(name, value);
        }
    }

    public char[] getUser()
    {
        // The caller gets a copy and may clear it without touching the stored user.
        return decode((char[]) get("USER"));
    }

    public void setUser(char[] user)
    {
        put("USER", encode(user));
    }

    public char[] getPassword()
    {
        return decode((char[]) get("PASSWORD"));
    }

    public void setPassword(char[] password)
    {
        put("PASSWORD", encode(password));
    }

    public char[] getNewPassword()
    {
        return decode((char[]) get("NEWPASSWORD"));
    }

    public void setNewPassword(char[] password)
    {
        put("NEWPASSWORD", encode(password));
    }

    /** Fills every property of the driver's table that is not set with the table's default. */
    public void applyDefaults(DriverPropertyTable table)
    {
        int count = table.getPropertyCount();
        for (int i = 0; i < count; i++)
        {
            DriverPropertyInfo info = table.getPropertyAt(i);
            // Keys are compared upper-cased, which matches how setProperty stores them.
            String key = info.name.toUpperCase();
            // Properties with no default value are left unset.
            if (info.value != null && !containsKey(key))
                setProperty(key, info.value);
        }
    }

    /**
     * Checks the properties against the driver's table: a required property must be set, and a
     * property with a list of choices must hold one of them (case does not matter).
     */
    public void validate(DriverPropertyTable table, ErrorFactory errorFactory) throws SQLException
    {
        int count = table.getPropertyCount();
        for (int i = 0; i < count; i++)
        {
            DriverPropertyInfo info = table.getPropertyAt(i);
            String key = info.name.toUpperCase();
            // A set property counts as present even when its value is empty.
            if (info.required && !containsKey(key))
                throw errorFactory.createException(6011, new String[] {info.name}, "08001");
            String value = getProperty(key);
            if (value != null && info.choices != null)
            {
                boolean found = false;
                for (int c = 0; c < info.choices.length && !found; c++)
                    found = info.choices[c].equalsIgnoreCase(value.trim());
                if (!found)
                    throw errorFactory.createException(6012, new String[] {info.name, value}, "08001");
            }
        }
    }
}
