package macromedia.jdbc.db2base;

/**
 * One row of a property list as getClientInfoProperties reports it: name, maximum length,
 * default value and description.
 */
public class DescriptorEntry {

	private static String footprint = "$Revision: #1 $";

	public String name;
	public Integer maxLength;
	public String defaultValue;
	public String description;

	public DescriptorEntry(String name, int maxLength, String defaultValue, String description) {
		this.name = name;
		// maxLength is boxed here, so a row carries it as an object even though the constructor
		// takes a plain int.
		this.maxLength = Integer.valueOf(maxLength);
		this.defaultValue = defaultValue;
		this.description = description;
	}
}
