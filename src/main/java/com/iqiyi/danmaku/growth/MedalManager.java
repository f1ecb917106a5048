/*
 * Keeps the user's medal state in a lazily created singleton. The constructor indexes every Medal
 * constant by channel code and sets the three medal types to NoMedal. fetchMedals asks the shared
 * Growth client for the achievement list. On success it records the completed entries and upgrades
 * a type's current medal when the fetched medal has a higher level. The query methods read the
 * per-type map, and resetMedals restores its defaults.
 */
package com.iqiyi.danmaku.growth;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.task.ChannelTaskStatus;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 勋章管理类，管理获取到的各种勋章，单例模式
 */
public class MedalManager {
    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen only once.
     */
    private static final class InstanceHolder {
        /** 单例instance */
        private static final MedalManager INSTANCE = new MedalManager();
    }
    /** 单例获取方法 */
    public static MedalManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** 通过成长体系获取的勋章信息 */
    private List<ChannelTaskStatus> mGrowthMedals = new ArrayList<>();
    /** channel_code 和 勋章映射关系 */
    private HashMap<String, Medal> mMedalsByChannelCode = new HashMap<>();
    /** 弹幕类型和勋章映射关系 */
    private Map<Medal.Type, Medal> mCurrentMedals = new ConcurrentHashMap<>();

    private MedalManager() {
        // 将所有勋章初始化
        for (Medal medal : Medal.values()) {
            // If two constants share a channel code, the later one in declaration order overwrites
            // the earlier one.
            mMedalsByChannelCode.put(medal.getChannelCode(), medal);
        }
        // 设置默认未点亮状态
        mCurrentMedals.put(Medal.Type.T_DIANZAN, Medal.NoMedal);
        mCurrentMedals.put(Medal.Type.T_JUBAO, Medal.NoMedal);
        mCurrentMedals.put(Medal.Type.T_FASONG, Medal.NoMedal);
    }

    /** 获取某种类型的勋章
     * @param type: 需要获取勋章类型
     * @return 勋章信息
     */
    public Medal getMedal(Medal.Type type) {
        // Returns null for any type other than the three set in the constructor and in
        // resetMedals.
        return mCurrentMedals.get(type);
    }

    /** 判断点赞勋章是否点亮,三级勋章 */
    public boolean hasDianzanMedal() {
        return Medal.DIANZAN3.equals(getMedal(Medal.Type.T_DIANZAN));
    }

    /** 已登录或发送勋章为三级勋章时返回true */
    public boolean hasFasongMedal() {
        // A logged-in user counts as having the medal whatever the stored send medal is.
        return PassportUtils.isLoggedIn() || Medal.FASONG3.equals(getMedal(Medal.Type.T_FASONG));
    }

    /** 获取勋章信息, 从成长勋章获取数据
     */
    public void fetchMedals() {
        Growth.Callback<List<List<ChannelTaskStatus>>> callback = new Growth.Callback<List<List<ChannelTaskStatus>>>() {

            @Override
            public void onSuccess(List<List<ChannelTaskStatus>> data) {
                Set<Medal.Type> typesChanged = new HashSet<>();
                if (data != null && !data.isEmpty()) {
                    // Only the first inner list of the response is read; any further lists are
                    // ignored.
                    List<ChannelTaskStatus> medals = data.get(0);
                    if (medals != null) {
                        for (ChannelTaskStatus channelInfo : medals) {
                            if (channelInfo.getComplete()) {
                                // Entries pile up across calls, because neither this callback nor
                                // resetMedals clears this list.
                                mGrowthMedals.add(channelInfo);
                                // 根据channel_code找到对应的本地勋章配置
                                Medal medal = mMedalsByChannelCode.get(channelInfo.getChannelCode());
                                if (medal != null) {
                                    Medal currentMedal = mCurrentMedals.get(medal.getType());
                                    // Medals only go up: with a current level of 2, a fetched
                                    // level-1 medal is ignored. A type missing from the map is
                                    // never added here.
                                    if (currentMedal != null && currentMedal.getLevel() < medal.getLevel()) {
                                        mCurrentMedals.put(medal.getType(), medal);
                                        typesChanged.add(medal.getType());
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

                // On failure the error is reported and every medal state is left as it was.
                DanmakuLogReporter.reportBizError(new Exception(), "[danmaku][medal]", "error info:" + "code=" + errorCode + ";msg=" + errorMsg);
            }
        };
        GrowthConfig.growth.getAchievementList("Point_EXP", "0", 0, callback);
    }

    /** 获取所有的勋章信息 */
    public List<ChannelTaskStatus> getMedals() {
        return mGrowthMedals;
    }

    public void resetMedals() {
        // Only the per-type map is reset; the list of fetched entries is kept.
        mCurrentMedals.clear();
        // 设置默认未点亮状态
        mCurrentMedals.put(Medal.Type.T_DIANZAN, Medal.NoMedal);
        mCurrentMedals.put(Medal.Type.T_JUBAO, Medal.NoMedal);
        mCurrentMedals.put(Medal.Type.T_FASONG, Medal.NoMedal);
    }
}
