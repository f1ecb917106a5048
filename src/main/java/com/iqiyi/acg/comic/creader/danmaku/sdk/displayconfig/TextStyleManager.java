/*
 * Resolves a danmaku TextStyle from an integer color through a process-wide singleton that
 * delegates to a swappable TextStyleProvider. The holder class creates the singleton lazily, and
 * it starts with a built-in table provider; setProvider replaces that provider for all later
 * getStyle calls.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig;

import android.graphics.Color;
import android.util.SparseArray;

import com.velreren.danmaku.danmaku.model.TextStyle;

public class TextStyleManager {
    private TextStyleProvider provider;

    private static class Holder{
        private static TextStyleManager INSTANCE = new TextStyleManager();
    }

    public static TextStyleManager getInstance(){
        return Holder.INSTANCE;
    }

    private TextStyleManager(){
        setProvider(new DefaultTextStyleProvider());
    }

    public void setProvider(TextStyleProvider provider){
        this.provider = provider;
    }

    /**
     * Never returns null: with no provider, or when the provider returns null, a new TextStyle of
     * white and black is built on each call.
     */
    public TextStyle getStyle(int color){
        TextStyle result = null;
        if(provider != null){
            result = provider.getStyle(color);
        }
        if(result == null){
            result = new TextStyle(Color.WHITE, Color.BLACK);
        }
        return result;
    }

    private class DefaultTextStyleProvider implements TextStyleProvider{
        /**
         * Keyed by each style's text color; a later style with the same text color replaces an
         * earlier one.
         */
        private SparseArray<TextStyle> styles;

        DefaultTextStyleProvider(){
            styles = new SparseArray<>();
            addStyle(new TextStyle(-2574722, -13687276, new int[]{-8278, -6519981}, TextStyle.GradientOrientation.VERTICAL));
            addStyle(new TextStyle(-1, -16777216));
            addStyle(new TextStyle(-49602, -8575964));
            addStyle(new TextStyle(-69374, -13421773));
            addStyle(new TextStyle(-16711920, -15451348));
            addStyle(new TextStyle(-29005, -6150551));
            addStyle(new TextStyle(-13780481, -16761508));
            addStyle(new TextStyle(-6196482, -13882813));
            addStyle(new TextStyle(-16777216, -592138));
        }

        private void addStyle(TextStyle style){
            styles.append(style.getTextColor(), style);
        }

        @Override
        public TextStyle getStyle(int color) {
            // Unknown colors fall back to the entry at key -1, which is null if no added style has
            // that text color.
            TextStyle result = styles.get(color);
            if(result == null){
                // fall back to the white style
                result = styles.get(-1);
            }
            return result;
        }
    }
}
