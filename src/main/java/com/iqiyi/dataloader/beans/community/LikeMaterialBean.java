/*
 * Images for the like button: pic1 is read through getGrayPic and pic2 through getWhitePic, plus
 * afterPic, and there are no setters.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LikeMaterialBean extends AcgSerializeBean {
    private String pic1;//灰度
    private String pic2;//白图
    private String afterPic;

    public String getAfterPic() {
        return afterPic;
    }

    public String getGrayPic() {
        return pic1;
    }

    public String getWhitePic() {
        return pic2;
    }
}
