/*
 * Abstract base for mark view models: each instance holds a view type, a Mark data element and a
 * key string, and subclasses build the mark's view, create its view holder and bind data into it.
 * onCreateView passes the parent's context to onCreateMarkView. Static padding defaults are filled
 * in on first construction and shared by every subclass. getColorFromColorMap parses color strings
 * once and keeps them in a static map that all mark models share.
 */
package org.velreren.basecard.v3.viewmodel.mark;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.uiutils.UIUtils;
public abstract class AbsMarkViewModel<VH extends AbsViewHolder> {

    /** The keys of a block's marks by their corner: centre top, bottom, right up/down, left down/up. */
    public static final String KEY_CT_MARK = "ct_mark";
    public static final String KEY_BT_MARK = "bt_mark";
    public static final String KEY_RU_MARK = "ru_mark";
    public static final String KEY_RD_MARK = "rd_mark";
    public static final String KEY_LD_MARK = "ld_mark";
    public static final String KEY_LU_MARK = "lu_mark";

    /**
     * The view types of marks (MarkViewBuilder): ONE a text mark, THREE and FOUR the bottom banner
     * of one or two parts, FIVE a type-7 mark, SIX a CSS mark, SEVEN a centred CSS mark.
     */
    public static final class Type {
        public static final int MARK_VIEW_TYPE_ONE = 1;
        public static final int MARK_VIEW_TYPE_THREE = 3;
        public static final int MARK_VIEW_TYPE_FOUR = 4;
        public static final int MARK_VIEW_TYPE_FIVE = 5;
        public static final int MARK_VIEW_TYPE_SIX = 6;
        public static final int MARK_VIEW_TYPE_SEVEN = 7;

        private Type() {
        }
    }

    protected static int sScreenWidth = 0;
    protected static int sDefaultTextColor = Color.WHITE;
    protected static int sDefaultBackColor = Color.parseColor("#bf000000");
    /**
     * These padding defaults start at 0 and are set in pixels by the first constructor call, so
     * reading them before any mark model exists yields 0.
     */
    protected static int sDefaultVerticalPadding = 0;
    protected static int sDefaultHorizontalPadding = 0;
    protected static int sDefaultBLPadding = 0;
    protected static int sDefaultRateVerticalPadding = 0;

    /**
     * Cache from color string to parsed color, shared by all mark models; only strings that parse
     * are stored.
     */
    private static HashMap<String,Integer> sMarkColorMap = new HashMap<>(3);

    protected boolean isSimpleChinese = false;
    private int mMarkViewType;
    protected Mark mMarkData;
    private String marKkey;

    public AbsMarkViewModel(int type, boolean isSimpleChinese,
         Mark markData){
        mMarkViewType = type;
        this.isSimpleChinese = isSimpleChinese;
        this.mMarkData = markData;
        // The zero checks make each dip-to-pixel conversion run only until it yields a nonzero
        // value, not once per mark: the first model sets horizontal padding to dip2px(8), and
        // later models skip the conversion.
        if(sDefaultHorizontalPadding == 0) {
            sDefaultHorizontalPadding = UIUtils.dip2px(8);
        }
        if (sDefaultVerticalPadding == 0) {
            sDefaultVerticalPadding = UIUtils.dip2px(5);
        }
        if (sDefaultRateVerticalPadding == 0) {
            sDefaultRateVerticalPadding = UIUtils.dip2px(3);
        }
        if (sDefaultBLPadding == 0) {
            sDefaultBLPadding = UIUtils.dip2px(12);
        }
    }

    protected abstract View onCreateMarkView(Context context);

    /**
     * Only the parent's context is used; the created view is not added to parentView here.
     */
    public View onCreateView(ViewGroup parentView) {
        return onCreateMarkView(parentView.getContext());
    }

    public abstract void onBindViewData(Context context, AbsBlockModel parentModel, VH viewHolder, BaseViewHolder parentViewHolder, ICardHelper cardHelper);

    public abstract VH onCreateViewHolder(View markView);

    public int getMarkViewType(){
        return mMarkViewType;
    }

    /**
     * Minimal holder for marks, which carry no video: it returns no video holder and reports no
     * video support.
     */
    public static class ViewHolder extends AbsViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            return null;
        }

        @Override
        public boolean supportVideo() {
            return false;
        }
    }

    public Mark getMarkData() {
        return mMarkData;
    }

    /**
     * A cached string is returned at once; otherwise it is parsed and cached. For example,
     * "#ff0000" is parsed on the first call and read from the map afterwards. A string that fails
     * to parse returns defaultColor and is not cached, so it is parsed again on every call.
     */
    protected static int getColorFromColorMap(String colorString, int defaultColor){
        int color;
        if(sMarkColorMap.containsKey(colorString)){
            color = sMarkColorMap.get(colorString);
        } else {
            try{
                color = Color.parseColor(colorString);
                sMarkColorMap.put(colorString, color);
            } catch (Exception e){
                color = defaultColor;
            }
        }
        return color;
    }

    /**
     * The key is stored as given and not checked against the KEY_*_MARK constants.
     */
    public void setMarKkey(String marKkey) {
        this.marKkey = marKkey;
    }

    public String getMarKkey() {
        return marKkey;
    }
}
