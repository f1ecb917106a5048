package com.velreren.zt.live.room.bean;

import com.velreren.zt.live.room.chat.ExtraInfo;

import java.util.ArrayList;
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

    /**
     * A task of a pushed task list (chat type 1051): its icon as the preview, its picture as the
     * effect, each stage's likewise; a task with stages lights in stages (multiStage 2). The
     * user's status and progress start at 0. Null for null.
     */
    public static AchievementTask convert(ExtraInfo.AchievementUpdateListInfo info) {
        if (info == null) {
            return null;
        }
        AchievementTask task = new AchievementTask();
        task.id = info.getTaskId();
        task.taskValue = info.getTaskValue();
        task.previewUrl = info.getImageUrl();
        task.effectWebp = info.getPicUrl();
        List<ExtraInfo.AchievementUpdateListInfo.Stage> stages = info.getStages();
        task.multiStage = stages != null && !stages.isEmpty() ? 2 : 1;
        if (stages != null) {
            task.stageList = new ArrayList<>();
            for (ExtraInfo.AchievementUpdateListInfo.Stage item : stages) {
                Stage stage = new Stage();
                stage.stageId = item.getStageId();
                stage.stageValue = item.getStageValue();
                stage.previewUrl = item.getPicUrl();
                stage.effectWebp = item.getPicUrl();
                task.stageList.add(stage);
            }
        }
        return task;
    }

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
