/*
 * Response holding entities whose bulletInfo lists DanmuItemBean items; all fields are
 * package-private and have no accessors.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class DanmuReturnBean {
    String code;
    List<Entity> data;

    public static class Entity {
        List<DanmuItemBean> bulletInfo;
    }
}
