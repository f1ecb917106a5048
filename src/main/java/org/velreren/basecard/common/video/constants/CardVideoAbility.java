/*
 * Integer ids for video-specific abilities, numbered as one unbroken run from 1 to 33 with no
 * value used twice, so each id picks out exactly one ability and the next new entry would take 34.
 * Entries tagged int or boolean in their own comments note the kind of value that goes with that
 * ability; the others carry no tag. The class only holds static constants and keeps no state, so
 * the ids can be read from anywhere without setup or call order.
 */
package org.velreren.basecard.common.video.constants;

/**
 * 视频独有的能力值
 *
 */
public class CardVideoAbility {

	/**
	 * The private constructor stops instances from being made, since every member is a static
	 * constant read through the class name.
	 */
	private CardVideoAbility() {};
	/**
	 * 用户暂停播放<br/>
	 * int
	 */
	public static final int ABILITY_USER_PAUSE = 1;
	
	/**
	 * 用户关闭播放<br/>
	 * int
	 */
	public static final int ABILITY_USER_STOP = 2;
	

	/**
	 * 竖屏切换横屏<br/>
	 * boolean
	 */
	public static final int ABILITY_PORTRAIT_TO_LANDSCAPE = 3;

	
	/**
	 * 横屏切切竖屏<br/>
	 * boolean
	 */
	public static final int ABILITY_LANDSCAPE_TO_PORTRAIT = 4;
	
	
	/**
	 * 横屏切换高中低码率<br/>
	 * boolean
	 */
	public static final int ABILITY_CHANGE_VIDEO_RATE_LANDSCAPE = 5;


	/**
	 * 播放下一个视频<br/>
	 * boolean
	 */
	public static final int ABILITY_NEXT_VIDEO = 6;


    /**
     * 播放错误后重试<br/>
     */
    public static final int ABILITY_CHANGE_CODE = 7;


    /**
     * 选集功能<br/>
     */
    public static final int ABILITY_SELECT_VIDEO = 8;

    /**
     * 竖屏时右侧是否需要显示视频标题，右侧区域包括变清晰，评论等等<br/>
     * boolean
     */
    public static final int ABILITY_PORTRAIT_VIDEO_TITLE = 9;


    /**
     * 横屏时右侧是否需要显示视频标题，右侧区域包括评论，选集，返回竖屏等
     * boolean
     */
    public static final int ABILITY_LANDSCAPE_VIDEO_TITLE = 10;


    /**
     * 播放器快进<br/>
     * boolean
     */
    public static final int ABILITY_SEEK_VIDEO = 11;

    /**
     * 关闭屏幕时暂停视频
     */
    public static final int ABILITY_SCREEN_PAUSE = 12;


   /**
    * Id 13 fills the slot between the screen-pause id 12 and the landscape-footer id 14, keeping
    * every value unique so a switch over these ids can give each one its own case.
    */
   public static final int ABILITY_FOOTER_FIXED = 13;

    /**
     * 底部栏在横屏状态下是否需要显示
     */

    public static final int ABILITY_FOOTER_LANDSCAPE = 14;

    /**
     * 分享面板<br/>
     * boolean
     */
    public static final int ABILITY_LANDSCAPE_SHARE = 15;

    /**
     * 竖屏底部添加seekBar
     */
    public static final int ABILITY_LINE_PROGRESS = 16;


    /**
     * 移除竖屏头部
     */
    public static final int ABILITY_PORTRAIT_HEADER_REMOVE = 17;

    /**
     * 播放完毕, 不展示重播视图, 直接抛给宿主App处理
     */
    public static final int ABILITY_COMPLETION_TO_PORTRAIT = 18;

    /**
     * 显示完成提示
     */
    public static final int ABILITY_COMPLETION_TIP = 19;

    /**
     * 横屏完成提示
     */
    public static final int ABILITY_LANDSCAPE_COMPLETION_TIP = 20;

    /**
     * 竖屏完成提示
     */
    public static final int ABILITY_PORTRAIT_COMPLETION_TIP = 21;

    /**
     * 底部栏显示状态控制消息
     */
    public static final int ABILITY_FOOTER_VISIBILITY_MSG = 22;

    /**
     * 跳转小窗视频列表界面
     */
    public static final int ABILITY_JUMP_TO_PP_VIDEO_LIST_PAGE = 23;

    /**
     * 初始播放时是否静音
     */
    public static final int ABILITY_INIT_MUTE_PLAY = 24;

    /**
     * 播放屏感应的时候是否允许旋转屏幕
     */
    public static final int ABILITY_SENSE_ROTATION = 25;

    /**
     * 在系统关闭屏感应的时候是否允许旋转屏幕
     */
    public static final int ABILITY_SENSE_ROTATION_ON_SYSTEM_DISABLE = 26;

    /**
     * 标志位置位于中间
     */
    public static final int ABILITY_LOGO_POSITION_CENTER = 27;

    /**
     * 不用展示弹幕
     */
    public static final int ABILITY_NEED_NOT_DANMAKU = 28;

    /**
     * 不可见的时候可以暂停播放器
     */
    public static final int ABILITY_CAN_STOP_PLAYER_WHILE_INVISIBLE = 29;

    /**
     * 记录播放时间
     */
    public static final int ABILITY_RECODE_PLAYTIME = 30;

    /**
     * 截断播放
     */
    public static final int ABILITY_TRUNCATION_PLAY = 31;

    /**
     * 通过Adapter#setUserVisibleHint(false)可以停止播放器
     */
    public static final int ABILITY_BY_USERVISIBLEHINT_FALSE = 32;

    /**
     * 拖动进度
     */
    public static final int ABILITY_GESTURE_SCROLL = 33;
}
