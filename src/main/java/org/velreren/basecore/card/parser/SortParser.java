package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.Sort;

/**
 * Reads a sort choice of a card (it carries no values of its own).
 */
public class SortParser extends JsonParser<Sort> {

    public SortParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Sort newInstance() {
        return new Sort();
    }

    @Override
    public Sort parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Sort && jsonObject != null) {
            Sort target = (Sort) targetObject;

            return target;
        }
        return null;
    }
}
