package macromedia.sqlserverutil;

/**
 * Marks the package whose folder holds the codec resources (transliteration.properties and the
 * code page tables); loaders resolve resource names relative to this class.
 */
public class ResourceAnchor
{
  /**
   * Moving this class moves where the codec resources are looked up.
   */
  private static String footprint = "$Revision: #1 $";
}
