package org.velreren.basecore.card.parser;

/**
 * Reads the tabs of a card (its tabs_list, which the pad client shows as a tab row): each tab's
 * title item, as TabItemParser does.
 */
public class GpadTabsParser extends TabItemParser {

    public GpadTabsParser(ParserHolder holder) {
        super(holder);
    }
}
