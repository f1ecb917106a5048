/*
 * Serializable like state for one episode: its id, total likes, and isLike stored as 1 or 0.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderEpisodeLikeBean extends AcgSerializeBean {
    public String  id;
    public long likes;
    public int isLike;//1点赞 0 未点赞
}
