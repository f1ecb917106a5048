package zl;

/**
 * What the current sign-in attempt did on its way, for the sign-in's behaviour report: when the
 * last SMS code was sent and whether the code came in by itself (auto-filled SMS).
 */
public class UbiTracker {
    private static final UbiTracker INSTANCE = new UbiTracker();

    private long sendTime;
    private boolean autoSms;

    private UbiTracker() {
    }

    public static UbiTracker instance() {
        return INSTANCE;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setAutoSms(boolean autoSms) {
        this.autoSms = autoSms;
    }
}
