package com.iqiyi.danmaku.danmaku.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The roles (avatars) a user may send danmaku as, per video, as AvatarDanmakuSource parses them
 * from the avatar package: for each video its roles, each with its picture, name, the condition
 * that unlocks it (cond: free, score, member or medal) and what that condition asks for.
 */
public class AvatarOfTvs implements Serializable {
    private List<AvatarInTvs> tvs;

    public List<AvatarInTvs> getTvs() {
        return tvs;
    }

    /**
     * The roles of the video (epid), or null when the package has none for it.
     */
    public List<AvatarInTvs.Avatar> getActorList(String cid, String epid) {
        if (tvs == null || TextUtils.isEmpty(epid)) {
            return null;
        }
        for (AvatarInTvs tv : tvs) {
            if (tv != null && epid.equals(tv.getTvId())) {
                return tv.getAvatars();
            }
        }
        return null;
    }

    public static class AvatarInTvs implements Serializable {
        private String tvId;
        private List<Avatar> avatars;

        public String getTvId() {
            return tvId;
        }

        public List<Avatar> getAvatars() {
            return avatars;
        }

        public static class Avatar implements Serializable {
            private long avatarId;
            private String name;
            private String pic;
            private int cond;
            private int score;
            private String medalName;
            private String medalCode;
            private String avatarHint;

            public long getAvatarId() {
                return avatarId;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            /** The condition that unlocks the role (CondType's type). */
            public int getCond() {
                return cond;
            }

            /** The growth score a score role asks for. */
            public int getScore() {
                return score;
            }

            public String getMedalName() {
                return medalName;
            }

            public String getMedalCode() {
                return medalCode;
            }

            /** The input hint shown while sending as this role. */
            public String getAvatarHint() {
                return avatarHint;
            }
        }
    }
}
