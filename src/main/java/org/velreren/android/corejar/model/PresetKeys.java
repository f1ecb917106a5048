/*
 * Parses one preset string shaped like "id,keys:name" into categoryId, a list of keys and
 * categoryName. The first comma ends the id, and the first colon after it splits the keys from the
 * name. Keys split on "~" or ",", with "|" as an extra separator, so "12,a~b|c:Movies" gives "12",
 * [a, b, c] and "Movies".
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.StringUtils;

public class PresetKeys implements Serializable{
    public String  presetKeysStr;
    public String categoryId = "";
    public String categoryName = "";
    public List<String> presetKeys = new ArrayList<>();
    
    public PresetKeys(){}
    
    public PresetKeys(String presetKeysStr){
        this.presetKeysStr = presetKeysStr;
        initPresetKeys(presetKeysStr);
    }
    
    /**
     * split the keystr to get the category id, the keys and the category name
     */
    public void initPresetKeys(String allPresetKeysStr){
        // These locals shadow the presetKeysStr field, which this method never updates.
        String presetKeysStr = null;
        String categoryID = null;
        String categoryName = null;
        if(presetKeys == null){
            presetKeys = new ArrayList<>();
        }
        // Keys are cleared on every call, but categoryId and categoryName are overwritten only by
        // non-empty parsed values, so a reused object can keep its old id or name.
        presetKeys.clear();
        if(!StringUtils.isEmpty(allPresetKeysStr)){
            int index = allPresetKeysStr.indexOf(",");
            if(index > 0){
                categoryID = allPresetKeysStr.substring(0, index);
                if(index+1 != allPresetKeysStr.length()){
                    allPresetKeysStr = allPresetKeysStr.substring(index+1);
                    index = allPresetKeysStr.indexOf(":");
                    // A trailing colon matches none of these branches, so "12,a:" yields only the
                    // id.
                    if(index > 0 && index+1 != allPresetKeysStr.length()){
                        presetKeysStr = allPresetKeysStr.substring(0, index);
                        categoryName = allPresetKeysStr.substring(index+1);
                    }else if(index == 0){
                        categoryName = allPresetKeysStr.substring(index+1);
                    }else if(index < 0){
                        presetKeysStr = allPresetKeysStr;
                    }
                }
            }else if(index == 0){
                // With a leading comma there is no id, and text without a colon becomes the name
                // rather than keys; ",Movies" sets only categoryName.
                if(index+1 != allPresetKeysStr.length()){
                    allPresetKeysStr = allPresetKeysStr.substring(index+1);
                    index = allPresetKeysStr.indexOf(":");
                    if(index > 0 && index+1 != allPresetKeysStr.length()){
                        presetKeysStr = allPresetKeysStr.substring(0, index);
                        categoryName = allPresetKeysStr.substring(index+1);
                    }else if(index == 0){
                        categoryName = allPresetKeysStr.substring(index+1);
                    }else if(index < 0){
                        categoryName = allPresetKeysStr;
                    }
                }
            }else {
                // With no comma, the colon separates id from name, as in "12:Movies", and a bare
                // "12" becomes the id alone.
                index = allPresetKeysStr.indexOf(":");
                if(index > 0 && index+1 != allPresetKeysStr.length()){
                    categoryID = allPresetKeysStr.substring(0, index);
                    categoryName = allPresetKeysStr.substring(index+1);
                }else if(index == 0){
                    categoryName = allPresetKeysStr.substring(index+1);
                }else if(index < 0){
                    categoryID = allPresetKeysStr;
                }
            }
        }
        if(!StringUtils.isEmpty(presetKeysStr)){
            // "~" takes priority over ","; text with neither stays one key even if it holds "|".
            // String.split drops trailing empty entries, so "a~" gives [a].
            if(presetKeysStr.contains("~")){
                presetKeysStr = presetKeysStr.replaceAll("\\|", "~");
                String[] keys = presetKeysStr.split("~");
                int length = keys.length;
                for(int i=0;i<length;i++){
                    String key = keys[i];
                    presetKeys.add(key);
                }
            }else if(presetKeysStr.contains(",")){
                presetKeysStr = presetKeysStr.replaceAll("\\|", ",");
                String[] keys = presetKeysStr.split(",");
                for(String key:keys){
                    presetKeys.add(key);
                }
            }else{
                presetKeys.add(presetKeysStr);
            }
        }
        if(!StringUtils.isEmpty(categoryID)){
            this.categoryId = categoryID;
        }
        if(!StringUtils.isEmpty(categoryName)){
            this.categoryName = categoryName;
        }
    }
}
