/*
 * Contract for converting one JSON object into a typed model.
 */
package org.teldetix.video.ivos.template.data;

import org.json.JSONObject;

public interface IDataParser<T> {
  T parse(JSONObject json);
}
