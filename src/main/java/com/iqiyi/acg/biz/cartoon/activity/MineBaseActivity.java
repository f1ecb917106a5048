/*
 * Hosts one mine-area fragment, chosen by the fully qualified class name passed in the Intent's
 * "action" extra. onCreate inflates the layout and calls initData. initData takes all Intent
 * extras and hands the name to showFragment. showFragment matches the name against a fixed set of
 * fragment classes, passes the extras on as arguments and replaces the container's content under
 * the tag "MineBaseActivity". A fragment is only added when the back stack is empty and no
 * fragment with that tag exists, so a recreated activity keeps the fragment the FragmentManager
 * restored instead of adding a second one.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.CopyrightFragment;
import com.iqiyi.acg.biz.cartoon.fragment.FeedbackFragment;
import com.iqiyi.acg.biz.cartoon.fragment.QuestionFragment;
import com.iqiyi.acg.biz.cartoon.fragment.SettingFragment;
import com.iqiyi.acg.biz.cartoon.fragment.UpdateUserInfoFragment;
import com.iqiyi.acg.biz.cartoon.im.MessageFragment;
import com.iqiyi.acg.biz.cartoon.im.detail.OperateMessageFragment;
import com.iqiyi.acg.biz.cartoon.im.message.MyPraiseFragment;
import com.iqiyi.acg.biz.cartoon.im.message.MyReplyFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/mine")
public class MineBaseActivity extends AcgBaseCompatTitleBarActivity {

    /**
     * Found in showFragment only after the action name is known to be non-empty, so it stays null
     * when no action was given.
     */
    LinearLayout layoutTotal;

    /**
     * Stays null when the action extra is empty, which is why onBackPressed checks it before
     * reading the back stack count.
     */
    private FragmentManager mFragmentManager;
    /**
     * Holds all Intent extras, including the action string itself, and is passed whole as the new
     * fragment's arguments.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_base);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With exactly one back stack entry the activity is finished first, and then the default
        // back handling still runs.
        if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }

    private void initData() {
        Intent intent = getIntent();
        mBundle = intent.getExtras();
        String fragment = intent.getStringExtra("action");
        showFragment(fragment);
    }

    private void showFragment(String fragment) {
        if (TextUtils.isEmpty(fragment)) {
            return;
        }
        layoutTotal = (LinearLayout) findViewById(R.id.activity_mine_base_ll_total);
        mFragmentManager = getSupportFragmentManager();
        // Returning here when a fragment already carries the tag means that, after a configuration
        // change, the fragment restored by the FragmentManager is kept rather than replaced.
        if (mFragmentManager == null || mFragmentManager.getBackStackEntryCount() != 0
                || mFragmentManager.findFragmentByTag("MineBaseActivity") != null) {
            return;
        }
        Fragment fragmentNew = null;
        // Names are compared as fully qualified class names, so a caller must pass for example
        // SettingFragment.class.getName() and not the simple name. Any name outside this set
        // leaves the container empty.
        if (UpdateUserInfoFragment.class.getName().equals(fragment)) {
            fragmentNew = new UpdateUserInfoFragment();
        } else if (SettingFragment.class.getName().equals(fragment)) {
            fragmentNew = new SettingFragment();
        } else if (FeedbackFragment.class.getName().equals(fragment)) {
            fragmentNew = new FeedbackFragment();
        } else if (CopyrightFragment.class.getName().equals(fragment)) {
            fragmentNew = new CopyrightFragment();
        } else if (QuestionFragment.class.getName().equals(fragment)) {
            fragmentNew = new QuestionFragment();
        } else if (MessageFragment.class.getName().equals(fragment)) {
            fragmentNew = new MessageFragment();
        } else if (MyReplyFragment.class.getName().equals(fragment)) {
            fragmentNew = new MyReplyFragment();
        } else if (MyPraiseFragment.class.getName().equals(fragment)) {
            fragmentNew = new MyPraiseFragment();
        } else if (OperateMessageFragment.class.getName().equals(fragment)) {
            fragmentNew = new OperateMessageFragment();
        } else {
            return;
        }
        // Extras can only be null when the Intent carried none, and a non-empty action already
        // implies at least one extra.
        if (mBundle != null) {
            fragmentNew.setArguments(mBundle);
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Using replace with this fixed tag is what lets the findFragmentByTag check above detect
        // a fragment that is already shown.
        transaction.replace(R.id.activity_mine_base_ll_total, fragmentNew, "MineBaseActivity");
        transaction.commit();
    }
}
