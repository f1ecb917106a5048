/*
 * Tab list plus the top-level code and msg, filled by VipRouterDataParser.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * VipRouter数据模型
 */

public class VipRouterData extends PayBaseModel
{

    public List<VipTitle> titleList;

    // 报错信息
    public String msg;

    public String code;
}
