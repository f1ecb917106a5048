/*
 * Serializable holder for a list of ChargeGiftBean gift items.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.io.Serializable;
import java.util.List;

public class MemberRewardBean implements Serializable {

    public List<ChargeGiftBean.GiftItemModel> rewardList;
}
