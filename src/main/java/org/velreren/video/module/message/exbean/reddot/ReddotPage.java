/*
 * Holds one page's red-dot data: a page name plus its list of ReddotBlock entries, with plain
 * accessors and a toString that prints both.
 */
package org.velreren.video.module.message.exbean.reddot;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.BaseCollectionUtils;

import java.util.List;

public class ReddotPage {
    private String reddotPage;
    private List<ReddotBlock> reddotBlockList;

    public String getReddotPage() {
        return reddotPage;
    }

    public void setReddotPage(String reddotPage) {
        this.reddotPage = reddotPage;
    }

    /**
     * Getter and setter pass the list reference straight through, so changes made by the caller to
     * the list show up in this object.
     */
    public List<ReddotBlock> getReddotBlockList() {
        return reddotBlockList;
    }

    public void setReddotBlockList(List<ReddotBlock> reddotBlockList) {
        this.reddotBlockList = reddotBlockList;
    }

    @NonNull
    @Override
    public String toString() {
        // A null or empty list is written as the text "null".
        return new StringBuilder()
                .append("ReddotPage[")
                .append("reddotPage=").append(reddotPage)
                .append(",reddotBlockList=")
                .append(BaseCollectionUtils.isEmpty(reddotBlockList) ? "null" : reddotBlockList.toString())
                .append("]")
                .toString();
    }
}
