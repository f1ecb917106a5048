package org.velreren.android.pingback.internal.schema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pingback schema the BI side declares: a version and its events. Read from JSON:
 * <pre>{"version":"12","events":{"20":{"url":"http://...","fields":[{"name":"rpage","type":"string"},"block"]}}}</pre>
 */
public final class Schema {
    private final String mVersion;
    private final Map<String, SchemaEvent> mEvents;

    private Schema(String version, Map<String, SchemaEvent> events) {
        mVersion = version;
        mEvents = events;
    }

    @NonNull
    public static Schema parse(@NonNull String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, SchemaEvent> events = new HashMap<>();
        JSONObject eventsJson = root.optJSONObject("events");
        if (eventsJson != null) {
            Iterator<String> names = eventsJson.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject eventJson = eventsJson.getJSONObject(name);
                Map<String, FieldInfo> fields = new LinkedHashMap<>();
                JSONArray fieldsJson = eventJson.optJSONArray("fields");
                if (fieldsJson != null) {
                    for (int i = 0; i < fieldsJson.length(); i++) {
                        JSONObject field = fieldsJson.optJSONObject(i);
                        String fieldName = field != null ? field.optString("name") : fieldsJson.optString(i);
                        if (!fieldName.isEmpty()) {
                            fields.put(fieldName, new FieldInfo(fieldName, field != null ? field.optString("type", "string") : "string"));
                        }
                    }
                }
                events.put(name, new SchemaEvent(name, eventJson.optString("url"), fields));
            }
        }
        return new Schema(root.optString("version"), events);
    }

    public String version() {
        return mVersion;
    }

    @Nullable
    public SchemaEvent findEvent(@Nullable String name) {
        return name == null ? null : mEvents.get(name);
    }
}
