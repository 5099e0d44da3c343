/*
 * There are no setters or constructor, so the values arrive through reflection; a body without a
 * code reads 0.
 */
package com.elnerix.prasso.models.aqc;

/**
 * Error body of the test endpoints, {"code":..., "message":...}. Callers name it fully qualified
 * because of java.lang.Error.
 */
public class Error {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
