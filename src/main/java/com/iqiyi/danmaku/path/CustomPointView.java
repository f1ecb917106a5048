/*
 * Draws a string one character per point along a list of screen points and reports taps on those
 * characters. Character i is drawn at point i. A '$' takes up a point but is neither drawn nor
 * clickable, and both setText and showText end the text with one. showText pads new text with one
 * '$' per point counted at the last draw, so fresh characters land after the existing path. A
 * touch is matched to the latest point within textSize pixels, and that index goes to the
 * ClickCallback on ACTION_UP.
 */
package com.iqiyi.danmaku.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CustomPointView extends View {

    private String text = "";
    private Paint paint = new Paint();
    private List<Point> pointList = new ArrayList<>();
    public interface ClickCallback{
        void onPointClick(int index);
        void onTextSet(String text);
    }
    private List<Integer> textColors;
    private ClickCallback clickCallback;
    private int textSize = 50;
    /**
     * Number of points at the last draw with text; showText uses it as the count of leading
     * placeholders.
     */
    private int prefixCount = 0;
    private int fontColor = Color.WHITE;


    public CustomPointView(Context context) {
        super(context);

        initPaint();
    }

    void initPaint(){
        paint = new Paint();
    }

    public void resetFontColor() {
        fontColor = Color.WHITE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(paint != null && !TextUtils.isEmpty(text)){

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            paint.setTextSize(textSize);
            // A character without an entry in textColors keeps whichever color was set last,
            // starting with fontColor.
            paint.setColor(fontColor);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);

            prefixCount = pointList.size();
            // until the first character is drawn, points closer than 30px to the next one are skipped
            boolean isFirst = true;
            // i and j advance together, so character i goes to point i. The loop stops when either
            // the text or the points run out.
            for(int i = 0,j=0;j<pointList.size() && i<text.length();i++){
                Point p = pointList.get(j);
                j++;

                if(j < pointList.size()){
                    Point t = pointList.get(j);
                    // Until one character has been drawn, a character is skipped when its point is
                    // 30px or less from the next point. For example, (0,0) and (20,20) are about
                    // 28px apart, so that character is not drawn.
                    if( isFirst ){
                        double distance = Math.sqrt( Math.pow(p.x-t.x ,2 )+ Math.pow(p.y-t.y ,2 ));
                        if(distance > 30 && text.charAt(i) != '$'){
                            if(textColors != null && textColors.size() > i){
                                paint.setColor(textColors.get(i));
                            }
                            // Shifts left by half the text size, 25px for size 50, so the glyph
                            // sits roughly centred on the point.
                            canvas.drawText(""+text.charAt(i), p.x-textSize/2, p.y, paint);
                            isFirst = false;
                        }
                    }else {
                        if(text.charAt(i) != '$'){
                            if(textColors != null && textColors.size() > i){
                                paint.setColor(textColors.get(i));
                            }
                            canvas.drawText(""+text.charAt(i), p.x-textSize/2, p.y, paint);
                        }
                    }
                }else {
                    // The last point is drawn without any distance check.
                    if(text.charAt(i) != '$'){
                        if(textColors != null && textColors.size() > i){
                            paint.setColor(textColors.get(i));
                        }
                        canvas.drawText(""+text.charAt(i), p.x-textSize/2, p.y, paint);
                    }
                }



            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(TextUtils.isEmpty(text))
            return super.onTouchEvent(event);
        int index = findPointIndex(event.getX(),event.getY());
        // The upper bound excludes the trailing '$'. Returning true claims the gesture, so the
        // later ACTION_UP is delivered here as well.
        if(index >= 0 && index < text.length()-1 && text.charAt(index) != '$'){
            if(event.getAction() == MotionEvent.ACTION_UP){
                if(clickCallback != null)
                    clickCallback.onPointClick(index);

            }
            return true;
        }
        else
            return super.onTouchEvent(event);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    private int findPointIndex(float x,float y){

        if(pointList != null && pointList.size() >0){

            // Searches from the end, so the most recently added point wins where hit areas
            // overlap. The hit radius is textSize: a touch 40px away hits when textSize is 50.
            for(int i= pointList.size()-1;i >= 0;i--){
                if(distanceTo(pointList.get(i) , x, y) < textSize){
                    return i;
                }
            }
        }

        return  -1;
    }

    private double distanceTo(Point p, float x, float y){

        return Math.sqrt( Math.pow(x-p.x ,2 )+ Math.pow(y-p.y ,2 ));
    }

    public void setPointList(List<Point> list,int textSize) {
        this.textSize = textSize;
        pointList.clear();
        // Copies the entries, so later changes to the caller's list do not move the text.
        // postInvalidate may be called from a thread other than the UI thread.
        pointList.addAll(list);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text + "$";
    }

    public void setTextColors(List<Integer> textColors) {
        this.textColors = textColors;
    }

    public void showText(String text){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < prefixCount; i++) {
            sb.append('$');
        }
        if (textColors != null) {
            // Clears the very list passed to setTextColors, since only its reference is kept.
            textColors.clear();
        }
        // Example: with 5 points counted and text ab, the result is $$$$$ab$.
        this.text = sb.append(text).append('$').toString();
        if (clickCallback != null) {
            clickCallback.onTextSet(this.text);
        }
    }

    public CustomPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
