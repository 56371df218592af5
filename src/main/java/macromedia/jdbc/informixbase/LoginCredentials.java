package macromedia.jdbc.informixbase;

/**
 * What a login sends besides the user and password: the answer to a server challenge, when
 * the connection has one. The login erases the characters it is given once they are sent.
 */
public class LoginCredentials
{
	private static String footprint = "$Revision: #1 $";

	private char[] challenge;

	public void setChallenge(char[] answer)
	{
		// The array is kept without copying, so later changes the caller makes to it show up here
		// as well.
		challenge = answer;
	}

	/** The challenge answer, or null when the login sends none. */
	public char[] getChallenge()
	{
		return challenge;
	}
}
