/*
 * Rebuilds an OracleDataSource from a JNDI Reference. After checking the reference's class name,
 * it creates an empty data source and passes each address that has content to setProperty.
 * setProperty calls the public one-argument setter of that name by reflection, converting the
 * string to String, int or boolean.
 */
package macromedia.jdbcx.oracle;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds an OracleDataSource from the JNDI Reference that BaseDataSource.getReference makes: each
 * address is passed to the data source's setter of the same name (setServerName for serverName,
 * ...), converted to the setter's parameter type.
 */
public class OracleDataSourceFactory implements ObjectFactory {

    private static String footprint = "$Revision: #1 $";

    public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable env) throws Exception {
        // Returning null rather than throwing tells JNDI this factory cannot build the object, so
        // other factories may be tried.
        if (!(refObj instanceof Reference))
            return null;
        Reference ref = (Reference) refObj;
        if (!OracleDataSource.class.getName().equals(ref.getClassName()))
            return null;
        OracleDataSource ds = new OracleDataSource();
        Enumeration addrs = ref.getAll();
        while (addrs.hasMoreElements()) {
            RefAddr addr = (RefAddr) addrs.nextElement();
            Object content = addr.getContent();
            if (content != null)
                setProperty(ds, addr.getType(), content.toString());
        }
        return ds;
    }

    private static void setProperty(OracleDataSource ds, String property, String value) throws Exception {
        // The address type gives the setter name, e.g. serverName gives setServerName and SID
        // gives setSID; an empty type makes charAt(0) throw.
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        Method[] methods = ds.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            // Setters with another parameter type are passed over, and a property with no matching
            // setter is dropped without error.
            if (!m.getName().equals(setter) || m.getParameterTypes().length != 1)
                continue;
            Class type = m.getParameterTypes()[0];
            if (type == String.class) {
                m.invoke(ds, new Object[] { value });
                return;
            }
            // A non-numeric int value throws NumberFormatException out of getObjectInstance; for
            // booleans, any text other than true, in any case, sets false.
            if (type == int.class) {
                m.invoke(ds, new Object[] { Integer.valueOf(value.trim()) });
                return;
            }
            if (type == boolean.class) {
                m.invoke(ds, new Object[] { Boolean.valueOf(value.trim()) });
                return;
            }
        }
    }
}
