/*
 * Finds the position of a label in a list by matching either its title or its value.
 */
package com.iqiyi.acg.classifycomponent;

import android.text.TextUtils;

import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.List;

public class ClassifyLabelUtils {
    /**
     * Returns the first index whose title or value equals labelToFind, so searching "x" where
     * label 2 has value "x" gives 2. A null list, an empty or null search string, or no match
     * gives -1.
     */
    public static int findLabelIndex(List<ClassifyLabel> labels, String labelToFind) {
        int result = -1;
        if (labels != null && !TextUtils.isEmpty(labelToFind)) {
            for (int i = 0; i < labels.size(); i++) {
                ClassifyLabel label = labels.get(i);
                if (labelToFind.equals(label.title) || labelToFind.equals(label.value)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
}
