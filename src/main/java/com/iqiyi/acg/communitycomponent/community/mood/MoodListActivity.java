/*
 * A screen that hosts the mood list layout, sets the status bar style and closes through its
 * action bar back button.
 */
package com.iqiyi.acg.communitycomponent.community.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class MoodListActivity extends AcgBaseCompatActivity{

    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate, ahead of any content view being
        // set.
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mood_list_activity);
        backButton = findViewById(R.id.mood_list_actionBar_back);
        // The back button takes the same path as the system back key.
        backButton.setOnClickListener(v -> onBackPressed());
    }
}
