/*
 * Draws one recorded-voice segment in the voice bar. It inflates its layout, switches its
 * background between the selected and unselected drawables, and shows or hides its icon and title
 * depending on its own width. The last title given is kept in title so that onLayout can show it
 * again after any layout pass in which the segment is wider than 210 px.
 */
package com.iqiyi.acg.feedpublishcomponent.video.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;

public class ItemMusesVoiceBar extends LinearLayout {
    /**
     * Set by setSelected and setUnSelected. It is separate from View's own selected state, which
     * these methods leave unchanged.
     */
    private boolean selected;
    private final Context context;
    private LinearLayout bgLayout;
    private ImageView voiceImage;
    private TextView voiceText;
    private String title = "";


    public ItemMusesVoiceBar(Context context) {
        this(context, null);
    }

    public ItemMusesVoiceBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMusesVoiceBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // Inflates with this view as the root, so the layout's views become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_muses_voicebar_item, this);
        bgLayout = (LinearLayout) findViewById(R.id.layout_bg);
        voiceImage = (ImageView) findViewById(R.id.voice_img);
        voiceText = (TextView) findViewById(R.id.voice_tv);
    }

    public boolean getIsSelected() {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // At 210 px or less the icon and text are hidden; a wider segment shows them again with
        // the stored title, which starts out empty.
        if (getWidth() <= 210) {
            setTextGone();
        } else {
            setTitle(title);
        }
    }

    /**
     * A no-argument overload next to View.setSelected(boolean); it changes only the local flag and
     * the background.
     */
    public void setSelected() {
        selected = true;
        this.setBackgroundResource(R.drawable.bg_voice_selected);
    }

    public void setTextGone() {
        if (voiceImage != null && voiceText != null) {
            voiceImage.setVisibility(View.GONE);
            voiceText.setVisibility(View.GONE);
        }
    }

    /**
     * If either view was not found in the inflated layout, only the stored title changes.
     */
    public void setTitle(String title) {
        this.title = title;
        if (voiceImage != null && voiceText != null) {
            voiceImage.setVisibility(View.VISIBLE);
            voiceText.setVisibility(View.VISIBLE);
            voiceText.setText(title);
        }
    }

    public void setUnSelected() {
        selected = false;
        this.setBackgroundResource(R.drawable.bg_voice_unselected);
    }

}
