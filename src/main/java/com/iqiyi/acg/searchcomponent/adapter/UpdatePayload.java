/*
 * Holds one row update, sent as a RecyclerView payload and read back in SearchAdapter's partial
 * bind. type must equal the target row's type for the update to apply. key names the kind of
 * change, and value, extra and extra1 carry its data; the adapter puts ids in extra.
 */
package com.iqiyi.acg.searchcomponent.adapter;

public class UpdatePayload {
    public final int type;
        /*
         * 显示类型为ADAPTER_TYPE_FEED_COMIC或其他(点赞用ADAPTER_TYPE_FEED_COMIC)时
         * mKey对应的值：
         * 1.Follow -- 关注状态 0未关注 1正在关注 2已关注 -1取消关注
         * 2.Delete -- 删除
         * 3.Like -- 点赞 是否点赞 点赞数
         */
    public final String key;
    public final String value;  //mKey对应的值
    public final String extra; //额外数据
    /**
     * Holds a count as text in the like and dislike payloads; it is empty otherwise.
     */
    public final String extra1;

    /**
     * Sets extra1 to an empty string, so this constructor never leaves it null.
     */
    public UpdatePayload(int type, String key, String value, String extra) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.extra1 = "";
    }

    public UpdatePayload(int type, String key, String value, String extra, String extra_1) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.extra1 = extra_1;
    }

    @Override
    public String toString() {
        return "UpdatePayload{" +
                "mType=" + type +
                ", mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                ", mExtra='" + extra + '\'' +
                ", mExtra_1='" + extra1 + '\'' +
                '}';
    }
}
