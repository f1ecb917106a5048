/*
 * Fields shared by splash and startup ads that the filters check (id, frequency, time window,
 * login need), plus the action run on click.
 */
package com.iqiyi.acg.adcomponent.v2;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class BaseAd extends AcgSerializeBean {

    public String id;

    //广告曝光控制规则：1：播放一次；2：今天播放一次；3： 每次播放
    public int frequency;

    //广告开始时间，时间戳
    public long startTime;

    //广告结束时间，时间戳
    public long endTime;

    //是否需要用户uid，未登录时不展示
    public boolean needUid;


    public ClickEventBean clickEvent;
}
