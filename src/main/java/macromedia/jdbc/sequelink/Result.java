/*
 * Tracks the kind of a statement's current result and hands it out once through getNextResultType,
 * mapping internal codes 0 to 3 onto the RESULT_ constants. setResult loads a new code and row
 * count and re-arms the one-shot flag. Once an end code has been reported, isEnd latches and later
 * setResult calls are ignored.
 */
package macromedia.jdbc.sequelink;

class Result
{
    static final int RESULT_ROWCOUNT = 100;
    static final int RESULT_RESULTSET = 101;
    static final int RESULT_UNKNOWN = 102;
    static final int RESULT_END = 103;
    static final int RESULT_NEED_NEXTRESULT = 104;
    private int resultType;
    private int rowCount;
    private boolean isResultTypeReturned;
    private boolean isEnd;

    void setResult(int resultType, int rowCount)
    {
        if (this.isEnd) {
            return;
        }
        this.resultType = resultType;
        this.rowCount = rowCount;
        this.isResultTypeReturned = false;
    }

    int getRowCount()
    {
        return this.rowCount;
    }

    boolean isResultSet()
    {
        return this.resultType == 1;
    }

    /**
     * Reports the end for internal code 3 even before getNextResultType has latched isEnd.
     */
    boolean isEnd()
    {
        return this.resultType == 3 || this.isEnd;
    }

    /**
     * Example: after setResult(0, 5), the first call returns RESULT_ROWCOUNT and later calls
     * return RESULT_NEED_NEXTRESULT until setResult runs again. Code 3 returns RESULT_END and
     * latches isEnd.
     */
    int getNextResultType()
    {
        if (this.isEnd) {
            return RESULT_END;
        }
        if (this.isResultTypeReturned) {
            return RESULT_NEED_NEXTRESULT;
        }
        if (this.resultType == 1) {
            this.isResultTypeReturned = true;
            return RESULT_RESULTSET;
        }
        if (this.resultType == 0) {
            this.isResultTypeReturned = true;
            return RESULT_ROWCOUNT;
        }
        if (this.resultType == 2) {
            this.isResultTypeReturned = true;
            return RESULT_UNKNOWN;
        }
        if (this.resultType == 3) {
            this.isEnd = true;
            return RESULT_END;
        }
        this.isResultTypeReturned = true;
        return RESULT_UNKNOWN;
    }
}
