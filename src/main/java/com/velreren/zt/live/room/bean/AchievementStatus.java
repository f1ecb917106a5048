package com.velreren.zt.live.room.bean;

import java.util.List;

/** The user's status of one achievement task and its stages. */
public class AchievementStatus {
    public long id;
    public int status;
    public long progress;
    public long lampTime;
    public long lampStageId;
    public List<Stage> stageList;

    /** The status of one stage. */
    public static class Stage {
        public long stageId;
        public int status;
    }
}
