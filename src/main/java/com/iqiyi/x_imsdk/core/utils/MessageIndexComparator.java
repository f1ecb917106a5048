package com.iqiyi.x_imsdk.core.utils;

import androidx.annotation.NonNull;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.Comparator;

public class MessageIndexComparator implements Comparator<BaseMessage> {

    private static MessageIndexComparator instance = new MessageIndexComparator();

    public static MessageIndexComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(@NonNull BaseMessage base1, @NonNull BaseMessage base2) {
        long storeId1 =base1.getStoreId();
        long storeId2 =base2.getStoreId();

        // If either storeId is 0, the pair counts as equal, so unsaved messages keep no defined
        // order relative to others.
        if (storeId1 != 0 &&storeId2!=0){
            return Long.compare(storeId1, storeId2);
        }
        return 0;
    }
}
