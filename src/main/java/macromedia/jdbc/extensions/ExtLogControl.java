package macromedia.jdbc.extensions;

/**
 * Turns the logging of a wrapped connection on and off.
 */
public interface ExtLogControl {

	public void setEnableLogging(boolean enable);
	/**
	 * Reports the state setEnableLogging last set.
	 */
	public boolean getEnableLogging();
}
