package macromedia.jdbc.sybasebase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The properties of one connection, from the URL, the caller's Properties and the driver's
 * defaults. Names are kept upper-cased, so lookups ignore case. User and password are kept as
 * char arrays (under USER and PASSWORD), never as strings; getProperty does not return them.
 */
public class ConnectionProperties extends Properties
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Whether the connection refuses the optional JDBC calls (BaseImplStatement.setCursorName);
     * no connection option of this driver sets it.
     */
    public boolean interfaceRestricted;

    public ConnectionProperties()
    {
    }

    /** A copy of the chars; the caller may clear its array afterwards. */
    public static char[] encode(char[] chars)
    {
        // Both methods copy, so clearing the caller's array or the returned array never touches
        // the stored value.
        return chars == null ? null : chars.clone();
    }

    public static char[] decode(char[] chars)
    {
        return chars == null ? null : chars.clone();
    }

    public synchronized Object setProperty(String name, String value)
    {
        // Keys are trimmed and upper-cased both when stored and when read, so "user ", "User" and
        // "USER" are one key. A null name throws NullPointerException, as does a null value for
        // USER or PASSWORD.
        String key = name.trim().toUpperCase();
        if (key.equals("USER") || key.equals("PASSWORD"))
            return put(key, encode(value.toCharArray()));
        return put(key, value);
    }

    public String getProperty(String name)
    {
        Object value = get(name.trim().toUpperCase());
        // USER and PASSWORD hold char arrays, so this returns null for them.
        return (value instanceof String) ? (String) value : null;
    }

    /** The property as a number; 0 when it is not set or not a number. */
    public int getIntProperty(String name)
    {
        String value = getProperty(name);
        if (value == null)
            return 0;
        try
        {
            // The value is trimmed first, so " 30 " gives 30. "30s", or a number outside the int
            // range, gives 0.
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public char[] getUser()
    {
        return decode((char[]) get("USER"));
    }

    public void setUser(char[] user)
    {
        put("USER", encode(user));
    }

    public boolean hasPassword()
    {
        return get("PASSWORD") != null;
    }

    public char[] getPassword()
    {
        return decode((char[]) get("PASSWORD"));
    }

    public void setPassword(char[] password)
    {
        put("PASSWORD", encode(password));
    }

    /** Fills every property of the driver's list that is not set with the list's default. */
    public void applyDefaults(DriverPropertyList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            DriverPropertyInfo info = list.getPropertyAt(i);
            // The default goes in only when the upper-cased name is absent and the list gives a
            // default. A property with no default stays unset.
            String key = info.name.toUpperCase();
            if (info.value != null && !containsKey(key))
                setProperty(key, info.value);
        }
    }

    /**
     * Checks the properties against the driver's list: a required property must be set, and a
     * property with a list of choices must hold one of them (case does not matter).
     */
    public void validate(DriverPropertyList list, ErrorFactory errorFactory) throws SQLException
    {
        for (int i = 0; i < list.size(); i++)
        {
            DriverPropertyInfo info = list.getPropertyAt(i);
            String key = info.name.toUpperCase();
            // Required means present. USER and PASSWORD count once setUser or setPassword has
            // stored them.
            if (info.required && !containsKey(key))
                throw errorFactory.createException(6001, new String[] {"missing property " + info.name}, "08001");
            // getProperty returns null for USER and PASSWORD, so their choices are never checked.
            String value = getProperty(key);
            if (value != null && info.choices != null && info.choices.length > 0)
            {
                boolean found = false;
                for (int c = 0; c < info.choices.length && !found; c++)
                    found = info.choices[c].equalsIgnoreCase(value);
                if (!found)
                    throw errorFactory.createException(6001, new String[] {"invalid value " + value + " of " + info.name}, "08001");
            }
        }
    }
}
