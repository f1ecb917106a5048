/*
 * Plays an entrance animation on a ViewGroup's children with a Rebound SpringChain. start() makes
 * a new chain, hides every child and posts springRunnable 400 ms later. The runnable adds one
 * spring per child and sets every spring to an offset taken from the first child's height. It then
 * drives the control spring to 0, so the chain pulls each child back into place and fades it in on
 * the way. release() cancels a pending run and detaches the listeners. The tuning values are
 * static, shared by every instance, and can be edited at runtime through showChainAnimSetting().
 */
package com.velreren.share.anim;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.facebook.rebound.SpringListener;
import com.velreren.share.R;
import com.velreren.share.toast.ToastUtils;
import com.velreren.share.utils.FloatUtils;

import java.util.List;

public class SpringChainAnimator {
    /**
     * Set only by start(), so it is null until start() has run; release() checks for that.
     */
    private SpringChain springChain;
    private ViewGroup viewGroup;

    /**
     * Fraction of the first child's measured height used as the starting offset. A 200 px child
     * with 0.4 starts every child 80 px below its place.
     */
    private static double startRatio = 0.4;
    /**
     * tension and friction configure the main spring, and stiffness and damping the attached
     * springs, in the order SpringChain.create takes them.
     */
    private static int tension = 120;
    private static int friction = 5;

    private static int stiffness = 100;
    private static int damping = 10;

    /**
     * Length of each child's fade-in, in ms.
     */
    private static long alphaDuration = 200;

    private Runnable springRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewGroup == null || viewGroup.getChildAt(0) == null) {
                return;
            }
            // This uses the measured height, so an unmeasured first child gives 0 and no movement.
            double beginH = viewGroup.getChildAt(0).getMeasuredHeight() * startRatio;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View view = viewGroup.getChildAt(i);
                SpringListener springListener = new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        double currentValue = spring.getCurrentValue();
                        // Each child starts its fade only once: while it is still fully
                        // transparent and its spring has moved more than 5 px from beginH toward 0
                        // (below 75 for beginH 80). Setting alpha to 0.01 makes the check fail on
                        // later updates, so the fade is not restarted.
                        if (FloatUtils.floatsEqual(view.getAlpha(), 0) && currentValue < (beginH - 5)) {
                            view.setAlpha(0.01f);
                            view.animate().setDuration(alphaDuration).setInterpolator(new DecelerateInterpolator()).alpha(1);
                        }
                        view.setTranslationY((float) currentValue);
                    }
                };
                // Springs are added in child order on the chain made by start(), so spring i
                // drives child i.
                springChain.addSpring(springListener);
            }
            List<Spring> allSprings = springChain.getAllSprings();
            for (int i = 0; i < allSprings.size(); i++) {
                // Every spring starts at beginH, so all children begin at the same offset.
                allSprings.get(i).setCurrentValue(beginH);
            }
            // Making index 0 the control spring starts the wave at the first child; ending it at 0
            // pulls it, and through the chain each later spring, toward translation 0.
            springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
        }
    };

    public SpringChainAnimator(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;

    }

    public void start() {
        springChain = SpringChain.create(tension, friction, stiffness, damping);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children start at alpha 0, which onSpringUpdate checks before starting each fade-in.
            viewGroup.getChildAt(i).setAlpha(0);
        }
        // Any run still pending from an earlier start() is cancelled, so only one is queued.
        viewGroup.removeCallbacks(springRunnable);
        viewGroup.postDelayed(springRunnable, 400);
    }

    public void release() {
        // With the listeners removed, springs still in motion no longer move or fade the children.
        viewGroup.removeCallbacks(springRunnable);
        if (springChain != null) {
            List<Spring> allSprings = springChain.getAllSprings();
            for (Spring spring : allSprings) {
                spring.removeAllListeners();
            }
        }
    }

    /**
     * If the given view is a TextView, it becomes a red label whose click dismisses the given
     * dialog and opens the parameter editor.
     */
    public void debugSetting(final Activity activity, final Dialog dialog, View v) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setText("点此调试动画参数");
            textView.setTextColor(Color.RED);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showChainAnimSetting(activity);
                }
            });
        }
    }

    /**
     * Edits the static tuning values. New values apply from the next start(), because the chain
     * and the runnable read them only then.
     */
    public static void showChainAnimSetting(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.phone_chainanim_setting, null);

        final EditText et__1 = (EditText) v.findViewById(R.id.et__1);
        final EditText et__2 = (EditText) v.findViewById(R.id.et__2);
        final EditText et__3 = (EditText) v.findViewById(R.id.et__3);
        final EditText et__4 = (EditText) v.findViewById(R.id.et__4);
        final EditText et__5 = (EditText) v.findViewById(R.id.et__5);
        final EditText et__6 = (EditText) v.findViewById(R.id.et__6);

        et__1.setText(String.valueOf(startRatio));
        et__2.setText(String.valueOf(tension));
        et__3.setText(String.valueOf(friction));
        et__4.setText(String.valueOf(stiffness));
        et__5.setText(String.valueOf(damping));
        et__6.setText(String.valueOf(alphaDuration));

        OnClickListener saveListener;
        v.findViewById(R.id.bt_chainanim).setOnClickListener(
                saveListener = new OnClickListener() {

                    public void onClick(View v) {
                        try {
                            // Fields are parsed and assigned in order. If a later field fails to
                            // parse, the fields before it keep their new values, and the catch
                            // shows an error toast and leaves the dialog open.
                            startRatio = Double.parseDouble(et__1.getText().toString());
                            tension = Integer.parseInt(et__2.getText().toString());
                            friction = Integer.parseInt(et__3.getText().toString());
                            stiffness = Integer.parseInt(et__4.getText().toString());
                            damping = Integer.parseInt(et__5.getText().toString());
                            alphaDuration = Long.parseLong(et__6.getText().toString());
                            ToastUtils.defaultToast("设置成功");
                            dialog.dismiss();
                        } catch (Throwable e) {
                            ToastUtils.defaultToast("输入有误");
                        }
                    }
                });
        v.findViewById(R.id.bt_fuwei).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        // Reset assigns a fixed set of values, which differ from the field
                        // initializers, and shows them in the inputs without closing the dialog.
                        startRatio = 1f;
                        tension = 55;
                        friction = 6;
                        stiffness = 85;
                        damping = 9;
                        alphaDuration = 250;
                        et__1.setText(String.valueOf(startRatio));
                        et__2.setText(String.valueOf(tension));
                        et__3.setText(String.valueOf(friction));
                        et__4.setText(String.valueOf(stiffness));
                        et__5.setText(String.valueOf(damping));
                        et__6.setText(String.valueOf(alphaDuration));
                    }
                });

        dialog.setTitle(null);
        dialog.setContentView(v);
        dialog.show();
    }
}
