/*
 * Plain holder of a category id, its name and a count, with no logic.
 */
package org.velreren.android.corejar.model;

/**
 * 标签权重实体类
 */
public class Weight {
    public int category_id;
    public String category_name;
    public int count;
}
