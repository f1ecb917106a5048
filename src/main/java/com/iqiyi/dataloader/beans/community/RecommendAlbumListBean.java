/*
 * Holds recommended albums, an end flag and a showLocation int; setRecommendAlbumInfoList replaces
 * only content and leaves end and showLocation unchanged.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class RecommendAlbumListBean extends AcgSerializeBean {

    public List<RecommendAlbumInfo> content;

    public boolean end;

    public int showLocation;

    public void setRecommendAlbumInfoList(List<RecommendAlbumInfo> content) {
        this.content = content;
    }

}
