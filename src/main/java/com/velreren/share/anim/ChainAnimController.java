/*
 * Runs a spring chain that drops the children of a container into place one after another while
 * fading each in. startAnimation builds a new SpringChain from the static tuning values, hides the
 * children and posts the animation 100 ms later. The posted task adds one spring per child, starts
 * them all displaced downward and pulls the first toward 0 so the chain follows. The tuning values
 * are static, shared by every instance and changeable through a settings dialog; new chain values
 * take effect at the next startAnimation, while settleRatio and animDuration are read when the
 * task and spring updates run.
 */
package com.velreren.share.anim;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.velreren.baselib.utils.calc.ViewAnimUtils;
import com.velreren.share.R;
import com.velreren.share.utils.ShareUtils;

import java.util.List;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class ChainAnimController {
    private SpringChain springChain;
    private ViewGroup container;
    /**
     * Fraction of the first child's measured height that every child starts below its resting
     * place.
     */
    private static double settleRatio = 0.4;
    private static int tension = 120;
    private static int friction = 5;
    private static int stiffness = 100;
    private static int chainLength = 10;
    private static long animDuration = 200;

    public ChainAnimController(ViewGroup container) {
        this.container = container;
    }

    public void startAnimation() {
        springChain = SpringChain.create(tension, friction, stiffness, chainLength);
        // On devices ShareUtils flags as special, children are not hidden and no animation is
        // posted.
        if (!ShareUtils.isSpecialDevice()) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = container.getChildAt(i);
                childAt.setAlpha(0);
            }
            // Removing first keeps repeated calls from queuing the task twice.
            container.removeCallbacks(animRunnable);
            container.postDelayed(animRunnable, 100);
        }
    }

    public void stopAnimation() {
        // Cancels a pending start and detaches the listeners, so springs still moving stop
        // changing the views; alpha and translation stay where they were.
        container.removeCallbacks(animRunnable);
        if (springChain != null) {
            List<Spring> allSprings = springChain.getAllSprings();
            for (Spring spring : allSprings) {
                spring.removeAllListeners();
            }
        }
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (container != null && container.getChildAt(0) != null) {
                // Every child starts at the same offset, taken from the first child. Example:
                // measured height 100 px with ratio 0.4 gives 40.
                final double height = container.getChildAt(0).getMeasuredHeight() * settleRatio;
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    springChain.addSpring(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            double v = spring.getCurrentValue();
                            // The fade starts once per view: the first update below the offset
                            // minus 5 px sets alpha to 0.01, so the zero check fails afterwards,
                            // then animates to 1. Example: starting at 40, the fade begins when
                            // the value drops below 35.
                            if (ViewAnimUtils.floatEquals(view.getAlpha(), 0.0f) && v < height - 5) {
                                view.setAlpha(0.01F);
                                view.animate().setDuration(animDuration)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .alpha(1.0f);
                            }
                            view.setTranslationY((float) v);
                        }
                    });
                }
                List<Spring> allSprings = springChain.getAllSprings();
                for (int i = 0; i < allSprings.size(); i++) {
                    // All springs start at the offset; only the control spring gets end value 0,
                    // and the chain carries each following spring toward it.
                    allSprings.get(i).setCurrentValue(height);
                }
                springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
            }
        }
    };

    public void bindDebugView(final Activity activity, final Dialog dialog, View view) {
        // Does nothing unless the view is a TextView; then it becomes a red link that closes the
        // given dialog and opens the settings dialog.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText("点此调试动画参数");
            textView.setTextColor(Color.RED);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showSettingsDialog(activity);
                }
            });
        }
    }

    public static void showSettingsDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        final View layout = LayoutInflater.from(activity)
            .inflate(R.layout.phone_chainanim_setting, null);

        final EditText settleRatioText = layout.findViewById(R.id.et__1);
        final EditText tensionText = layout.findViewById(R.id.et__2);
        final EditText frictionText = layout.findViewById(R.id.et__3);
        final EditText stiffnessText = layout.findViewById(R.id.et__4);
        final EditText chainLengthText = layout.findViewById(R.id.et__5);
        final EditText animDurationText = layout.findViewById(R.id.et__6);
        settleRatioText.setText(String.valueOf(settleRatio));
        tensionText.setText(String.valueOf(tension));
        frictionText.setText(String.valueOf(friction));
        stiffnessText.setText(String.valueOf(stiffness));
        chainLengthText.setText(String.valueOf(getChainLength()));
        animDurationText.setText(String.valueOf(animDuration));
        layout.findViewById(R.id.bt_chainanim).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // All fields are parsed first. If any text is not a number, nothing is applied
                // and the dialog stays open.
                double newSettleRatio;
                int newTension;
                int newFriction;
                int newStiffness;
                int newChainLength;
                long newAnimDuration;
                try {
                    newSettleRatio = Double.parseDouble(settleRatioText.getText().toString());
                    newTension = Integer.parseInt(tensionText.getText().toString());
                    newFriction = Integer.parseInt(frictionText.getText().toString());
                    newStiffness = Integer.parseInt(stiffnessText.getText().toString());
                    newChainLength = Integer.parseInt(chainLengthText.getText().toString());
                    newAnimDuration = Long.parseLong(animDurationText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                settleRatio = newSettleRatio;
                setTension(newTension);
                setFriction(newFriction);
                stiffness = newStiffness;
                chainLength = newChainLength;
                animDuration = newAnimDuration;
                ToastUtils.defaultToast(activity, "设置成功");
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.bt_fuwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset writes these values straight into the static fields and the text boxes
                // without closing the dialog, so they hold even if apply is never pressed. They
                // are not the field initializer values.
                settleRatio = 1.0;
                setTension(55);
                setFriction(6);
                stiffness = 85;
                chainLength = 9;
                animDuration = 250;
                settleRatioText.setText(String.valueOf(settleRatio));
                tensionText.setText(String.valueOf(tension));
                frictionText.setText(String.valueOf(friction));
                stiffnessText.setText(String.valueOf(stiffness));
                chainLengthText.setText(String.valueOf(getChainLength()));
                animDurationText.setText(String.valueOf(animDuration));
            }
        });

        dialog.setTitle(null);
        dialog.setContentView(layout);
        dialog.show();
    }

    static int getChainLength() {
        return chainLength;
    }

    /**
     * Both setters store the static value and return the value passed in.
     */
    static int setFriction(int friction) {
        ChainAnimController.friction = friction;
        return friction;
    }

    static int setTension(int tension) {
        ChainAnimController.tension = tension;
        return tension;
    }
}
