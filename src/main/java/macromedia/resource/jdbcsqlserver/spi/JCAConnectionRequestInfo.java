package macromedia.resource.jdbcsqlserver.spi;

import javax.resource.spi.ConnectionRequestInfo;

/**
 * The user and password an application asked for a connection with.
 */
public class JCAConnectionRequestInfo implements ConnectionRequestInfo
{
    private static String footprint = "$Revision: #1 $";

    final String user;
    final String password;

    public JCAConnectionRequestInfo(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof JCAConnectionRequestInfo))
            return false;
        JCAConnectionRequestInfo other = (JCAConnectionRequestInfo) o;
        return JCAUtil.isEqual(user, other.user) && JCAUtil.isEqual(password, other.password);
    }

    public int hashCode()
    {
        return ((user == null) ? 0 : user.hashCode()) * 31 + ((password == null) ? 0 : password.hashCode());
    }
}
