/*
 * Stand-in for xUtils3's org.xutils.ex.DbException: a failed database operation.
 */
package org.xutils.ex;

public class DbException extends BaseException {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
