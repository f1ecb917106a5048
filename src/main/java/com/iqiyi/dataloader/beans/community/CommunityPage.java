/*
 * Source-only annotation listing community tab positions: follow at 0, recommend right after at 1.
 */
package com.iqiyi.dataloader.beans.community;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CommunityPage {

    int FOLLOW_POSITION = 0;
    int RECOMMEND_POSITION = FOLLOW_POSITION + 1;
}
