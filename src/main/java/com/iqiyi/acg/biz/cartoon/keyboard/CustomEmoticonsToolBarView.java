/*
 * A toolbar row of icons for emoticon page sets, built on EmoticonsToolBarView. The override of a
 * sets up each item: a positive index is used as a drawable id, the page set's icon uri is loaded,
 * and the page set is stored as a view tag. setToolBtnSelect later finds an item by the uuid in
 * that tag.
 */
package com.iqiyi.acg.biz.cartoon.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import java.io.IOException;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.widget.EmoticonsToolBarView;

public class CustomEmoticonsToolBarView extends EmoticonsToolBarView{

    public CustomEmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEmoticonsToolBarView(Context context) {
        super(context);
    }

    @Override
    protected void a(View view, int index, final PageSetEntity pageSetEntity, View.OnClickListener onClickListener) {
        ImageView temp = (ImageView) view.findViewById(R.id.iv_icon);
        if (index > 0) {
            temp.setImageResource(index);
        }
        dYX = sj.keyboard.utils.a.dip2px(mContext, 70.0F);
        LinearLayout.LayoutParams origin = new LinearLayout.LayoutParams(dYX, LinearLayout.LayoutParams.MATCH_PARENT);
        if (pageSetEntity != null) {
            // The tag lets setToolBtnSelect map a uuid back to this item.
            temp.setTag(R.id.id_tag_pageset, pageSetEntity);
            try {
                sj.keyboard.utils.imageloader.a.iw(mContext).d(pageSetEntity.getIconUri(), temp);
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        // With no listener given, a tap calls dZa.b with this item's page set when both are
        // non-null.
        if (onClickListener == null) {
            onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dZa != null && pageSetEntity != null) {
                        dZa.b(pageSetEntity);
                    }

                }
            };
        }
        view.setOnClickListener(onClickListener);
    }
    @Override
    protected View getCommonItemToolBtn(){
        // Returns null when there is no inflater; otherwise the item is inflated without a parent.
        if(mInflater != null){
            return mInflater.inflate(R.layout.item_keyboard_toolbtn, null);
        }else{
            return null;
        }
    }

    /**
     * 设置底部栏选中项
     *
     * @param uuid
     */
    @Override
    public void setToolBtnSelect(String uuid) {
        // A null or empty uuid changes nothing.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // The last item whose tag has this uuid wins; with no match, position stays 0 and oU is
        // called with 0. Example: uuids A, B and C with uuid C give 2.
        int position = 0;
        int len = dYW.size();
        for (int i = 0; i < len; i++) {
            View item = dYW.get(i);
            Object values = item.getTag(R.id.id_tag_pageset);
            if (values != null && values instanceof PageSetEntity) {
                PageSetEntity pageSetEntity = (PageSetEntity) values;
                if (uuid.equals(pageSetEntity.getUuid())) {
                    position = i;
                }
            }
        }
        oU(position);
    }
}
