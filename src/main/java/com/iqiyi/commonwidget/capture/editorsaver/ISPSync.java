package com.iqiyi.commonwidget.capture.editorsaver;

import java.util.List;

/**
 * Stores a list of T under a string key, either as raw JSON or as a typed list.
 */
public interface ISPSync<T> {
    /**
     * return data as JSON from SP
     */
    String getMaterialsAsJson(String key);

    /**
     * save data as JSON to SP
     */
    void setMaterialsFromJson(String key, String json);

    /**
     * return data List<T> from SP
     */
    List<T> getMaterials(String key);


    /**
     * set data List<T> to SP
     */
    void setMaterials(String key, List<T> materials);

}
