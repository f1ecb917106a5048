package com.velreren.acg.reader.lightning;

/**
 * Hands out the engine the reader runs on: the one BookHelper was given (setEngine).
 */
public class ReaderManager {

    public static ReaderEngine getEngine() {
        return BookHelper.engine;
    }
}
