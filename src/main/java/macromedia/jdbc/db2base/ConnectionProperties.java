package macromedia.jdbc.db2base;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The properties of one connection, from the URL, the caller's Properties and the driver's
 * defaults. Names are kept upper-cased, so lookups ignore case. User, password and new password
 * are kept as char arrays (under USER, PASSWORD, NEWPASSWORD), never as strings; getProperty does
 * not return them.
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
        return chars == null ? null : chars.clone();
    }

    public static char[] decode(char[] chars)
    {
        // Also returns a copy, so a caller that clears the result leaves the stored chars intact.
        return chars == null ? null : chars.clone();
    }

    public synchronized Object setProperty(String name, String value)
    {
        // Names are trimmed and upper-cased, so " user " and "User" set the same key. A null name
        // or value throws NullPointerException, since a Hashtable takes no nulls.
        String key = name.trim().toUpperCase();
        if (key.equals("USER") || key.equals("PASSWORD") || key.equals("NEWPASSWORD"))
            return put(key, encode(value.toCharArray()));
        return put(key, value);
    }

    public String getProperty(String name)
    {
        Object value = get(name.trim().toUpperCase());
        // Credentials are stored as char arrays, so USER, PASSWORD and NEWPASSWORD read as null
        // here even when set.
        return (value instanceof String) ? (String) value : null;
    }

    /** Adds the caller's properties; user and password go to their char arrays. */
    public void addProperties(Properties props)
    {
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            // propertyNames also lists the defaults of props. A value that is not a string reads
            // as null and is skipped, since setProperty would throw on it.
            String value = props.getProperty(name);
            if (value != null)
                setProperty(name, value);
        }
    }

    public void setUser(char[] user)
    {
        put("USER", encode(user));
    }

    public void setPassword(char[] password)
    {
        put("PASSWORD", encode(password));
    }

    public void setNewPassword(char[] newPassword)
    {
        put("NEWPASSWORD", encode(newPassword));
    }

    public char[] getPasswordChars()
    {
        // Returns a fresh copy on each call, or null when no password was given.
        return decode((char[]) get("PASSWORD"));
    }

    /** Whether a user id was given. */
    public boolean hasCredentials()
    {
        return get("USER") != null;
    }

    /** The user id as UTF-8 bytes (empty when none was given). */
    public byte[] getCredentialBytes()
    {
        char[] user = (char[]) get("USER");
        if (user == null)
            return new byte[0];
        // The byte length can exceed the char count: a user id "aü" gives 3 bytes.
        return new String(user).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The options the socket layer reads (trace, linger and SSL settings, by upper-case name). */
    public Properties getSocketOptions()
    {
        // Returns this object itself, not a copy, so changes made through the result change these
        // properties.
        return this;
    }

    /** Whether the protocol trace (DDTDBG.PROTOCOLTRACEENABLE) is switched on. */
    public boolean isProtocolTraceOn()
    {
        // getProperty upper-cases the name. An unset value reads as off, and only "true", in any
        // case, turns the trace on.
        return "true".equalsIgnoreCase(getProperty("DDTDBG.PROTOCOLTRACEENABLE"));
    }

    /** Gives every property of the driver's table that is not set its default value. */
    public void applyPropertyTable(DriverPropertyTable table)
    {
        DriverPropertyInfo[] infos = table.getAllProperties();
        for (int i = 0; i < infos.length; i++)
        {
            DriverPropertyInfo info = infos[i];
            // Only entries with a default are applied. A name already present keeps its value,
            // credentials included.
            if (info.value != null && !containsKey(info.name.toUpperCase()))
                setProperty(info.name, info.value);
        }
    }

    /**
     * Checks the values against the driver's table: a required property must be set, and a
     * property with a list of choices must hold one of them (in any case).
     */
    public void validate(DriverPropertyTable table, ErrorFactory errors) throws SQLException
    {
        DriverPropertyInfo[] infos = table.getAllProperties();
        for (int i = 0; i < infos.length; i++)
        {
            DriverPropertyInfo info = infos[i];
            String key = info.name.toUpperCase();
            if (!containsKey(key))
            {
                // A credential counts as present here, although getProperty returns null for it.
                if (info.required)
                    throw errors.createException(6069, new String[] { info.name });
                continue;
            }
            // This is null for credentials, so their choices are never checked.
            String value = getProperty(key);
            if (value != null && info.choices != null && info.choices.length > 0)
            {
                boolean found = false;
                // The value is trimmed but the choice is not, and case is ignored, so " YES "
                // matches "yes".
                for (int c = 0; c < info.choices.length && !found; c++)
                    found = info.choices[c].equalsIgnoreCase(value.trim());
                if (!found)
                    throw errors.createException(6069, new String[] { info.name });
            }
        }
    }
}
