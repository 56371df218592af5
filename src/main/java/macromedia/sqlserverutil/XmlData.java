package macromedia.sqlserverutil;

/**
 * The XML of a value, as text (an xml column or parameter).
 */
public class XmlData
{
    private static String footprint = "$Revision: #1 $";

    private final String text;

    public XmlData(String text)
    {
        this.text = text;
    }

    public String getString()
    {
        return text;
    }

    /**
     * Returns the XML text itself, so string concatenation shows the value.
     */
    public String toString()
    {
        return text;
    }
}
