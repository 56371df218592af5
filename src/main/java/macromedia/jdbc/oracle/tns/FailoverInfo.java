/*
 * Parses the contents of a FAILOVER_MODE clause into a failover type, a method flag and a backup
 * service name. The text is wrapped back into a FAILOVER_MODE parameter so that TnsParameter can
 * split its parenthesised items.
 */
package macromedia.jdbc.oracle.tns;

/**
 * The FAILOVER_MODE of a connect descriptor: TYPE (1 none, 2 session, 3 select), METHOD
 * (1 = PRECONNECT, 0 = BASIC) and the BACKUP net service name.
 */
public class FailoverInfo
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Defaults stand when a clause is absent or its value is not recognised: type 1 and method 0,
     * while backupName stays null without BACKUP.
     */
    private int type = 1;
    private int preconnect = 0;
    private String backupName;

    /**
     * Reads the text inside FAILOVER_MODE=( ... ), e.g. "(TYPE=SELECT)(METHOD=BASIC)(BACKUP=b)".
     */
    FailoverInfo(String value)
    {
        TnsParameter mode = new TnsParameter("FAILOVER_MODE=" + value);
        for (int i = 0; i < mode.getValues().size(); i++)
        {
            String item = (String) mode.getValues().get(i);
            // Items without an equals sign are skipped rather than parsed as named parameters.
            if (item.indexOf('=') == -1)
                continue;
            TnsParameter p = new TnsParameter(item);
            if (p.matchesName("TYPE"))
            {
                if (p.matchesFirstValue("SESSION"))
                    type = 2;
                else if (p.matchesFirstValue("SELECT"))
                    type = 3;
            }
            else if (p.matchesName("METHOD"))
                preconnect = p.matchesFirstValue("PRECONNECT") ? 1 : 0;
            else if (p.matchesName("BACKUP"))
                backupName = p.getFirstValue();
        }
    }

    public int getType()
    {
        return type;
    }

    public int getPreconnect()
    {
        return preconnect;
    }

    public String getBackupName()
    {
        return backupName;
    }
}
