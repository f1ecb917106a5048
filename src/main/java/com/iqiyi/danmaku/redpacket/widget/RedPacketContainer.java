/*
 * Runs a full-screen falling red-packet round over the video. setRound() stores the round and fall
 * config, builds a pool of packet views sized from the fall timing, and loads images in the
 * background. start() posts spawnTask, which repeatedly takes a view from the pool, places it in a
 * column and starts its fall, then returns it to the pool when the fall ends. A CountdownView
 * times the round, and close() ends it. The state field moves between before-start, initialized,
 * running, paused and ended, and controls whether spawning continues. dispatchDraw fades the top
 * and bottom edges with a gradient mask.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pools;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.redpacket.model.RedPacketEvent;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import org.teldetix.video.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class RedPacketContainer extends RelativeLayout {

    /**
     * Cap on pool size, and therefore on packets falling at once.
     */
    private static final int MAXFALLING_REDPACKET_NUM = 25;  //同屏红包个数最大限制或者频率下限计算值
	private static final int STATE_BEFORESTART = 0; //红包雨未开始状态
	private static final int STATE_INITIALIZED = 1; //红包雨视图初始化完成状态
	private static final int STATE_START = 2; //红包雨开始运行状态
	private static final int STATE_PAUSE = 3; //红包雨暂停状态
	private static final int STATE_END = 4; //红包雨结束状态
    
    /**
     * Views currently falling; reset() stops and returns each one to the pool.
     */
    private List<RedPacketView> activeViews = new ArrayList<>();
    /**
     * Clicked packets keyed by the string form of their view id, so updatePacketById can show the
     * result; entries are removed when a fall finishes.
     */
    private Map<String, RedPacketView> viewsById = new HashMap<>();

    private int screenHeight;
    private int screenWidth;
    /**
     * Vertical alpha ramp from transparent at the top to opaque around 10% of the height, then
     * fading back to transparent at the bottom.
     */
    private LinearGradient fadeGradient;
    private Paint maskPaint;

	private int state = STATE_BEFORESTART;	//红包雨活动的状态
    private CountdownView countdownView;
    private FrameLayout notificationContainer; //红包雨通知提示框
	private IDanmakuInvoker danmakuInvoker;
	private TextView notificationText; //红包雨预热通知提示文案
	private TextView notificationClose; //红包雨预热通知提示关闭按钮
    private RedPacketRound round; //记录红包雨的数据
	private RedPacketEvent.FallingConfig roundInfo; //记录红包雨下落配置数据
    private Pools.SynchronizedPool<RedPacketView> viewPool;  //红包雨View的复用池
    private PacketClickListener clickListener;	//红包雨点击监听
	/**
	 * Both bitmaps are assigned on a background job in setRound() and stay null until it
	 * completes.
	 */
	public Bitmap imageBitmap; //红包雨头图Bitmap
	public Bitmap iconBitmap;  //红包雨底部按钮图Bitmap
	
	/**
	 * Gates reportShow, so stat pingbacks are sent only while the round is visible and playing.
	 */
	private boolean playing; //红包雨播放标志
	private long startUptime;
	
    public RedPacketContainer(Context context) {
        super(context);
        initView();
    }

    public RedPacketContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RedPacketContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    /**
     * 根据下落时间和最快投放频率计算同屏显示红包个数的理论最大值
     * 当freq_min不大于0或计算值不大于0时，按照最大个数限制 25
     * 如果计算值超过25，也按照最大个数限制 25
     */
    private int getMaxFallingRedpacketNum(){
    	// Example: fallSpeed 5000 ms and freqMin 400 ms gives 12 packets; freqMin 100 ms gives 50,
    	// which is capped to 25.
    	int redPacketNum = 25; //最大个数限定值
    	int freqMin;	//最快投放频率（毫秒）
    	int duration;	//下落时间（毫秒）
    	
    	freqMin = roundInfo.getFreqMin();  
    	if(freqMin <= 0){
    		redPacketNum = 25;
    		return redPacketNum;
    	}
    	
    	duration = roundInfo.getFallSpeed();
    	// Integer division approximates how many packets can be in flight during one fall at the
    	// fastest drop rate.
    	redPacketNum = (int)( duration / freqMin );
    	
    	if(redPacketNum <= 0){
    		redPacketNum = 25;
    		return redPacketNum;
    	}

    	if(redPacketNum > 25) {
    		redPacketNum = 25;
    	}
    	
    	return redPacketNum;
    }

    /**
     * 生成红包雨View的复用池
     */
    private void initPool(int size) {
        // The pool capacity equals size, so every view created below fits when released.
        viewPool = new Pools.SynchronizedPool<>(size);
        for (int i = 0; i < size; i++) {
            final RedPacketView packet = new RedPacketView(getContext());
            //兼容android 4.2以下版本对setId(View.generateViewId())接口的调用
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Unique ids keep viewsById keys and the ids passed to onPacketClick distinct.
				packet.setId(View.generateViewId());
			} else {
				packet.setId(i);
			}
			
			// Each pooled view is added as a child once; spawning and recycling only toggle its
			// visibility.
			this.addView(packet);

			packet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Blocks repeat taps on this packet before any login check or reporting.
					packet.setClickable(false);
					// A user who is not logged in is sent to the login page with a pingback, and
					// the click is not passed to clickListener.
					if (!PassportUtils.isAutoLogin()) {
						// The login call gets its VIP flag only when the invoker's ctype equals 3.
						boolean isVip = danmakuInvoker != null && danmakuInvoker.getCtype() == 3;
                        PassportUtils.toLoginActivity(getContext(), PingbackConstants.fullPlayTag, "dmredenve", "608241_redenvelop", isVip);

						int cid = danmakuInvoker == null ? 0 : danmakuInvoker.getCid();
						String roomId = round == null ? "" : (round.getDisplayType() + "_" + round.getId());
						String albumId = danmakuInvoker == null ? "" : danmakuInvoker.getAlbumId();
						String tvId = danmakuInvoker == null ? "" : danmakuInvoker.getTvId();
                        DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, "dmredenve", "608241_redenvelop", String.valueOf(cid), albumId, tvId, roomId);
						
						return;
					}

					// Raises the clicked packet above the others and records it so the later
					// result can be shown on it.
					bringChildToFront(view);
					viewsById.put(packet.getId() + "", packet);
					packet.onClick(view);
					if (clickListener != null) {
						clickListener.onPacketClick(view.getId());
					}

					int cid = danmakuInvoker == null? 0 : danmakuInvoker.getCid();
					String roomId = round == null ? "" : (round.getDisplayType() + "_" + round.getId());
					String albumId = danmakuInvoker == null? "" : danmakuInvoker.getAlbumId();
					String tvId = danmakuInvoker == null? "" : danmakuInvoker.getTvId();
                    DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, "dmredenve", "608241_redenvelop", String.valueOf(cid), albumId, tvId, roomId);
				}
			});

			// Pooled views start hidden until spawnPacket acquires them.
			packet.setVisibility(View.GONE);
            viewPool.release(packet);
        }
    }

	/**
	 * 红包雨开始播放以后，左右半边交替随机分配红包横坐标值：所在列起点加红包宽度的一半
	 */
    boolean sideToggle = false;
    private int getNextX() {
        // screenWidth/6 is integer division, so 1080 px gives a column width of 180.
        final float REDPACKET_WIDTH = screenWidth/6;
        final double REDPACKETNUM = 6;
        // Six columns split into 3 on the left and 3 on the right.
        int left = (int) Math.ceil(REDPACKETNUM/2);
        int right = (int) Math.floor(REDPACKETNUM/2);
        float x;
        if(! sideToggle){
            //左半边
            int r = new Random().nextInt(left);
            // With width 180 and r = 1, x = 180 + 90 = 270, the centre of the second column.
            x = REDPACKET_WIDTH * r;
            x = (int) (x + REDPACKET_WIDTH/2);
        }else{
            //右半边
            int r = new Random().nextInt(right) + left;
            x = REDPACKET_WIDTH * r;
            x = (int) (x + REDPACKET_WIDTH/2);
        }
        // Flipping the toggle makes consecutive packets alternate between the two halves.
        sideToggle = !sideToggle;
        return (int)x;

    }

    /**
     * 获取新红包雨投放时距的理论值
     */
    public long getNewRedPacketInterval(){
    	long interval;
    	int maxLimit;
    	int minLimit;
    	
    	maxLimit = roundInfo.getFreqMax();
    	minLimit = roundInfo.getFreqMin();
    	// The range is taken before minLimit is adjusted, so a negative freqMin widens it.
    	interval = maxLimit - minLimit;
		minLimit = minLimit < 0 ? 100 : minLimit;
    	// When freqMax is not above freqMin, the fixed minimum is used, or 100 ms if freqMin is
    	// negative.
    	if(interval <= 0){
    		return minLimit;
    	}
    	// Example: max 800 and min 300 give 300 plus a random value in [0, 500), so 300 to 799 ms.
    	interval = minLimit + (new Random()).nextInt((int)interval);
    	
    	return interval;
    }

	/**
	 * 创建手动关闭红包雨倒计时的按钮
	 */
    private ImageView createCloseButton() {
        final ImageView button = new ImageView(getContext());
        button.setImageResource(R.drawable.redpacket_close_btn_bg);
        LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(30));
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        int rightMargin = DisplayUtils.dpToPx(25);
        int topMargin = DisplayUtils.dpToPx(25);
        params.setMargins(0, topMargin, rightMargin, 0);
        addView(button, params);
        // Hidden at creation; CountdownView shows and hides it with itself once setCloseBtn links
        // them.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true to onClose to mark a manual close before the seat pingback is sent.
                close(true);

                int cid = danmakuInvoker == null ? 0 : danmakuInvoker.getCid();
                String albumId = danmakuInvoker == null ? "" : danmakuInvoker.getAlbumId();
                String tvId = danmakuInvoker == null ? "" : danmakuInvoker.getTvId();
                DanmakuPingbackHelper.sendSeatEventPingback("dmredenve", "608241_redenvelop_cls", String.valueOf(cid), albumId, tvId, null);
            }
        });
        
        return button;
    }
    
    /**
     * 创建红包雨倒计时视图，倒计时结束时关闭红包雨
     */
    private void createCountdown(){
        countdownView = new CountdownView(getContext());
        // Kept hidden until start() or resume() shows it.
        countdownView.hide();
        LayoutParams params = new LayoutParams(DensityUtils.dpToPx(170f), DensityUtils.dpToPx(30f));
        params.addRule(CENTER_HORIZONTAL,TRUE);
		params.topMargin = DensityUtils.dpToPx(25f);
        addView(countdownView, params);
        
        countdownView.setOnCountdownListener(new CountdownView.OnCountdownListener() {
            @Override
            public void onFinish() {
            	// The countdown running out ends the round through the same close path, also
            	// passing true.
            	close(true);
            }
        });
    }

	/**
	 * 加载红包雨预热通知提示框布局
	 */
	private void inflateNotification() {
		// Inflates straight into this container, so the child views can be found through
		// findViewById.
		inflate(getContext(), R.layout.layout_red_packet_notification, this);
		notificationContainer = (FrameLayout) findViewById(R.id.ll_notification_container);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		params.addRule(ALIGN_PARENT_LEFT, TRUE);
		int leftMargin = DisplayUtils.dpToPx(20);
		int bottomMargin = DisplayUtils.dpToPx(60);
		params.setMargins(leftMargin, 0, 0, bottomMargin);
		notificationContainer.setLayoutParams(params);
		notificationContainer.setVisibility(View.GONE);

		notificationText = (TextView) findViewById(R.id.txt_notification_content);
		notificationClose = (TextView) findViewById(R.id.txt_notification_close);
		notificationClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notificationContainer.setVisibility(GONE);
			}
		});
	}

    private void initView() {
        // Fixed order: notification views, close button, countdown, then linking the button to the
        // countdown before state becomes initialized.
        setDrawingCacheEnabled(false);
        setBackgroundResource(android.R.color.transparent);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		screenHeight = DeviceUtils.getScreenHeight(getContext());
		screenWidth = DeviceUtils.getScreenWidth(getContext());

        fadeGradient = new LinearGradient(0, 0, 0, screenHeight,
				new int[]{0x00000000, 0x33000000, 0xFF000000, 0xCC000000, 0x7e000000, 0x00000000},
				new float[]{0, 0.05f, 0.1f, 0.7f, 0.9f, 1}, Shader.TileMode.CLAMP);

        maskPaint = new Paint();
        maskPaint.setShader(fadeGradient);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		inflateNotification();
        ImageView closeButton = createCloseButton();
        createCountdown();
        countdownView.setCloseBtn(closeButton);
        state = STATE_INITIALIZED;
        // Setting a click listener makes the view clickable, so setClickable(false) below keeps
        // the overlay from consuming touches until start().
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    	setClickable(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children with DST_IN, so the packets keep only as much alpha as the
        // gradient allows and fade at both edges.
        canvas.drawRect(0, 0, screenWidth, screenHeight, maskPaint);
    }

	/**
	 * 获取红包雨的状态
	 */
	public int getRedPacketState() {
		return state;
	}
	
    /**
     * 获取红包雨数据
     */
    public RedPacketRound getRound() {
		return round;
	}

    /**
     * 设置红包雨数据，并预加载红包雨背景图
     */
	public void setRound(RedPacketRound round, RedPacketEvent.FallingConfig config) {
		// Null arguments leave the previous round and config in place.
		if (round == null || config == null) {
			return;
		}
		this.round = round;
		this.roundInfo = config;
		int redPacketNum = getMaxFallingRedpacketNum();
		// Builds a new pool when none exists or the computed size is below the cap; otherwise the
		// existing pool is reused.
		if(viewPool == null || redPacketNum < MAXFALLING_REDPACKET_NUM){
			initPool(redPacketNum);  //按照同屏最大个数限定创建红包雨View的复用池
		}

		// Takes one view out only to start loading the packet image, then returns it to the pool.
		RedPacketView mRedPacketView = viewPool.acquire();
		if (mRedPacketView != null) {
			if(round.getPlatformPic() != null){
				mRedPacketView.loadPacketImage(round.getPlatformPic());  //网络加载戳牛红包图片
			}
		}
		viewPool.release(mRedPacketView);

		if(round != null && roundInfo != null){
				// Decodes both image URLs off the calling thread through JobSubmitter.
				JobSubmitter.submit(new DanmakuThreadJob() {
				@Override
				public Object onRun(Object... args) throws Throwable {
					imageBitmap = BitmapUtil.decodeBitmapUrl(roundInfo.getHeadImgUrl());
					iconBitmap = BitmapUtil.decodeBitmapUrl(roundInfo.getBottomBtnImgUrl());
					return null;
				 }
			 });		
		}
	}

    /**
     * 显示红包雨预热通知提示，并在配置的时长后自动隐藏
     */
    public void showNotification(RedPacketRound.PredictConfig predictConfig) {
        // The container is made visible only in landscape; in portrait the whole overlay, notice
        // included, stays gone.
        if (DeviceUtils.isLandscape(getContext())) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        notificationText.setText(predictConfig.getNotice());

        notificationContainer.setVisibility(View.VISIBLE);

        // Hides the notice after the configured duration in milliseconds.
        notificationContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationContainer.setVisibility(GONE);
            }
        }, predictConfig.getTimeConfig().getDuration());
    }

    public void hideNotification() {
        notificationContainer.setVisibility(GONE);
    }

	/**
	 * 隐藏红包雨及倒计时
	 */
	public void hide() {
		setVisibility(GONE);
		playing = false;
		countdownView.hide();
	}
	
	/**
	 * 在红包雨状态下暂停
	 */
    public void pause() {
    	// Before setRound() and after close() there is no round, so this does nothing.
    	if(round == null) return;
    	
    	setVisibility(GONE);
    	playing = false;
    	if(STATE_START == state){
			// Stops the spawn chain; packets already falling are left to finish.
			removeCallbacks(spawnTask);
    		countdownView.pause();
    		countdownView.hide();
    		PromptUtils.showResourcePrompt(danmakuInvoker, R.string.player_danmaku_redpacket_filling_pause_tips);
    		state = STATE_PAUSE;
    	}
    }

	/**
	 * 在红包雨暂停状态下继续播放
	 */
	public void resume() {
    	if(round == null) return;
    	
    	setVisibility(VISIBLE);
    	playing = true;
    	if(STATE_PAUSE == state){
			// Restarts spawning and the countdown only when resuming from pause; other states just
			// hide the countdown.
			post(spawnTask);
        	if(startUptime == 0){
        		startUptime = SystemClock.uptimeMillis();
        	}
        	countdownView.start();
        	countdownView.show();
        	state = STATE_START;
    	}else{
    		countdownView.hide();
    	}
    }

	/**
	 * 在红包雨运行状态下暂停倒计时
	 */
	public void pauseCountdown() {
		if (round == null) {
			return;
		}
		// Switching to paused makes the still-posted spawnTask stop at its next run, because it
		// only continues in the running state.
		if (STATE_START == state) {
			state = STATE_PAUSE;
			if (countdownView != null) {
                countdownView.pause();
                countdownView.hide();
			}
		}

	}
	
	/**
	 * 在红包雨暂停状态下继续倒计时
	 */
	public void resumeCountdown() {
		if (round == null) {
			return;
		}
		if (STATE_PAUSE == state) {
			state = STATE_START;
            if (countdownView != null) {
                // Restarts the timer but keeps it hidden and does not repost spawnTask; restore()
                // reposts it.
                countdownView.start();
                countdownView.hide();
            }
		}
	}
	
	/**
	 * 重新显示红包雨，运行状态下恢复投放
	 */
	public void restore() {
		playing = true;
		setVisibility(VISIBLE);
		if(state == STATE_START){
            countdownView.show();
			// Removing before posting keeps a single spawnTask chain instead of two running in
			// parallel.
			removeCallbacks(spawnTask);
			post(spawnTask);
		}else{
			countdownView.hide();
		}
	}
	
	/**
	 * 开始红包雨投放
	 */
    public void start() {
        if(round == null) return;
        
        playing = true;
        setVisibility(VISIBLE);
        // Removes any old chain before posting a new one.
        startUptime = SystemClock.uptimeMillis();
        removeCallbacks(spawnTask);
		post(spawnTask);

		// The playing-config duration is handed to the countdown as milliseconds.
		countdownView.setRemainingTime(round.getPlayingConfig().getDuration());
		countdownView.start();
		countdownView.show();
        state = STATE_START;

		// Lets the overlay take touches while a round runs; close() turns this off.
		setClickable(true);
    }

	/**
	 * 将红包雨设置为初始化状态
	 */
	public void reset() {
		state = STATE_BEFORESTART;
		removeCallbacks(spawnTask);
        hideNotification();
		for (RedPacketView packet : activeViews) {
			packet.stopFalling();
			// SynchronizedPool.release throws IllegalStateException when the instance is already
			// in the pool.
			try {
				viewPool.release(packet);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

        if (countdownView != null) {
            countdownView.reset();
        }
        
        hideNotification();
        setVisibility(GONE);
        activeViews.clear();
        viewsById.clear();
	}
	
	/**
	 * 获得红包雨倒计时
	 */ 
    public CountdownView getmCountdownView() {
		return countdownView;
	}

	/**
     * 红包雨是否已结束
     */
	public boolean isClosed(){
		return (state == STATE_END);
	}

    /**
     * 关闭红包雨
     * @param force 回调给点击监听的关闭标志
     */
    public void close(boolean force){
    	// Ending clears the round, so pause, resume and start return early until setRound() is
    	// called again.
    	state = STATE_END;
    	playing = false;
        setVisibility(GONE);
        removeCallbacks(spawnTask);
        countdownView.pause();
        countdownView.hide();
    	if (clickListener != null) {
			clickListener.onClose(force);
		}

		round = null;
    	setClickable(false);
    }
    
    public void setPacketClickListener(PacketClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
    public void setDanmakuInvokePlayer(IDanmakuInvoker danmakuInvoker) {
		this.danmakuInvoker = danmakuInvoker;
	}

    /**
     * 通过ID更新已点击的红包View状态
     */
    public void updatePacketById(int id, boolean flag) {
        // Only packets clicked while logged in are in the map, and a packet is removed once its
        // fall finishes.
        if (viewsById.containsKey(id + "")) {
            viewsById.get(id + "").showResult(flag);
        }
    }

    public void spawnPacket() {
        // Returns null when every pooled view is in use, which caps the number of packets on
        // screen.
        final RedPacketView packet = viewPool.acquire();
        if (packet == null) {
            return;
        }
        packet.setVisibility(View.VISIBLE);
        activeViews.add(packet);
        
		if(round != null && round.getPlatformPic() != null){
			packet.loadPacketImage(round.getPlatformPic());  //网络加载戳牛红包图片
		}
        
        bringChildToFront(packet);
        packet.setX(getNextX());  //随机获取红包横坐标值
        // A negative y starts the packet above the top edge.
        packet.setY(DisplayUtils.dpToPx(getContext().getResources().getDimension(R.dimen.redpacket_height)) * -1);
        // Each packet falls in fallSpeed milliseconds.
        packet.setDuration(roundInfo.getFallSpeed());
        packet.startFalling(new RedPacketFallListener() {
            @Override
            public void onFinished() {
                try {
                    // A finished fall frees the view and drops its click record; onCancelled below
                    // frees the view but keeps any click record.
                    viewPool.release(packet);
                    activeViews.remove(packet);
                    viewsById.remove(packet.getId() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                try {
                    viewPool.release(packet);
                    activeViews.remove(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    private Runnable spawnTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only in the running state, so any other state ends the
            // chain.
            if (state == STATE_START) {
				reportShow();
                spawnPacket();
				// Each next spawn is delayed by a fresh random interval between freqMin and
				// freqMax.
				postDelayed(spawnTask, getNewRedPacketInterval());  //使用计算后的间隔参数进行递归生成红包雨View
            }
        }
    };
    
    private void reportShow() {
		if (!playing) {
			return;
		}
		int cid = danmakuInvoker == null ? 0 : danmakuInvoker.getCid();
		String roomId = round == null ? "" :  (round.getDisplayType() + "_" + round.getId());
		String albumId = danmakuInvoker == null ? "" : danmakuInvoker.getAlbumId();
		String tvId = danmakuInvoker == null ? "" : danmakuInvoker.getTvId();
		DanmakuPingbackHelper.sendStatPingback("dmredenve", String.valueOf(cid), albumId, tvId, roomId);
	}

    interface RedPacketFallListener {
        void onFinished();

        void onCancelled();
    }

    public interface PacketClickListener {
        void onPacketClick(int id);
        void onClose(boolean isManual);
    }
}
