package org.velreren.basecard.v3.parser.gson;

/**
 * Card data that completes itself once the page parser has filled its fields and links.
 */
public interface IAfterParser {

    void afterParser();
}
