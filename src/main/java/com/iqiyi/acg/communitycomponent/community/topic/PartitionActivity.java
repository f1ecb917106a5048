/*
 * Hosts the partition screen from the activity_partition layout and adds only a back button that
 * acts like the system back key.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.os.Bundle;
import android.widget.ImageView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class PartitionActivity extends AcgBaseCompatActivity {

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate and setContentView.
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partition);

        backButton  = findViewById(R.id.partition_actionBar_back);
        backButton.setOnClickListener(v->{
            onBackPressed();
        });


    }
}
