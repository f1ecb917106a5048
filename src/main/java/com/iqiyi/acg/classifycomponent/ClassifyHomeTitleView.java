/*
 * A two-option header, comic (index 0) and cartoon (index 1), that highlights the selected option
 * by marking its image and text selected. Tapping the unselected option reports the other index to
 * the listener but does not change the selection itself. The owner must call setSelectedIndex to
 * move the highlight, typically in response to that callback.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

class ClassifyHomeTitleView extends LinearLayout implements View.OnClickListener {
    private ViewGroup comicLayout;
    private ViewGroup cartoonLayout;
    private ImageView comicImage;
    private ImageView cartoonImage;
    private TextView comicText;
    private TextView cartoonText;

    /**
     * Starts at 0, but updateSelection is not called during construction, so nothing looks
     * selected until setSelectedIndex runs.
     */
    private int selectedIndex = 0; //0 : comic, 1 : cartoon

    private ItemClickListener itemClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public ClassifyHomeTitleView(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout.
        // findViews must run before bindClickListeners, which uses the found layouts.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify_head_layout, this, true);
        findViews();
        bindClickListeners();
    }

    public ClassifyHomeTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify_head_layout, this, true);
        findViews();
        bindClickListeners();
    }


    /**
     * An index other than 0 or 1 is stored, but updateSelection leaves the current highlight as it
     * is.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        updateSelection();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void findViews() {
        comicLayout = (ViewGroup) findViewById(R.id.classify_home_title_comic_layout);
        cartoonLayout = (ViewGroup) findViewById(R.id.classify_home_title_cartoon_layout);
        comicImage = (ImageView) findViewById(R.id.classify_home_title_comic_image);
        cartoonImage = (ImageView) findViewById(R.id.classify_home_title_cartoon_image);
        comicText = (TextView) findViewById(R.id.classify_home_title_comic_text);
        cartoonText = (TextView) findViewById(R.id.classify_home_title_cartoon_text);
    }

    private void updateSelection() {
        if (selectedIndex == 0) {
            comicImage.setSelected(true);
            comicText.setSelected(true);
            cartoonImage.setSelected(false);
            cartoonText.setSelected(false);
        } else if (selectedIndex == 1) {
            comicImage.setSelected(false);
            comicText.setSelected(false);
            cartoonImage.setSelected(true);
            cartoonText.setSelected(true);
        }
    }

    private void bindClickListeners() {
        comicLayout.setOnClickListener(this);
        cartoonLayout.setOnClickListener(this);
    }

    /**
     * A tap on the already selected option, or any tap with no listener set, is ignored.
     * selectedIndex is never changed here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.classify_home_title_comic_layout) {
            if (itemClickListener == null) {
                return;
            }
            if (selectedIndex == 0) {
                return;
            } else if (selectedIndex == 1) {
                itemClickListener.onItemClick(v, 0);
            }
        } else if (id == R.id.classify_home_title_cartoon_layout) {
            if (itemClickListener == null) {
                return;
            }
            // The cartoon tap is reported only while comic is selected; with any other stored
            // index it is ignored.
            if (selectedIndex == 0) {
                itemClickListener.onItemClick(v, 1);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
