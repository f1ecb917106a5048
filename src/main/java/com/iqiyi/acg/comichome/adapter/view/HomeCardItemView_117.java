/*
 * Inflates a card layout holding a cover, title, author avatar and name, an image-count badge and
 * a GIF tag, and offers one setter per field. The one-argument constructor calls super and
 * initView itself rather than chaining, so every constructor ends with the same child lookups. The
 * count text uses the typeface returned by TypeFaceHelper's getConcertOneTypeface.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;

public class HomeCardItemView_117 extends RelativeLayout {
    SimpleDraweeView cover;
    TextView title;
    SimpleDraweeView userAvatar;
    TextView userName;
    TextView imageCount;
    TextView gifTag;
    ViewGroup imageCountContainer;

    public HomeCardItemView_117(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_117(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_117(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_117, this);
        Typeface countCharTypeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        cover = (SimpleDraweeView) findViewById(R.id.cover);
        title = (TextView) findViewById(R.id.title);
        userAvatar = (SimpleDraweeView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        imageCount = (TextView) findViewById(R.id.image_count);
        imageCount.setTypeface(countCharTypeface);
        gifTag = (TextView) findViewById(R.id.gif_tag);
        imageCountContainer = (ViewGroup) findViewById(R.id.image_count_container);
    }

    public void setCover(String cover) {
        // SimpleDraweeView loads the string as a URI through Fresco; the avatar setter works the
        // same way.
        this.cover.setImageURI(cover);
    }

    public void setGif(boolean isGif) {
        // Uses GONE rather than INVISIBLE, so a hidden tag frees its layout space.
        gifTag.setVisibility(isGif ? VISIBLE : GONE);
    }

    public void setImageCount(int count) {
        // The badge appears only for more than one image: a count of 3 shows "3", while 1, 0 or a
        // negative count hides the whole container.
        if (count > 1) {
            imageCountContainer.setVisibility(View.VISIBLE);
            imageCount.setText("" + count);
        } else {
            imageCountContainer.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setUserAvatar(String avatar) {
        userAvatar.setImageURI(avatar);
    }

    public void setUserName(String userName) {
        this.userName.setText(userName);
    }

}
