/*
 * Comment-list response holding a code, a message and a list of FlatCommentBean. Its equals
 * compares code and msg, then compares the lists by bean id only, position by position. Any other
 * bean fields are ignored.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.ListIterator;

public class FlatCommentsListModel {

    private String code;
    private String msg;
    private List<FlatCommentBean> data;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so an instance of a subclass is never equal to this one.
        if(obj == null || obj.getClass() != FlatCommentsListModel.class) {
            return false;
        }
        FlatCommentsListModel other = (FlatCommentsListModel)obj;

        if(!TextUtils.equals(code, other.code) || !TextUtils.equals(msg, other.msg)) {
            return false;
        }

        // True when both lists are the same reference, including when both are null.
        if(getData() == other.getData()) {
            return true;
        }
        if(getData() == null || other.getData() == null) {
            return false;
        }
        // 只判断评论id是否相等
        if(getData().size() != other.getData().size()) {
            return false;
        }

        ListIterator<FlatCommentBean> iterator0 = getData().listIterator();
        ListIterator<FlatCommentBean> iterator1 = other.getData().listIterator();

        // The sizes already match, so both iterators end together. Example: [a, null] equals [a,
        // null], while [a] and [null] differ whichever side holds the null.
        while (iterator0.hasNext() && iterator1.hasNext()) {
            FlatCommentBean bean0 = iterator0.next();
            FlatCommentBean bean1 = iterator1.next();

            if(bean0 == null && bean1 != null) {
                return  false;
            } else if(bean0 != null && (bean1 == null || !TextUtils.equals(bean0.getId(), bean1.getId()))) {
                return false;
            }
        }

        return true;
    }

    public String getCode() {
        return code;
    }

    public List<FlatCommentBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<FlatCommentBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
