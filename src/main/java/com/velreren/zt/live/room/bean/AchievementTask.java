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
    /** 2: a task lit in several stages, else one. */
    public int multiStage;
    /** The value that completes the task. */
    public long taskValue;
    /** The task's icon and its effect (the lamp's animation; none: no effect). */
    public String previewUrl;
    public String effectWebp;

    /** The stage of the id, null when none has it. */
    public Stage findStageByStageId(long stageId) {
        if (stageList != null) {
            for (Stage stage : stageList) {
                if (stage.stageId == stageId) {
                    return stage;
                }
            }
        }
        return null;
    }

    /** One stage of a task. */
    public static class Stage {
        public long stageId;
        public int status;
        /** The progress that reaches the stage. */
        public long stageValue;
        public String previewUrl;
        public String effectWebp;
    }
}
