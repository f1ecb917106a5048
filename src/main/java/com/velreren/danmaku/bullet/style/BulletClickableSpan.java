/*
 * A clickable span that stores the danmaku model it belongs to. Its onClick does nothing, and
 * dispatchClick only forwards to onClick, ignoring the event and the id.
 */
package com.velreren.danmaku.bullet.style;

import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public abstract class BulletClickableSpan extends ClickableSpan {

    private BaseDanmaku bulletModel;

    @Override
    public void onClick(View widget) {
    }

    public void setBulletModel(BaseDanmaku bulletModel) {
        this.bulletModel = bulletModel;
    }

    public BaseDanmaku getBulletModel() {
        return bulletModel;
    }

    public void dispatchClick(View widget, MotionEvent motionEvent, String id) {
        onClick(widget);
    }
}
