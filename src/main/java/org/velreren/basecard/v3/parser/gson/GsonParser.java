/*
 * Shared Gson wrapper used by the card parsers; it builds one Gson instance and sends every parsed
 * Page through PageParserIntercepter so its cards and elements are linked before use.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;

public class GsonParser {

    private static GsonParser s_gsonParser;
    public Gson m_gsonObject;

    private GsonParser() {
        // Complex map keys are serialized as JSON arrays, output is indented, and characters such
        // as < and > are written without HTML escaping.
        m_gsonObject =
                new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public static synchronized GsonParser getInstance() {

        if (s_gsonParser == null) {
            synchronized (GsonParser.class) {
                if (s_gsonParser == null) {
                    s_gsonParser = new GsonParser();
                }
            }
        }

        return s_gsonParser;
    }

    /**
     * Parse errors are rethrown in debug builds so they surface; otherwise they yield null.
     */
    public <T> T parse(String jsonString, Class<T> entityClass) {
        T obj;
        try {
            obj = m_gsonObject.fromJson(jsonString, entityClass);
            // Compares the class with equals, so a subclass of Page is not passed to the
            // interceptor.
            if (entityClass.equals(Page.class)) {
                obj = PageParserIntercepter.handlePage(obj);
            }
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw ex;
            }
            obj = null;
        }

        return obj;
    }

    public String toJson(Object object) {

        return (m_gsonObject.toJson(object));

    }

}
