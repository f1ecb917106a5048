/*
 * Entry point for loading growth data: achievement lists and per-user task scores. Built through
 * Builder, it wraps the builder's agent, request and user sources in one CompositeInfo that it
 * shares with the remote sources it creates. Each loader first asks CloudControlManager whether
 * its task code is allowed; a denied call ends in callback.onError with no load, otherwise the
 * matching source loads data for the current user id and reports through the same callback.
 */
package com.iqiyi.acg.growth;

import com.iqiyi.acg.growth.agent.AgentInfo;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.agent.DefaultAgentInfo;
import com.iqiyi.acg.growth.agent.DefaultUserInfoProvider;
import com.iqiyi.acg.growth.agent.RequestInfo;
import com.iqiyi.acg.growth.agent.UserInfoProvider;
import com.iqiyi.acg.growth.source.AchievementSource;
import com.iqiyi.acg.growth.source.ScoreRepository;
import com.iqiyi.acg.growth.source.UserInfoSource;
import com.iqiyi.acg.growth.source.remote.RemoteAchievementSource;
import com.iqiyi.acg.growth.source.remote.RemoteSourceHolder;
import com.iqiyi.acg.growth.source.remote.RemoteUserInfoSource;
import com.iqiyi.acg.growth.task.ChannelTaskStatus;
import com.iqiyi.acg.growth.task.TaskScore;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class Growth {

    private UserInfoSource userInfoRepo;
    private AchievementSource achievementRepo;

    private CompositeInfo agentInfo;

    /**
     * Arguments map onto isAllowed this way: taskCode is the lookup key, the agent type is
     * compared with the entry's device id, the request id with its vertical code, verticalCode
     * with its type code, and typeCode with its channel code.
     */
    private boolean isAccessAllowed(String taskCode, boolean isApiUrl, String verticalCode, String typeCode) {
        return CloudControlManager.getInstance().isAllowed(
                taskCode, isApiUrl,
                agentInfo.getAgentType(), agentInfo.getRequestId(),
                verticalCode, typeCode
        );
    }

    private Growth(Builder builder) {
        agentInfo = new CompositeInfo(builder.agentInfo, builder.cloudInfo, builder.userInfoProvider);
        // ScoreRepository and RemoteSourceHolder are built with the shared info but are not kept
        // in fields here.
        new ScoreRepository(agentInfo);
        userInfoRepo = new RemoteUserInfoSource(agentInfo);
        achievementRepo = new RemoteAchievementSource(agentInfo);
        new RemoteSourceHolder(agentInfo);
    }

    public void getAchievementList(String verticalCode, String typeCode, int limit, final Callback<List<List<ChannelTaskStatus>>> callback) {
        // The typeCode argument goes into the check, so rules scoped to that type can match.
        if (!isAccessAllowed("growth_achievement_list", false, verticalCode, typeCode)) {
            // The caller learns of a denial only through onError with state "forbidden".
            callback.onError("forbidden", "Access forbidden!");
            return;
        }
        achievementRepo.loadAchievements(verticalCode, agentInfo.getUserId(), typeCode, limit, callback);
    }

    public void getUserInfo(String verticalCode, int limit, final Callback<List<TaskScore>> callback) {
        // An empty typeCode is passed, so a disallowed entry with a non-null channel code matches
        // only when that code is "".
        if (!isAccessAllowed("growth_user_info", false, verticalCode, "")) {
            callback.onError("forbidden", "Access forbidden!");
            return;
        }
        userInfoRepo.loadUserInfo(verticalCode, agentInfo.getUserId(), limit, callback);
    }



    /**
     * Meant to be subclassed with a concrete type argument, e.g. new Callback<List<TaskScore>>()
     * {...}, so the argument survives erasure and getGenericType reports List<TaskScore>.
     */
    public static abstract class Callback<T> {
        private Type mGenericType;

        protected Callback() {
            mGenericType = getSuperclassTypeParameter(getClass());
        }

        public Type getGenericType() {
            return mGenericType;
        }
        /**
         * Extract the generic type of given class
         *
         * @param subclass the target class to extract from
         * @return generic type, or Object when the superclass is not parameterized
         */
        protected Type getSuperclassTypeParameter(Class<?> subclass) {
            // Looks only at the direct superclass of the runtime class: if A extends
            // Callback<String> and B extends A, B's generic superclass is the plain Class A, so
            // Object is returned.
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                return Object.class;
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Index 0 is the single type parameter T.
            return parameterized.getActualTypeArguments()[0];
        }


        public abstract void onSuccess(T data);

        public abstract void onError(String state, String msg);

    }

    public static class Builder {
        /**
         * Builder has no setter for this or for userInfoProvider, so Growth always gets these
         * defaults.
         */
        private AgentInfo agentInfo = new DefaultAgentInfo();
        /**
         * Stays null unless setRequestInfo is called; CompositeInfo forwards request getters to
         * it, so access checks need it set.
         */
        private RequestInfo cloudInfo;
        private UserInfoProvider userInfoProvider = new DefaultUserInfoProvider();

        public Builder setRequestInfo(RequestInfo cloudInfo) {
            this.cloudInfo = cloudInfo;
            return this;
        }

        public Growth build() {
            Growth growth = new Growth(this);
            return growth;
        }
    }
}
