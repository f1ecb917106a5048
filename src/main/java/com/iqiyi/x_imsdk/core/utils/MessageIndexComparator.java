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

        // Unsaved messages (storeId 0) are placed before saved ones and count as equal to each
        // other, so the last message keeps the highest storeId.
        if (storeId1 != 0 &&storeId2!=0){
            return Long.compare(storeId1, storeId2);
        }
        return Boolean.compare(storeId2 == 0, storeId1 == 0);
    }
}
