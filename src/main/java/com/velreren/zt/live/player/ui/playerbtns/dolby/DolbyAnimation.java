/*
 * Plays a two-phase flight animation on a supplied overlay view. startAnimation chains three
 * quadratic Bezier hops that carry the view rightwards along the row at startY, turning it from
 * 180 to 360 degrees, and then hands over to an endless vertical bob. playFadeOut stops the bob,
 * lifts the view, then fades and enlarges it until it is hidden. Both phases read startY, so
 * setStartPosition, setSegmentWidths and setLiftDistance must be called before startAnimation, and
 * playFadeOut acts only while the set built by startAnimation is running.
 */
package com.velreren.zt.live.player.ui.playerbtns.dolby;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velreren.zt.live.player.R;

public class DolbyAnimation {

    private View animatedView;
    /**
     * Looked up by id inside the animated view; findViewById yields null if the layout lacks it,
     * which setAtmosMode checks.
     */
    private ImageView wordImage;

    private int startX;
    private int startY;
    /**
     * Hop widths in pixels; each anchor point is the previous one plus its width, so their sum is
     * the total horizontal travel.
     */
    private int firstSegmentWidth = 400;
    private int secondSegmentWidth = 100;
    private int thirdSegmentWidth = 100;
    /**
     * Control-point heights in pixels; the apex actually reached is half of each, as traced in
     * MyBezierTypeEvaluator.
     */
    private int firstBezierHeight = 250;
    private int secondBezierHeight = 100;
    private int thirdBezierHeight = 50;
    private ValueAnimator upDownAnimator;
    private int upDownDistance = 25;
    private int liftDistance = 70;
    /**
     * Outer set from the latest startAnimation call; playFadeOut checks whether it has started
     * before doing anything.
     */
    private AnimatorSet animatorSet;

    public DolbyAnimation(View view) {
        this.animatedView = view;
        wordImage=view.findViewById(R.id.dulby_word);
    }

    /**
     * Restores the look before flight: left of the screen, opaque, unscaled, visible and at 180
     * degrees, the first hop's starting angle. It runs from the outer set's start callback, so a
     * replay after a fade-out that left the view hidden and transparent starts from the same
     * state.
     */
    private void resetView(){
        View view = animatedView;
        if (view == null) return;
        view.setX(-100);
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setVisibility(View.VISIBLE);
        view.setRotation(180);
    }

    public void setLiftDistance(int liftDistance) {
        this.liftDistance = liftDistance;
    }

    public void playFadeOut() {

        if (!animatorSet.isStarted()){
            return;
        }

        // Stops the bob and snaps Y back to startY, so the lift starts from a known row rather
        // than from wherever the bob left the view.
        upDownAnimator.cancel();
        wordImage.setVisibility(View.VISIBLE);
        animatedView.setY(startY);

        // Linear rise from startY by liftDistance. With startY 600 and liftDistance 120, the view
        // climbs to 480 over 2000 ms after a 500 ms pause.
        ValueAnimator liftAnimator = ValueAnimator.ofInt(startY, startY - liftDistance);
        liftAnimator.setInterpolator(new LinearInterpolator());
        liftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                animatedView.setY(value);
            }
        });
        liftAnimator.setDuration(2000);
        liftAnimator.setStartDelay(500);


        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animatedView.setAlpha(value);
                // Scale grows with the fraction while alpha drops from 1 to 0. It is 1 at the
                // start, about 1.17 halfway and about 1.33 at the end.
                animatedView.setScaleX(animation.getAnimatedFraction()/3+1);
                animatedView.setScaleY(animation.getAnimatedFraction()/3+1);

            }
        });
        fadeOutAnimator.setDuration(2000);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only once the view is fully transparent are it and the word set to GONE, so
                // neither keeps its layout space.
                if (wordImage!=null){
                    wordImage.setVisibility(View.GONE);
                }

                if (animatedView!=null){
                    animatedView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(liftAnimator);
        // The fade begins only after the lift and its delay have finished, about 4.5 s in all.
        set.play(fadeOutAnimator).after(liftAnimator);
        set.start();

    }

    public void setStartPosition(int x, int y){
        startX = x;
        startY = y;
    }

    public void setSegmentWidths(int firstWidth, int secondWidth, int thirdWidth){
        firstSegmentWidth = firstWidth;
        secondSegmentWidth = secondWidth;
        thirdSegmentWidth = thirdWidth;
    }

    /**
     * set mode to show atmos word instead of dolby on the final phase
     */
    public void setAtmosMode(boolean isAtmosOn) {
        if (wordImage == null){
            return;
        }
        if (isAtmosOn) {
            wordImage.setImageResource(R.drawable.player_dolby_animation_atmos);
        } else {
            wordImage.setImageResource(R.drawable.player_dolby_animation_word);
        }
    }

    public void startAnimation(){

        // All four anchors share startY, so only the control point raises each hop. With startX
        // 1000 and widths 150, 75 and 56, the anchors sit at x 1000, 1150, 1225 and 1281.
        BezierPoint start = new BezierPoint(startX, startY);
        BezierPoint mid1 = new BezierPoint(startX+firstSegmentWidth, startY);
        BezierPoint mid2 = new BezierPoint(startX+firstSegmentWidth+secondSegmentWidth, startY);
        BezierPoint end = new BezierPoint(startX+firstSegmentWidth+secondSegmentWidth+thirdSegmentWidth, startY);

        // first segment
        ValueAnimator firstAnimator = ValueAnimator.ofObject(new MyBezierTypeEvaluator(firstBezierHeight), start, mid1);
        firstAnimator.setInterpolator(new LinearInterpolator());
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BezierPoint bezierPoint = (BezierPoint) animation.getAnimatedValue();
                animatedView.setX(bezierPoint.pointX);
                animatedView.setY(bezierPoint.pointY);
                // The angle runs 180 to 330 here, 330 to 390 in the next hop and 390 back to 360
                // in the last, so it stays continuous across hop boundaries.
                animatedView.setRotation(180+animation.getAnimatedFraction() * 150);
            }
        });
        firstAnimator.setDuration(500);

        // second segment

        ValueAnimator secondAnimator = ValueAnimator.ofObject(new MyBezierTypeEvaluator(secondBezierHeight), mid1, mid2);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BezierPoint bezierPoint = (BezierPoint) animation.getAnimatedValue();
                animatedView.setX(bezierPoint.pointX);
                animatedView.setY(bezierPoint.pointY);
                animatedView.setRotation(330+animation.getAnimatedFraction() * 60);
            }
        });
        secondAnimator.setDuration(500);

        // third segment

        ValueAnimator thirdAnimator = ValueAnimator.ofObject(new MyBezierTypeEvaluator(thirdBezierHeight), mid2, end);
        thirdAnimator.setInterpolator(new LinearInterpolator());
        thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BezierPoint bezierPoint = (BezierPoint) animation.getAnimatedValue();
                animatedView.setX(bezierPoint.pointX);
                animatedView.setY(bezierPoint.pointY);
                animatedView.setRotation(390-animation.getAnimatedFraction() * 30);
            }
        });
        thirdAnimator.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.play(firstAnimator);
        set.play(secondAnimator).after(firstAnimator);
        set.play(thirdAnimator).after(secondAnimator);
        // The delay applies to the three-hop chain only.
        set.setStartDelay(500);

        // up-down
        if (animatorSet != null) {
            // Stops any earlier run before upDownAnimator and animatorSet are replaced, so two
            // flights do not drive the view at once.
            animatorSet.cancel();
        }
        // Bobs between startY and startY minus upDownDistance. The evaluator holds the start row
        // for most of each leg, and REVERSE plays the same mapping back.
        upDownAnimator = ValueAnimator.ofInt(startY, startY-upDownDistance);
        upDownAnimator.setEvaluator(new MyUpAndDownTypeEvalautor());
        upDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                animatedView.setY(value);
            }
        });

        upDownAnimator.setDuration(1500);
        upDownAnimator.setRepeatCount(ValueAnimator.INFINITE);
        upDownAnimator.setRepeatMode(ValueAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                resetView();
            }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
        });
        animatorSet.play(set);
        // The bob starts only after the third hop ends.
        animatorSet.play(upDownAnimator).after(set);
        animatorSet.start();


    }

    /**
     * Returns the start value for fractions below 0.6, then interpolates linearly over the
     * remaining 0.4. This gives a rest followed by a quick move. For start 500 and end 475,
     * fraction 0.8 gives rate 0.5 and returns 487 after truncation.
     */
    private class MyUpAndDownTypeEvalautor implements TypeEvaluator<Integer> {
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            if (fraction < 0.6){
                return startValue;
            }


            double rate = (fraction - 0.6)/(1-0.6);

            return  (int)(startValue + rate * (endValue - startValue));

        }
    }

    /**
     * Turns a straight hop into an arc by placing one control point between the two endpoints.
     */
    private class MyBezierTypeEvaluator implements TypeEvaluator<BezierPoint> {

        private int mHeight;
        public MyBezierTypeEvaluator(int height) {
            this.mHeight = height;
        }
        /**
         * p0p2的提示线段高度
         */
        @Override
        public BezierPoint evaluate(float t, BezierPoint p0, BezierPoint p2) {
            BezierPoint result = new BezierPoint(0, 0);
            // The control point is halfway in X and mHeight above p0's Y; a smaller Y is higher on
            // screen.
            int pointX = p0.pointX + (p2.pointX - p0.pointX)/ 2;
            int pointY = p0.pointY - mHeight;

            BezierPoint p1 = new BezierPoint(pointX, pointY);

            float temp = (1 - t);

            // Quadratic Bezier (1−t)²p0 + 2t(1−t)p1 + t²p2, truncated to int. For p0 (0,500), p2
            // (400,500) and height 250, p1 is (200,250), and t = 0.5 gives (200,375): half the
            // height above the row.
            result.pointX = (int) (p0.pointX * temp * temp + 2 * t * temp * p1.pointX + t * t * p2.pointX);
            result.pointY = (int) (p0.pointY * temp * temp + 2 * t * temp * p1.pointY + t * t * p2.pointY);
            return result;
        }
    }

    /**
     * Mutable pixel pair used as the animated value; each evaluate call returns a new one.
     */
    public class BezierPoint {
        public int pointX = 0;
        public int pointY = 0;

        public BezierPoint(int x, int y) {
            this.pointX = x;
            this.pointY = y;
        }
    }
}
