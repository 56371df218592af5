package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.ObjectList;

/**
 * Visitor that searches through a parse tree looking for parameter
 * nodes and simply returning a list of them.
 **/
final class ParameterNodeCollector implements BaseSQLTreeTraversalVisitor 
{
    private static String footprint = "$Revision: #1 $";

    /** error handler */
    private ErrorFactory exceptions;

    /** output result */
    private ObjectList parameters;

    /**
     * Search for parameter nodes in a parse tree and return a list of them.
     * 
     * @param  node         The parse tree
     * @param  errorFactory error handler
     * @return list of parameter nodes or null if none found.
     */
    public ObjectList collectParameters(SqlNode node, ErrorFactory errorFactory)
        throws SQLException 
    {
        // Find all parameters in the tree
        SqlTreeWalker visitor;
        visitor = new SqlTreeWalker();
        // parameters is never reset, so a second call on the same object adds to the first call's
        // list.
        exceptions = errorFactory;

        visitor.setErrorFactory(errorFactory);
        visitor.setVisitor(this);
        visitor.traverse(node);

        return parameters;
    }

    /**
     * Overridden or integrated visitor method. Called on each node.
     *
     * @param    node the current node
     * @param    level the current visitor level, 1 is root node
     * 
     * @return    determine if to traverse children, or not...
     */
    public boolean visit(SqlNode node, int level)
        throws SQLException 
    {
        // Children are always visited, so nested parameter nodes are collected too.
        boolean status = true;

        // check if parameter node
        if (node.type == 1018) 
        {
            // create collection if necessary
            if (parameters == null) {
                parameters = new ObjectList();
            }

            // add node
            parameters.add ( node );
        }

        return status;
    }

}
