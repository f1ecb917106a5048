/*
 * One page of flat comments: the converted items, the total count and a last-page flag, set either
 * by the full constructor or field by field, as convertFlat does.
 */
package com.iqiyi.dataloader.beans.comment;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.io.Serializable;
import java.util.List;

public class FlatAllCommentListBean implements Serializable{
    public int total;
    public boolean isEnd;//是否最后一页
    public List<FlatCommentBean> contentList;

    public FlatAllCommentListBean(List<FlatCommentBean> contentList, int total, boolean isEnd){
        this.contentList = contentList;
        this.total = total;
        this.isEnd = isEnd;
    }

    public FlatAllCommentListBean(){

    }
}
