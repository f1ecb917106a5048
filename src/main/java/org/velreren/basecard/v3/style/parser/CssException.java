package org.velreren.basecard.v3.style.parser;

/**
 * CSS text that CssTokener cannot read (its syntax error, with where the tokener stood).
 */
public class CssException extends Exception {

    public CssException(String message) {
        super(message);
    }
}
