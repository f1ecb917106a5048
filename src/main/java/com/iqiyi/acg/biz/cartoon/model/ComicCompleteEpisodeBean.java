/*
 * Carries one episode's id, title, order, page list and access flags as public fields, with a
 * toString for inspection.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ComicCompleteEpisodeBean extends AcgSerializeBean {
    public List<ComicCatalogPictureNBean> episodePicture; // 章节图片列表
    public String episodeId; // 章节ID
    public String episodeTitle; // 章节标题
    public int episodeOrder; // 章节顺序
    public int authStatus; // 用户是否拥有此次章节的阅读权限
    public int pageCount; // 章节页数
    public int bossStatus; // book状态
    public int memberOnlyStatus; // 是否会员专享
    public String memberOnlyToast; // 会员专享提示

    public String episodeCover;



    /**
     * Strings are wrapped in single quotes and null ones print as 'null'; episodePicture prints
     * through the list's own toString, and episodeCover is not included.
     */
    @Override
    public String toString() {
        return "ComicCompleteEpisodeBean{" +
                "episodePicture=" + episodePicture +
                ", episodeId='" + episodeId + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", authStatus=" + authStatus +
                ", pageCount=" + pageCount +
                ", bossStatus=" + bossStatus +
                ", memberOnlyStatus=" + memberOnlyStatus +
                ", memberOnlyToast='" + memberOnlyToast + '\'' +
                '}';
    }
}
