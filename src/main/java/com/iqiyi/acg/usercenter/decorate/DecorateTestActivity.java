/*
 * Shows a screen of buttons, each of which opens a decoration list or detail page. It does this by
 * sending a March request to "user_center_component" with an action name. onCreate inflates the
 * layout binding, sets its root as the content and registers this activity as the click listener.
 * onClick then tells the buttons apart by view ID and chooses the action string. The request is
 * built and run at once, with this activity passed as its context.
 */
package com.iqiyi.acg.usercenter.decorate;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateTestLayoutBinding;

public class DecorateTestActivity extends AcgBaseCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.decorate_test_btn_1) { //主题
            // Every branch differs only in the action string; newRequest, build and execute are
            // chained so the navigation runs inside the click.
            March.newRequest("user_center_component",this, "decorate_list_theme")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_2) { //表情
            March.newRequest("user_center_component",this, "decorate_list_expression")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_3) { //空间装饰
            March.newRequest("user_center_component",this, "decorate_list_space")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_4) { //评论样式
            March.newRequest("user_center_component",this, "decorate_list_comment")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_5) { //头像框
            March.newRequest("user_center_component",this, "decorate_list_head_frame")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_6) { //空间装饰 - 第三方
            March.newRequest("user_center_component",this, "decorate_third_space_detail")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_7) { //表情 - 第三方
            March.newRequest("user_center_component",this, "decorate_third_expression_detail")
                    .build().execute();
        } else if (v.getId() == R.id.decorate_test_btn_8) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as the content before its buttons are used, since
        // the listener calls below read its fields.
        ActivityDecorateTestLayoutBinding instance = ActivityDecorateTestLayoutBinding.inflate(getLayoutInflater());
        setContentView(instance.getRoot());

        // All registered buttons share one listener, so adding a button means both registering it
        // here and adding an ID branch in onClick.
        instance.decorateTestBtn1.setOnClickListener(this);
        instance.decorateTestBtn2.setOnClickListener(this);
        instance.decorateTestBtn3.setOnClickListener(this);
        instance.decorateTestBtn4.setOnClickListener(this);
        instance.decorateTestBtn5.setOnClickListener(this);
        instance.decorateTestBtn6.setOnClickListener(this);
        instance.decorateTestBtn7.setOnClickListener(this);
    }
}
