/*
 * A clickable banner shows one star topic item. It has the star's name, the content and a reply
 * label, each colored from the item's color strings, plus an optional icon. The background is a
 * left-to-right gradient whose ends are rounded into a pill. The view measures its own background
 * before layout to get the radius. A click passes the current item to the callbacks given through
 * setContainer.
 */
package com.iqiyi.danmaku.startopic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.startopic.core.contract.StarTopicContract.StarTopicCallbacks;
import com.iqiyi.danmaku.startopic.model.bean.StarTopicData.StarTopicItem;

import org.velreren.basecore.widget.QiyiDraweeView;

public class StarTopicView extends FrameLayout implements View.OnClickListener{

    private View background;
    private TextView contentText;
    private TextView nameText;
    private QiyiDraweeView iconView;
    private TextView replyText;

    private StarTopicCallbacks callbacks;

    private StarTopicItem starTopic;

    public StarTopicView(@NonNull Context context) {
        super(context);
        init();
    }

    public StarTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarTopicView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates straight into this FrameLayout, so the child views looked up below belong to
        // it.
        inflate(getContext(), R.layout.layout_star_danmaku, this);
        background = findViewById(R.id.star_danmaku);
        contentText = findViewById(R.id.star_danmaku_text);
        nameText = findViewById(R.id.star_danmaku_name);
        iconView = findViewById(R.id.star_danmaku_icon);
        replyText = findViewById(R.id.star_danmaku_reply);

        setOnClickListener(this);
    }

    public void setContainer(StarTopicCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every color
     * field must be a valid color.
     */
    public void setStar(StarTopicItem starTopic) {
        this.starTopic = starTopic;
        nameText.setText(starTopic.starName + "：");
        nameText.setTextColor(Color.parseColor(starTopic.textColor));
        contentText.setText(starTopic.content);
        contentText.setTextColor(Color.parseColor(starTopic.textColor));
        replyText.setText(starTopic.replyText);
        replyText.setTextColor(Color.parseColor(starTopic.replyTextColor));
        // With an empty icon the previous image is left in place, which shows up when the view is
        // reused for another item.
        if (!TextUtils.isEmpty(this.starTopic.icon)) {
            iconView.setImageURI(this.starTopic.icon);
        }

        // The background is measured with UNSPECIFIED specs to get its natural height before any
        // layout pass. The corner radius below is half that height. Integer division applies, so
        // 45 px gives 22.
        background.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int color1 = Color.parseColor(toAlphaColor(starTopic.startAlpha, starTopic.startColor));
        int color2 = Color.parseColor(toAlphaColor(starTopic.endAlpha, starTopic.endColor));

        GradientDrawable bkgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color1, color2});
        bkgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bkgDrawable.setCornerRadius(background.getMeasuredHeight() / 2);
        background.setBackgroundDrawable(bkgDrawable);
    }

    @Override
    public void onClick(View view) {
        // If setStar was never called, the callback receives null.
        if(callbacks != null) {
            callbacks.onStarTopicClick(starTopic);
        }
    }

    // Prefixes a "#RRGGBB" color with an alpha given as a percentage (0-100).
    private String toAlphaColor(int mask, String src){
        // The percentage is scaled to 0-255 and rounded: 50 gives 127.5, rounded to 128, which is
        // hex "80", producing "#80RRGGBB".
        int alpha = Math.round(255 * 1f * mask / 100);
        String hexStr =  Integer.toHexString(alpha);
        // Pads single hex digits: 5% gives 13, which is "d", padded to "0D".
        hexStr = hexStr.length() < 2 ? "0" + hexStr : hexStr;
        hexStr = hexStr.toUpperCase();
        // A string without "#" comes back unchanged. The substring(1) step assumes the "#" is the
        // first character.
        String dstStr = src.contains("#") ? "#" + hexStr + src.substring(1) : src;
        return dstStr;
    }
}
