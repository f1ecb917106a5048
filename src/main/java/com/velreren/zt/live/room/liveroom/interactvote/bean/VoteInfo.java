package com.velreren.zt.live.room.liveroom.interactvote.bean;

import com.velreren.zt.live.room.apiservice.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A vote of the live room as its detail answer gives it (the JSON names are the member names: a
 * reading). Status: 0 open, not voted yet; 1 voted, counting down; 2 ended; 3 results shown. The
 * end times are server times in ms; the times left count against the server's clock.
 */
public class VoteInfo {
    private long voteId;
    private int status;
    private long timestamp;
    private boolean finished;
    private boolean showResult;
    private boolean invisible;
    private boolean hasMore;
    private int userVoteStatus;
    private long endTime;
    private long publishEndTime;
    private HashMap<String, Integer> vipWeights;
    private List<VoteOption> options = new ArrayList<>();
    private transient List<VoteOption> selectedOptions = new ArrayList<>();
    private transient boolean synced;
    private String title;
    private String subTitle;
    private String description;
    private String headerUrl;
    private String backgroundUrl;
    private String ruleText;
    private String resultTitle;
    private String tipText;
    private String voteButtonText;
    private String votedText;
    private String timerBgUrl;
    private String textTemplate;
    private String introduction;
    private String highlightColor;
    private String textColor;
    private String timerTextColor;
    private String adImageUrl;
    private String bgImageUrl;
    private String defaultBgUrl;
    private String optionBackgroundUrl;
    private String optionSelectedUrl;
    private String optionUnselectedUrl;
    private String resultBackgroundUrl;
    private String resultBarUrl;
    private String resultBgUrl;
    private String selectedAnimUrl;
    private String selectedBgUrl;
    private String selectedButtonUrl;
    private String unselectedButtonUrl;
    private String selectedResultBgUrl;
    private int selectType;
    private int selectMode;
    private int selectNum;
    private int maxSelect;
    private int maxSelectCount;
    private int showType;
    private int voteType;
    private int displayType;
    private int imgType;

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** Whether the options' further page is still to be loaded. */
    public boolean hasMoreOptions() {
        return hasMore;
    }

    /** The options' further page came: the detail's options are whole. */
    public void onOptionsLoaded() {
        hasMore = false;
    }

    public boolean isUserVoted() {
        return userVoteStatus == 1;
    }

    public void setUserVoteStatus(int userVoteStatus) {
        this.userVoteStatus = userVoteStatus;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }

    /** The vote's time left, in ms. */
    public long getMillisInFuture() {
        return endTime - HttpManager.getServerTime() * 1000;
    }

    /** The results' time left on show, in ms. */
    public long getPublishMillisInFuture() {
        return publishEndTime - HttpManager.getServerTime() * 1000;
    }

    /** The time left of the vote's present stage: the results' while they show, else the vote's. */
    public long getRemainingTime() {
        return status == 3 ? getPublishMillisInFuture() : getMillisInFuture();
    }

    public HashMap<String, Integer> getVipWeights() {
        return vipWeights;
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public List<VoteOption> getSelectedOptions() {
        return selectedOptions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getRuleText() {
        return ruleText;
    }

    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getVoteButtonText() {
        return voteButtonText;
    }

    public void setVoteButtonText(String voteButtonText) {
        this.voteButtonText = voteButtonText;
    }

    public String getVotedText() {
        return votedText;
    }

    public void setVotedText(String votedText) {
        this.votedText = votedText;
    }

    public String getTimerBgUrl() {
        return timerBgUrl;
    }

    public void setTimerBgUrl(String timerBgUrl) {
        this.timerBgUrl = timerBgUrl;
    }

    public String getTextTemplate() {
        return textTemplate;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTimerTextColor() {
        return timerTextColor;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getDefaultBgUrl() {
        return defaultBgUrl;
    }

    public String getOptionBackgroundUrl() {
        return optionBackgroundUrl;
    }

    public String getOptionSelectedUrl() {
        return optionSelectedUrl;
    }

    public String getOptionUnselectedUrl() {
        return optionUnselectedUrl;
    }

    public String getResultBackgroundUrl() {
        return resultBackgroundUrl;
    }

    public String getResultBarUrl() {
        return resultBarUrl;
    }

    public String getResultBgUrl() {
        return resultBgUrl;
    }

    public String getSelectedAnimUrl() {
        return selectedAnimUrl;
    }

    public String getSelectedBgUrl() {
        return selectedBgUrl;
    }

    public String getSelectedButtonUrl() {
        return selectedButtonUrl;
    }

    public String getUnselectedButtonUrl() {
        return unselectedButtonUrl;
    }

    public String getSelectedResultBgUrl() {
        return selectedResultBgUrl;
    }

    public int getSelectType() {
        return selectType;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getShowType() {
        return showType;
    }

    public int getVoteType() {
        return voteType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getImgType() {
        return imgType;
    }

    /** One option of the vote; selected and animPlayed are the panel's own marks. */
    public static class VoteOption {
        private long optionId;
        private String name;
        private String imageUrl;
        private String selectedImageUrl;
        private String resultText;
        private String description;
        private long voteCount;
        private boolean voted;
        private transient boolean selected;
        private transient boolean animPlayed;

        public long getOptionId() {
            return optionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getSelectedImageUrl() {
            return selectedImageUrl;
        }

        public String getResultText() {
            return resultText;
        }

        public void setResultText(String resultText) {
            this.resultText = resultText;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(long voteCount) {
            this.voteCount = voteCount;
        }

        public boolean isVoted() {
            return voted;
        }

        public void setVoted(boolean voted) {
            this.voted = voted;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isAnimPlayed() {
            return animPlayed;
        }

        public void setAnimPlayed(boolean animPlayed) {
            this.animPlayed = animPlayed;
        }
    }
}
