package org.velreren.net.entity;

/**
 * A body of JSON text.
 */
public class JsonBody extends StringBody {

    public JsonBody(String json) {
        super(json, "application/json; charset=UTF-8");
    }
}
