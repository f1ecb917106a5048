/*
 * Panel event whose code is 101 for both short constructors, while the three-argument constructor
 * takes any event code. Fields set at construction can be changed later through setters, and
 * toString prints all three of them.
 */
package org.velreren.video.module.danmaku.external.model;

/**
 * 展示发送面板事件。<br>
 * 参数说明：<br>
 * mIsEnableFakeWrite: Boolean 是否允许完成假弹幕的写入功能。<br>
 * mInputContent: String 发送面板显示时，输入框默认的显示内容。<br>
 * mTabType: int 发送面板显示时，默认高亮展示的属性菜单，参照 TAB_TYPE_*.<br>
 */
public class DanmakuSendPanelShowEvent extends DanmakuPanelEvent {
    /**
     * Tab codes 0 to 4. mTabType starts at TAB_TYPE_DEFAULT, and setTabType stores any int without
     * checking it against this range.
     */
    public static final int TAB_TYPE_DEFAULT = 0;
    public static final int TAB_TYPE_COLOR = 1;
    public static final int TAB_TYPE_ROLE = 2;
    public static final int TAB_TYPE_THEME = 3;
    public static final int TAB_TYPE_LABEL = 4;
    /**
     * 是否允许完成假弹幕的写入功能。
     */
    private boolean mIsEnableFakeWrite;
    /**
     * 发送面板显示时，输入框默认的显示内容。
     */
    private String mInputContent;

    /**
     * 发送面板显示时，默认高亮展示的属性菜单，参照 TAB_TYPE_*。
     */
    private int mTabType = TAB_TYPE_DEFAULT;

    /**
     * Leaves fake writing off and the input content null.
     */
    public DanmakuSendPanelShowEvent() {
        super(101);
    }

    public DanmakuSendPanelShowEvent(boolean isEnableFakeWrite) {
        super(101);
        mIsEnableFakeWrite = isEnableFakeWrite;
    }

    /**
     * The only constructor that sets both the event code and the input text; mTabType still starts
     * at the default.
     */
    public DanmakuSendPanelShowEvent(int event, boolean isEnableFakeWrite, String inputContent) {
        super(event);
        mIsEnableFakeWrite = isEnableFakeWrite;
        mInputContent = inputContent;
    }

    public String getInputContent() {
        return mInputContent;
    }

    public void setInputContent(String inputContent) {
        this.mInputContent = inputContent;
    }

    public boolean isEnableFakeWrite() {
        return mIsEnableFakeWrite;
    }

    public void setEnableFakeWrite(boolean enableFakeWrite) {
        mIsEnableFakeWrite = enableFakeWrite;
    }

    public void setTabType(int type) {
        mTabType = type;
    }

    public int getTabType() {
        return mTabType;
    }

    /**
     * A null mInputContent prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "DanmakuSendPanelShowEvent{" +
                "mIsEnableFakeWrite=" + mIsEnableFakeWrite +
                ", mInputContent='" + mInputContent + '\'' +
                ", mTabType=" + mTabType +
                '}';
    }
}
