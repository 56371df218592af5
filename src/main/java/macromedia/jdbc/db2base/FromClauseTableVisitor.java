package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.ObjectList;

/**
 * Visitor that accumulates the list of tables in the FROM clause
 *
 * WARNING: This class DOES NOT handle nested SELECT expressions
 * WARNING: This class CANNOT distinguish Table Names from Aliases
 *
 **/
public class FromClauseTableVisitor implements BaseSQLTreeTraversalVisitor 
{
    private static String footprint = "$Revision: #1 $";

    private int fromIndex;
    private ObjectList tableNames;

    /**
     * Parse, analyze, and record the table IDs referenced in the FROM clause
     *
     * @param  tree       The parsed tree representation of the SQL expressions
     * @param  exceptions Exception handling object
     **/
    protected void traverseFromClause ( SqlNode tree, ErrorFactory exceptions ) throws SQLException
    {
        SqlTreeWalker traversal = new SqlTreeWalker();
        // tableNames is not reset, so a visitor that has already recorded a FROM clause treats the
        // next FROM it sees as a second one and clears its list.
        fromIndex = 0;
        traversal.setErrorFactory( exceptions );
        traversal.setVisitor( this );
        traversal.traverse( tree );
    }

    /**
     * Returns the number of recorded table names.
     **/
    protected int getTableCount() 
    {
        // Zero means either that no FROM was seen or that a second FROM discarded the list.
        int count = 0;
        if( null != tableNames )
        {
            count = tableNames.size();
        }

        return count;
    }

    /**
     * Returns the recorded table name at the given index.
     **/
    protected String getTableName( int index )
    {
        // The index is zero-based. This throws NullPointerException when no list exists.
        return (String) tableNames.get(index);
    }

    /**
     * Implements the <code>BaseSQLTreeTraversalVisitor</code> interface
     **/
    public boolean visit( SqlNode node, int level ) throws SQLException
    {
        boolean visitChildren = true;      
        
        if( null != node.text )
        {
            // Type 1020 nodes and text starting with ';' are skipped and never recorded as table
            // names.
            if( ( node.type != 1020 ) 
                && ( node.text.charAt(0) != ';' ) )
            {
                if( node.text.equalsIgnoreCase("FROM") )
                {
                    // This only handles the top level FROM clause
                    if( null == tableNames )
                    {
                        tableNames  = new ObjectList();
                        fromIndex   = level;
                    }
                    else 
                    {
                        // A second FROM, such as one in a subquery, discards the results and stops
                        // descending. Callers then see a count of 0.
                        tableNames  = null;
                        visitChildren = false;
                    }
                }// found "FROM"
                else
                {
                    if( null != tableNames )
                    {
                        // A node at or above the FROM keyword's level ends the clause, and its
                        // children are not visited.
                        if( level <= fromIndex )
                        {
                            visitChildren = false;
                        }// if this is the end of the list
                        else
                        {
                            // Every text node under FROM is recorded, including commas, aliases
                            // and keywords.
                            tableNames.add( node.text );
                        }
                    }// if in the FROM clause
                }// within FROM clause
            }
        }// have a string..

        return visitChildren;
    }

}// class FromClauseTableVisitor
