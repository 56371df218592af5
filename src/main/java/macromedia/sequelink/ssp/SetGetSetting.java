package macromedia.sequelink.ssp;

/**
 * A setting changed and read back in one request (SET-GET SETTINGS): the server answers with the
 * value now in force, stored in info.
 */
public class SetGetSetting {

    /**
     * Not set by the constructor; it holds the value the server reports as now in force for this
     * setting.
     */
    public SetSetting setting;
    /**
     * Stays null until something assigns the server's answer.
     */
    public Object info;

    public SetGetSetting(SetSetting setting) {
	this.setting = setting;
    }
}
