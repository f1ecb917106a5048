package com.norvabex.player.programsmanager;

/** A call reached a preload list that the engine has already released. */
public class ProgramsManagerInvalidException extends Exception {

    public ProgramsManagerInvalidException() {
    }

    public ProgramsManagerInvalidException(String message) {
        super(message);
    }
}
