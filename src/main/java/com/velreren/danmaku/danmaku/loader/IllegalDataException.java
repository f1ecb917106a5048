/*
 * Checked exception for the danmaku loader package, with the four usual constructor forms.
 */
package com.velreren.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
     */
    private static final long serialVersionUID = 10441759254L;

    public IllegalDataException() {
    }
    
    public IllegalDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IllegalDataException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalDataException(Throwable throwable) {
        super(throwable);
    }

}
