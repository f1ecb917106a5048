/*
 * Grid cell view that inflates image_item_mood into itself and forwards setImageURI to the
 * contained SimpleDraweeView, which loads the given URI string.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.imagepicker.R;

public class MoodImageItem extends FrameLayout {
    SimpleDraweeView imageView;
    public MoodImageItem(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.image_item_mood,this);
        imageView = findViewById(R.id.image_item);
    }

    public void setImageURI(String uri) {
        imageView.setImageURI(uri);
    }
}
