/*
 * A full-screen popup that shows a folder ListView over a mask you can tap to close it. After the
 * first layout, the list's height is capped at 5/8 of the root height, then the mask fades in
 * while the list slides down. dismiss is overridden to run the reverse animation. When that
 * animation ends, the listener gets onDismiss and dismissWindow(false) removes the window. Removal
 * only goes ahead while the Activity captured in the constructor is alive and not finishing.
 */
package com.iqiyi.acg.imagepicker.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iqiyi.acg.imagepicker.R;

import java.lang.ref.WeakReference;

public class FolderPopupWindow extends PopupWindow  implements View.OnClickListener {

    /**
     * Set only when the context is an Activity; the weak reference avoids holding the Activity,
     * and when it is null dismissWindow(false) returns without closing.
     */
    private WeakReference<Activity> activityRef;

    private final View maskView;
    private ListView listView;

    private PopupStateListener stateListener;

    private ItemClickListener itemClickListener;

    public FolderPopupWindow(Context context, BaseAdapter baseAdapter) {
        super(context);
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }

        final View rootView = View.inflate(context, R.layout.pop_folder, null);

        maskView = rootView.findViewById(R.id.masker);
        // The mask is the only view registered with this click listener, so tapping it starts the
        // animated close.
        maskView.setOnClickListener(this);

        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(baseAdapter);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Style 0 turns off window animations, so only the animators below run.
        setAnimationStyle(0);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that only the first layout triggers sizing and the show
                // animation; otherwise every later layout would replay them.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Example: a root of 1600 px gives a cap of 1000, so a 1200 px list shrinks to
                // 1000 and a 600 px list keeps its height.
                int maxHeight = rootView.getHeight() * 5 / 8;
                int listViewHeight = listView.getHeight();
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = listViewHeight > maxHeight ? maxHeight : listViewHeight;
                listView.setLayoutParams(layoutParams);

                animateShow();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are only forwarded, and picking an item does not close the popup by
                // itself.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Removal is deferred to the end of the animation instead of calling PopupWindow.dismiss
        // here.
        animateDismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void animateShow() {
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
        // The list starts offset upward by its current height and slides back to its laid-out
        // place.
        ObjectAnimator listViewAnimator = ObjectAnimator.ofFloat(listView, "translationY", -listView.getHeight(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(maskAnimator, listViewAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stateListener != null) {
                    // onShow fires only after the show animation finishes.
                    stateListener.onShow();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void animateDismiss() {
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1, 0);
        ObjectAnimator listViewAnimator = ObjectAnimator.ofFloat(listView, "translationY", 0, -listView.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(maskAnimator, listViewAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If dismiss is called twice, two animations end; the first removes the window,
                // and the second sees isShowing false and does nothing, so onDismiss is not
                // repeated.
                if (isShowing()) {
                    if (stateListener != null) {
                        stateListener.onDismiss();
                    }
                    // false is required here, because true would call dismiss again and restart
                    // the close animation.
                    dismissWindow(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * isAnim为true时带动画关闭，否则仅在Activity未结束时直接关闭窗口
     */
    public void dismissWindow(boolean isAnim) {
        if (!isAnim) {
            try {
                if (activityRef == null) {
                    return;
                }
                Activity topActivity = activityRef.get();
                if (topActivity == null || topActivity.isFinishing()) {
                    return;
                }
                super.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            dismiss();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void selectItem(int position) {
        // setSelection scrolls the list so the given position is shown and does not fire the item
        // click listener.
        listView.setSelection(position);
    }

    public void setStateListener(PopupStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    /**
     * onShow follows the show animation; onDismiss comes before the window is removed.
     */
    public interface PopupStateListener {
        void onDismiss();

        void onShow();
    }
}
