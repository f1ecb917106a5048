package com.velreren.zt.live.room.bean;

import java.util.List;

/** One achievement task of the room with its stages; its status comes from AchievementStatus. */
public class AchievementTask {
    public long id;
    public int status;
    public long progress;
    public long lampTime;
    public long lampStageId;
    public List<Stage> stageList;

    /** One stage of a task. */
    public static class Stage {
        public long stageId;
        public int status;
    }
}
