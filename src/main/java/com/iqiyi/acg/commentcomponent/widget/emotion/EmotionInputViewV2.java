/*
 * A variant of EmotionInputView that passes its constructors through to the superclass and changes
 * only limitEmotionList, so that the second emotion entry is left out of the list it is given.
 */
package com.iqiyi.acg.commentcomponent.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.comment.EmotionListBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmotionInputViewV2 extends EmotionInputView {
    public EmotionInputViewV2(Context mContext) {
        this(mContext,null);
    }

    public EmotionInputViewV2(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public EmotionInputViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected List<EmotionListBean> limitEmotionList(List<EmotionListBean> list){
        if(CollectionUtils.isEmpty((Collection<?>) list)){
            return list;
        }
        if(list.size()<=1){
            return list;
        }

        // A new ArrayList is built before index 1 is removed, so the caller's list keeps all its
        // entries. Example: A, B, C comes back as A, C, while an empty or one-entry list is
        // returned as it was given.
        List<EmotionListBean> newDataList = new ArrayList<EmotionListBean>(list);
        newDataList.remove(1);//删除第二项
        return newDataList;
    }
}
