package com.velreren.mixui.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.screen.utils.ScreenSizeUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.MixWrappedHost;

import java.util.Stack;

/**
 * Right-hand panel that stacks wrapped activity fragments. It slides in on add or replace and is
 * hidden when its stack empties or the left mask is tapped.
 */
public class MixRightPanel extends RelativeLayout implements SplitScreenContainer {

    private Context context;
    private FragmentActivity fragmentActivity;
    private @Nullable RelativeLayout rightContainer;
    private View parentView;
    /**
     * Mirrors the fragments in the right container, newest on top; popFragment removes the top
     * one.
     */
    private Stack<MixWrappedActivityFragment> wrappedFragments = new Stack<>();

    /**
     * Set in init to 40% of the longer screen side, so 2400x1080 gives 960.
     */
    private int wrappedContainerWidth = -1;

    public MixRightPanel(Context context) {
        super(context);
        init(context);
    }

    public MixRightPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MixRightPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns false and leaves the UI alone when nothing is stacked.
     */
    public boolean popFragment(){
        if(wrappedFragments.size() == 0) return false;
        MixWrappedActivityFragment fragment = wrappedFragments.peek();
        removeFragment(fragment);
        return true;
    }

    /**
     * Posted to the UI thread so it can be called from any thread. The panel becomes GONE only
     * when the 200 ms slide ends.
     */
    private void slideOut() {
        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator oa = ObjectAnimator.ofFloat(rightContainer, "translationX", 0, rightContainer.getWidth());
                oa.setDuration(200);
                oa.start();
                oa.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(GONE);
                    }
                });
            }
        });
    }

    private void slideIn() {
        // If already visible, no slide is replayed. Visibility is read on the calling thread
        // before posting.
        if(getVisibility() == VISIBLE) return;

        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                ObjectAnimator oa = ObjectAnimator.ofFloat(rightContainer, "translationX", rightContainer.getWidth(), 0);
                oa.setDuration(200);
                oa.start();
            }
        });
    }

    @Override
    public boolean isLandscape() {
        // The parent is cached on first use unless setParentView supplied one. Landscape means the
        // parent is wider than tall, and false if there is no parent view.
        if(parentView == null && getParent() instanceof View) {
            parentView = (View)getParent();
        }
        return parentView != null && parentView.getWidth() > parentView.getHeight();
    }

    @Override
    public void replaceFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        final Intent intent = new Intent();
        if(bundle != null) intent.putExtras(bundle);

        final MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(fragmentActivity, fragmentClass);
        fragment.setSplitContainer(this);
        fragment.setIntent(intent);
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(rightContainer.getId(), fragment);
        ft.commitAllowingStateLoss();
        slideIn();

        // The replace transaction swaps out every fragment in the container, so the stack is reset
        // to hold only the new one.
        wrappedFragments.clear();
        wrappedFragments.push(fragment);
    }

    @Override
    public int getWrappedContainerWidth() {
        return wrappedContainerWidth;
    }

    @Override
    public boolean isPanelMode() {
        return true;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    private void init(Context context) {
        this.context = context;
        // fragmentActivity is set only for a FragmentActivity context; all transactions and slides
        // go through it.
        if(context instanceof FragmentActivity) {
            this.fragmentActivity = (FragmentActivity) context;
        }
        wrappedContainerWidth = (int) (Math.max(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context)) * 0.4F);
        // The layout must be inflated before the container is looked up and its width set.
        inflate(this.context,R.layout.layout_split_right_panel,this);
        rightContainer = findViewById(R.id.mix_layout_right_container);
        rightContainer.getLayoutParams().width = wrappedContainerWidth;
        ScreenSizeUtils.setViewWidth(this, rightContainer.getLayoutParams().width);

        findViewById(R.id.mix_layout_left_mask).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFragments();
            }
        });
        // Starts hidden; the first add or replace slides it in.
        setVisibility(GONE);
    }

    @Override
    public void addFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle) {
        final Intent intent = new Intent();
        if(bundle != null) intent.putExtras(bundle);

        final MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(fragmentActivity, fragmentClass);
        fragment.setSplitContainer(this);
        fragment.setIntent(intent);
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(rightContainer.getId(), fragment);
        ft.commitAllowingStateLoss();
        slideIn();

        // Unlike replace, earlier fragments stay in the container and in the stack.
        wrappedFragments.push(fragment);
    }

    @Override
    public void removeFragment(MixWrappedActivityFragment fragment) {
        if(fragment != null) {
            final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            // Stack.remove matches by equality, so a fragment can be removed from any position,
            // not only the top.
            wrappedFragments.remove(fragment);
        }

        // Also runs when fragment is null, so an empty panel is slid out again.
        if(wrappedFragments.size() == 0) {
            slideOut();
        }
    }

    public void clearFragments() {
        // Each fragment gets its own transaction; the stack is cleared only after all removals are
        // committed.
        for (Fragment fragment: wrappedFragments) {
            final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
        wrappedFragments.clear();
        // On the main thread the views are cleared and the panel hidden before returning; on any
        // other thread this work is posted.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            rightContainer.removeAllViews();
            setVisibility(GONE);
        } else {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightContainer.removeAllViews();
                    setVisibility(GONE);
                }
            });
        }

    }
}
