package com.iqiyi.lightning.model;

import java.io.Serializable;

/**
 * A tag of a light novel. Serializable because Book holds a list of these.
 */
public class TagVos implements Serializable {
    public long tagId;
    public String name;
}
