/*
 * The footer strip revealed past the right end of StickNavLayout. setRefresh adds each pull delta
 * to a running distance and switches the hint from the swipe-left prompt to the release prompt
 * once the distance passes 50dp. setRelease resets both.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.skin.view.SkinTextView;

public class StickNavFooterView extends LinearLayout {
    private SkinTextView hintText;
    private int pullDistance;

    public StickNavFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.animator_hot, this, true);
        hintText = findViewById(R.id.animator_text);
    }

    public void setHighlighted(boolean highlighted){
        if(highlighted){
            // Opaque white when highlighted; otherwise refreshSkin restores the skin's own text
            // color.
            hintText.setTextColor(0xffffffff);
        }else{
            hintText.refreshSkin();
        }
    }

    public void setRefresh(int distance, StickNavLayout.OnStartListener listener){
        // The running distance is clamped to 0..headWidth. With headWidth 390px, adding 10 and
        // then 400 leaves 390; adding -20 to 5 leaves 0.
        pullDistance += distance;
        if(pullDistance < 0){
            pullDistance = 0;
        }else if(pullDistance > StickNavLayout.headWidth){
            pullDistance = StickNavLayout.headWidth;
        }
        // Past the threshold, the listener is called on every update, not once. The one-argument
        // form passes no listener, so no call happens from that path.
        if(pullDistance > DisplayUtils.dpToPxSafe(AppGlobals.appContext, 50f)){
            hintText.setText("松手查看更多");
            if(listener != null){
                listener.onStart();
            }
        }else{
            hintText.setText("左滑查看更多");
        }
    }

    public void setRefresh(int distance) {
        setRefresh(distance, null);
    }

    public void setRelease(){
        pullDistance = 0;
        // Hint text returns to the swipe-left prompt along with the zeroed distance.
        hintText.setText("左滑查看更多");
    }
}
