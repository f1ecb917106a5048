/*
 * Footer view for a RecyclerView list. It shows either an animated loading indicator with a
 * load-more text, or an ending icon with a no-more text. It inflates its layout on construction
 * and starts in the loading state; setLoading switches between the two states.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;

public class PersonalListFooterView extends FrameLayout {
    private TextView mText;
    private ImageView mImage;
    /**
     * Starts false so that the setLoading(true) call in init is not skipped by the early return.
     */
    boolean mLoading = false;

    public PersonalListFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PersonalListFooterView(@NonNull Context context) {
        this(context, null);
    }

    public PersonalListFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // RecyclerView layout params make the footer span the list width and wrap its own height.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.personal_list_footer, this);
        mText = (TextView) findViewById(R.id.footer_text);
        mImage = (ImageView) findViewById(R.id.footer_image);
        setLoading(true);
    }

    public void setLoading(boolean loading) {
        // A repeated call with the current state returns early, so the animation is not reset and
        // the drawables are not reloaded.
        if (loading == mLoading) {
            return;
        }

        if (loading) {
            // The loading drawable must be an AnimationDrawable, because the next line casts the
            // background to that type to start it.
            mImage.setBackground(getResources().getDrawable(com.iqiyi.acg.publicresources.R.drawable.con_loading_weak_anim));
            ((AnimationDrawable) mImage.getBackground()).start();
            mText.setText(com.iqiyi.acg.publicresources.R.string.footer_load_more);
        } else {
            mImage.setBackground(getResources().getDrawable(com.iqiyi.acg.publicresources.R.drawable.con_ic_ending));
            mText.setText(com.iqiyi.acg.publicresources.R.string.footer_no_more);
        }

        mLoading = loading;
    }
}
