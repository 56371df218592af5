/*
 * Collects JDBC DriverPropertyInfo entries in a hashtable keyed by the upper-cased property name,
 * so lookups ignore case and adding a name again replaces the earlier entry. Positional access and
 * toArray walk the key enumeration, so their order is the hashtable's own, not the order in which
 * properties were added.
 */
package macromedia.jdbc.sybasebase;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class DriverPropertyList
{
    private static String footprint = "$Revision: #1 $";

    private Hashtable properties = new Hashtable();

    public int size()
    {
        return properties.size();
    }

    public void addProperty(String strName, String strDescription,
        String strValue, String[] aChoices, boolean bRequired)
    {
        DriverPropertyInfo dpInfo = new DriverPropertyInfo(strName, strValue);
        dpInfo.description = strDescription;
        dpInfo.choices = aChoices;
        dpInfo.required = bRequired;
        // Upper-casing here and in getProperty makes "user" and "USER" the same entry.
        String key = strName.toUpperCase();

        try
        {
            properties.put(key, dpInfo);
        }
        catch(NullPointerException ex)
        {
        }
    }

    public DriverPropertyInfo getProperty(String strName)
    {
        String key = strName.toUpperCase();
        DriverPropertyInfo dpInfo =
            (DriverPropertyInfo) properties.get(key);

        return dpInfo;
    }

    public DriverPropertyInfo getPropertyAt(int i)
    {
        DriverPropertyInfo dpInfo = null;
        String strKey = null;

        Enumeration e = properties.keys();

        try
        {
            // Advancing i+1 times leaves the key at index i; for example, i=2 reads three keys and
            // keeps the third. An index past the end raises NoSuchElementException, which gives
            // null.
            for (int index = 0; index < i + 1; index++)
            {
                strKey = (String)e.nextElement();
            }
            dpInfo = getProperty(strKey);
        }
        catch(NoSuchElementException ex)
        {
            dpInfo = null;
        }

        return dpInfo;
    }

    public DriverPropertyInfo[] toArray()
    {
        int s = properties.size();
        DriverPropertyInfo[] d = new DriverPropertyInfo[s];

        // Each getPropertyAt call restarts the enumeration from the first key.
        for (int i = 0; i < s; i++)
        {
            DriverPropertyInfo dpInfo = getPropertyAt(i);
            d[i] = dpInfo;
        }

        return d;
    }
}
