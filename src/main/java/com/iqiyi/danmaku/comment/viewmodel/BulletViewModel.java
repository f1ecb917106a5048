/*
 * Pairs a held Comment with bullet data: a type, text, deify check and invoker info, each set and
 * read through its own setter and getter. Only isDisplayable combines state, reading the type here
 * together with the top-bullet flag of the held Comment.
 */
package com.iqiyi.danmaku.comment.viewmodel;

import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.deify.DeifyMeta;

public class BulletViewModel extends CommentViewModel2 {
    // -1 表示未设置类型
    private int type = -1;
    private String text;
    private DeifyMeta.DeifyCheck deifyInfo;
    private DanmakuInvokerWrapper danmakuInfo;

    public DanmakuInvokerWrapper getDanmakuInfo() {
        return danmakuInfo;
    }

    public DeifyMeta.DeifyCheck getDeifyInfo() {
        return deifyInfo;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public boolean isDisplayable(){
        boolean isTopBullet = false;
        if (getComment() != null) {
            isTopBullet = getComment().isTopBullet();
        }
        // Types 0, 1 and 2 always display; any other type, the unset -1 included, displays only
        // for a top bullet, and a null comment counts as not top. E.g. type 3 on a top-bullet
        // comment gives true.
        return type == 2 || type == 1 || type == 0 || isTopBullet;
    }

    public boolean isMode1() {
        return type == 1;
    }

    public boolean isMode3() {
        return type == 3;
    }

    public boolean isMode4() {
        return type == 4;
    }

    public void setDanmakuInfo(DanmakuInvokerWrapper danmakuInfo) {
        this.danmakuInfo = danmakuInfo;
    }

    public void setDeifyInfo(DeifyMeta.DeifyCheck deifyInfo) {
        this.deifyInfo = deifyInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
