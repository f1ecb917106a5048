/*
 * Shows one album name as a tag: the constructor inflates the tag layout into this frame, sets the
 * rounded background and keeps the name view so setName can fill it.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;

public class AlbumTagView extends FrameLayout {
    private TextView nameView;

    public AlbumTagView(Context context) {
        this(context, null);
    }

    public AlbumTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing attachToRoot true puts the layout's views directly under this FrameLayout, so
        // findViewById below can find the name view.
        LayoutInflater.from(context).inflate(R.layout.album_tag_view, this, true);
        setBackground(getResources().getDrawable(R.drawable.shape_f9f7ff_8));
        nameView = findViewById(R.id.album_name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
