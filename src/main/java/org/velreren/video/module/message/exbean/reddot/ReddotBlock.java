package org.velreren.video.module.message.exbean.reddot;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.BaseCollectionUtils;

import java.util.List;

/**
 * A red dot block of a page (ReddotPage's blocks) with the places it holds.
 */
public class ReddotBlock {
    private String reddotBlock;
    private List<ReddotPlace> reddotPlaceList;

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder()
                .append("ReddotBlock[")
                .append("reddotBlock=").append(reddotBlock)
                .append(",reddotPlaceList=")
                .append(BaseCollectionUtils.isEmpty(reddotPlaceList) ? "null" : reddotPlaceList.toString())
                .append("]")
                .toString();
    }
}
