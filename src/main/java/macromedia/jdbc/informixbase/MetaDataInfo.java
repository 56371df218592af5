package macromedia.jdbc.informixbase;

/**
 * The options a database metadata object is created with (BaseClassCreator.createDatabaseMetaData;
 * printVersion passes none). BaseDatabaseMetaData only keeps it, so it declares no member.
 */
public interface MetaDataInfo
{
}
