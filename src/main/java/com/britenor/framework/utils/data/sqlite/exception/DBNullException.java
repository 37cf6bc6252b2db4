/*
 * Checked exception that the data cache calls declare. Each constructor passes its optional
 * message and cause to Exception, so the class adds no state of its own.
 */
package com.britenor.framework.utils.data.sqlite.exception;

public class DBNullException extends Exception {

    private static final long serialVersionUID = 1L;

    public DBNullException() {
        super();
    }

    public DBNullException(String detailMessage) {
        super(detailMessage);
    }

    public DBNullException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DBNullException(Throwable throwable) {
        super(throwable);
    }

}
