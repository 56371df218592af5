/*
 * Parses a tnsnames entry into one TnsParameter per DESCRIPTION; resolve then expands each
 * description into TnsEndpoints, one per address, appended in description order. create refuses an
 * entry with no usable DESCRIPTION as error 7023 naming the service. resolve reads ADDRESS and
 * ADDRESS_LIST clauses, LOAD_BALANCE, SDU and CONNECT_DATA separately for each description, so
 * each description carries its own connect data and SDU.
 */
package macromedia.jdbc.oracle.tns;

import java.sql.SQLException;
import java.util.ArrayList;

import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * A net service name entry of a tnsnames file: one DESCRIPTION, or a DESCRIPTION_LIST of them,
 * each with its addresses (ADDRESS, ADDRESS_LIST), LOAD_BALANCE, SDU and CONNECT_DATA.
 */
public class TnsEntry
{
    private static String footprint = "$Revision: #1 $";

    /** One TnsParameter per DESCRIPTION. */
    private ArrayList descriptions = new ArrayList();

    /**
     * Parses the entry text (the value after "name =", outer parens removed).
     */
    public static TnsEntry create(String serviceName, String entry, ErrorFactory errorFactory)
        throws SQLException
    {
        TnsEntry result = new TnsEntry();
        try
        {
            // A top level that is neither DESCRIPTION_LIST nor DESCRIPTION leaves the list empty,
            // which ends in the error below.
            TnsParameter top = new TnsParameter(entry);
            if (top.matchesName("DESCRIPTION_LIST"))
            {
                for (int i = 0; i < top.getValues().size(); i++)
                {
                    TnsParameter p = new TnsParameter((String) top.getValues().get(i));
                    if (p.matchesName("DESCRIPTION"))
                        result.descriptions.add(p);
                }
            }
            else if (top.matchesName("DESCRIPTION"))
            {
                result.descriptions.add(top);
            }
        }
        catch (RuntimeException e)
        {
            // A runtime failure while parsing discards descriptions already collected, so a
            // malformed entry is reported as 7023 just like an empty one.
            result.descriptions.clear();
        }
        if (result.descriptions.size() == 0)
            throw errorFactory.createErrorWithArgs(7023, new String[] { serviceName }, "08001");
        return result;
    }

    /**
     * Adds one TnsEndpoint per address of the entry to endpoints, description by description.
     * Where LOAD_BALANCE is on, the addresses of a description start at random modulo their
     * count.
     */
    public void resolve(int random, ArrayList endpoints, String serviceName, ErrorFactory errorFactory)
        throws SQLException
    {
        for (int d = 0; d < descriptions.size(); d++)
        {
            TnsParameter description = (TnsParameter) descriptions.get(d);
            ArrayList addresses = new ArrayList();
            TnsEndpoint.ConnectData connectData = new TnsEndpoint.ConnectData();
            boolean loadBalance = false;
            // SDU defaults to 8192 for each description; a value outside 512 to 32767, or one that
            // is not a number, is ignored and the default kept.
            int sdu = 8192;
            for (int i = 0; i < description.getValues().size(); i++)
            {
                String item = (String) description.getValues().get(i);
                if (item.indexOf('=') == -1)
                    continue;
                TnsParameter p = new TnsParameter(item);
                // value is the text after the first equals sign, the form that TnsProtocol.parse
                // and ConnectData.parse expect.
                String value = item.substring(item.indexOf('=') + 1).trim();
                if (p.matchesName("ADDRESS"))
                    addresses.add(TnsProtocol.parse(value));
                else if (p.matchesName("ADDRESS_LIST"))
                    addAddressList(p, addresses);
                else if (p.matchesName("LOAD_BALANCE"))
                    loadBalance = p.isEnabled();
                else if (p.matchesName("SDU"))
                {
                    try
                    {
                        int size = Integer.parseInt(p.getFirstValue());
                        if (size >= 512 && size <= 32767)
                            sdu = size;
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
                else if (p.matchesName("CONNECT_DATA"))
                    connectData = TnsEndpoint.ConnectData.parse(value);
            }
            int n = addresses.size();
            // Rotation start: with LOAD_BALANCE on, three addresses and random 7, first is 7 % 3 =
            // 1 and the order is 1, 2, 0; without load balancing the file order is kept.
            int first = (loadBalance && n > 0) ? random % n : 0;
            for (int i = 0; i < n; i++)
            {
                TnsProtocol address = (TnsProtocol) addresses.get((first + i) % n);
                // All endpoints of one description share the same ConnectData object and SDU.
                endpoints.add(new TnsEndpoint(address, connectData, sdu));
            }
        }
        // The check is on the whole endpoints list, so entries already in it before this call also
        // prevent the error.
        if (endpoints.size() == 0)
            throw errorFactory.createErrorWithArgs(7023, new String[] { serviceName }, "08001");
    }

    /**
     * Collects only the ADDRESS items of an ADDRESS_LIST; any other item inside the list,
     * LOAD_BALANCE included, is ignored.
     */
    private static void addAddressList(TnsParameter list, ArrayList addresses)
    {
        for (int i = 0; i < list.getValues().size(); i++)
        {
            String item = (String) list.getValues().get(i);
            if (item.indexOf('=') == -1)
                continue;
            TnsParameter p = new TnsParameter(item);
            if (p.matchesName("ADDRESS"))
                addresses.add(TnsProtocol.parse(item.substring(item.indexOf('=') + 1).trim()));
        }
    }
}
