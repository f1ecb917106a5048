package com.iqiyi.vipcashier.model;

import java.util.List;

/**
 * One row of the pay result list: its view type (VipResultAdapter's *_TYPE), the VIP type of the
 * result, and the parts the row shows.
 */
public class VipResultViewModel {
    public int viewtype;
    public String mViptype = "";
    public List<Object> baseDataList;
}
