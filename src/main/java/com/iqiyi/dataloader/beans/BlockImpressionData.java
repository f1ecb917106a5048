/*
 * Tracks the impression of one recommended block: its id and bean, a show time, and two flags for
 * pingbacks already sent.
 */
package com.iqiyi.dataloader.beans;

public class BlockImpressionData {
    public String id;//实际是block的id
    public RelatedRecommendBean data;
    public long showTime=0;
    public boolean hasPingBack = false;
    public boolean hasPingBackV2 = false;//内容结束出发的二级pingback2

    /**
     * A null data leaves both id and data null.
     */
    public BlockImpressionData(RelatedRecommendBean data){
        if(data!=null) {
            this.id = data.id;
            this.data = data;
        }
    }
}
