/*
 * Finds a label's position in a list by matching an id against each label's title or value, with
 * one method for ClassifyLabel and one for LCategoryLabel.Label that share the same logic.
 */
package com.iqiyi.acg.classifycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.List;

public class ClassifyUtils {

    /**
     * Returns the first index whose title or value equals id, so an earlier value match wins over
     * a later title match; a null list, an empty id or no match gives -1.
     */
    public static int findLabelIndex(List<ClassifyLabel> category, String id) {
        if (category != null && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < category.size(); i++) {
                ClassifyLabel curLabel = category.get(i);
                if (id.equals(curLabel.title) ||
                        id.equals(curLabel.value)) {

                    return i;
                }
            }

        }
        return -1;
    }

    public static int findLightLabelIndex(List<LCategoryLabel.Label> category, String id) {
        if (category != null && !TextUtils.isEmpty(id)) {
            for (int i = 0; i < category.size(); i++) {
                LCategoryLabel.Label curLabel = category.get(i);
                if (id.equals(curLabel.title) ||
                        id.equals(curLabel.value)) {

                    return i;
                }
            }

        }
        return -1;
    }
}
