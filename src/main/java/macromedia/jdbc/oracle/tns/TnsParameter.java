package macromedia.jdbc.oracle.tns;

import java.util.ArrayList;

/**
 * This class contains a parameter that may be contained in either the 
 * sqlnet.ora file or the tnsnames.ora file.
 */
public class TnsParameter
{
    private static String footprint = "$Revision: #1 $";
    
    /** The parameter name */
    String name = null;
    
    /** An array list of values for the parameter */
    ArrayList values = new ArrayList();
        
    /** 
     * Construct an instance of the class
     *
     * @param line the line that contains the TNS parameter
     */
    TnsParameter(String line)
    {
        // The line must contain '=' and have a non-empty value after it; otherwise the substring
        // or charAt calls throw.
        int index = line.indexOf('=');
        this.name = line.substring(0, index).trim();
        String value = line.substring(index+1).trim();
        if (value.charAt(0) != '(') 
        {
            this.values.add(value);
        } 
        else 
        {
            // Only top-level groups are collected, each without its own outer parens. For example,
            // "(A=1)(B=(C=2))" gives the values "A=1" and "B=(C=2)".
            int level = 0;
            int start = 0;
            int i = 0;
            while (i < value.length()) 
            {
                switch (value.charAt(i)) 
                {
                case '(':
                    level++;
                    if (level == 1)
                        // copy everything but parens
                        start = i + 1;
                    break;
                case ')':
                    level--;
                    if (level == 0) 
                    {
                        // copy everything but parens
                        String resource = value.substring(start, i).trim();
                        this.values.add(resource);
                    }
                }
                i++;
            }
        }
    }
    
    /** 
     * Check if the parameter matches a specified name
     */
    public boolean matchesName(String name)
    {
        return this.name.equalsIgnoreCase(name);
    }
    
    /**
     * Get an array list of values for the parameter
     * @return an array list of values
     */
    public ArrayList getValues()
    {
        return values;
    }
    
    /**
     * Get the first value for the parameter
     * @return first value
     */
    public String getFirstValue()
    {
        // This and the methods below expect at least one value; on an empty list they throw
        // IndexOutOfBoundsException.
        return (String) values.get(0);
    }
    
    /**
     * Check if the parameter is enabled.    Values indicating that the parameter
     * is enabled are "ON", "YES", and "true" (case insensitive)
     */
    public boolean isEnabled() 
    {
        String value = (String) values.get(0);
            
        if (value.equalsIgnoreCase("ON") || 
            value.equalsIgnoreCase("YES") || 
            value.equalsIgnoreCase("TRUE"))
            return true;
        else
            return false;
    }
    
    /**
     * Check if the first value for the parameter matches the input value
     * @return true if matches
     */
    public boolean matchesFirstValue(String value)
    {
        String firstValue = (String) values.get(0);
        return firstValue.equalsIgnoreCase(value);
    }
    
    /**
     * Strip the outer parentheses from a string value
     */
    static String stripOuterParens(String value) 
    {
        value = value.trim();
        // The first and last characters are removed together, and only when both are parens; the
        // parens are not checked to pair with each other.
        if (value.length() > 1 && value.charAt(0) == '(' && 
            value.charAt(value.length()-1) == ')') 
            value = value.substring(1, value.length()-1);
    
        return value;           
    }
}
