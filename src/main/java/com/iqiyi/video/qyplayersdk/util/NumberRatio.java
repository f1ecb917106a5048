/*
 * Holds a ratio as a float and compares it with a tolerance through ViewAnimUtils.floatEquals.
 * Both equals and compareTo use that tolerance, so two ratios that floatEquals treats as equal
 * give EQUAL rather than MORE or LESS. The values can be built from a float directly or from an
 * integer numerator and denominator.
 */
package com.iqiyi.video.qyplayersdk.util;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.calc.ViewAnimUtils;

/**
 * 小数处理为比较
 */

public class NumberRatio implements Comparable<NumberRatio> {

    //比较结果取值表
    public static final int MORE = 1;//大于
    public static final int EQUAL = 0;//等于
    public static final int LESS = -1;//小于

    private float mFloatValue =0.0f;

    public NumberRatio(float ratio){
        mFloatValue=ratio;
    }

    /**
     * @param numerator 分子
     * @param denominator 分母
     */
    public NumberRatio(int numerator,int denominator){
        // A zero denominator yields 0 rather than infinity or NaN, so a ratio such as 3/0 reports
        // isZero as true.
        if(0 == denominator){
            mFloatValue = 0.0f;
        }else{
            // Multiplying by 1.0f forces float division, so 1/2 gives 0.5 instead of 0, and 16/9
            // gives about 1.7778.
            mFloatValue = numerator * 1.0f / denominator;
        }
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        return "NumberRatio{" +
                "mFloatValue=" + mFloatValue +
                '}';
    }

    public float floatValue(){
        return mFloatValue;
    }

    /**
     * 判断当前值是否为零
     */
    public boolean isZero(){
        return ViewAnimUtils.floatEquals(0.0f,mFloatValue);
    }

    /**
     * 重写equalse方法
     */
    @Override
    public boolean equals( Object object)
    {
        if(object instanceof NumberRatio)
        {
            // Any non-NumberRatio argument, including null, gives false; a NumberRatio goes to the
            // tolerance-based private overload.
            return equals((NumberRatio)object);
        }
        else
        {
            return false;
        }
    }

    private boolean equals(NumberRatio object){
        if(null == object){
            return false;
        }
        return ViewAnimUtils.floatEquals(this.floatValue(),object.floatValue());
    }

    @Override
    public int compareTo(@NonNull NumberRatio o)
    {
        // Near-equality is tested first, so only values outside the tolerance reach the strict
        // comparison below.
        if(equals(o)) return EQUAL;
        if(floatValue() > o.floatValue()){
            return MORE;
        }else{
            return LESS;
        }
    }
}
