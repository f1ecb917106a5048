/*
 * Serializable category with a numeric id and a display name.
 */
package com.iqiyi.lightning.model;

import java.io.Serializable;

public class CategoryVos implements Serializable {
    public long categoryId;
    public String name;
}
