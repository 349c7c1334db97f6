/*
 * Stand-in for xUtils3's org.xutils.ex.BaseException, the checked base of its exceptions.
 */
package org.xutils.ex;

import java.io.IOException;

public class BaseException extends IOException {
    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }
}
