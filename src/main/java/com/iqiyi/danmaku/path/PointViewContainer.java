/*
 * Full-size overlay that draws path text through a CustomPointView and shows a hint bubble with a
 * star avatar, message and send button. bindPath stores the path's danmakus and gives each
 * character of the text its danmaku's color. A tap on the text is mapped back to one danmaku by
 * character position and passed to the PathActionListener, as are send-button taps. Styles the
 * user applies are saved per path id, and getStyle returns them so the manager can show the saved
 * text instead of rebuilding it.
 */
package com.iqiyi.danmaku.path;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.danmaku.bullet.DanmakuTextUtil;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Holds the overlay views plus the bound path, its danmaku list and the saved styles.
 */
class PointViewContainer extends FrameLayout
{
    private DanmakuPlayerInfo videoInfo;
    private RoundPathBean roundPath;
    private CustomPointView pointView;
    private QiyiDraweeView starAvatarView;
    private TextView hintTextView;
    private View hintView;
    private Context context;
    private Map<String, PathTextStyle> styleMap = new HashMap<>();
    /**
     * Last text reported by the point view's onTextSet; a style is saved only when this is
     * non-empty.
     */
    private String selectedText;
    private List<BaseDanmaku> danmakuList = new ArrayList<>();

    private PathActionListener pathListener;
    private boolean clickBlocked;
    //提示气泡5s后消失
    private Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs 5 s after showHint; hides with INVISIBLE so the bubble keeps its layout space.
            if(hintView != null){
                hintView.setVisibility(INVISIBLE);
            }
        }
    };

    public PointViewContainer(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PointViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PointViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Loads the path's star avatar into the hint and clears the point view's text; the caller sets
     * the new text afterwards.
     */
    private void updateHint()
    {
        if(roundPath == null){
            return;
        }
        DanmakuImageUtil.loadImage((SimpleDraweeView) starAvatarView,roundPath.getStarAvatar());
        pointView.setText("");
    }

    public void initViews()
    {
        pointView = new CustomPointView(context);
        pointView.setClickCallback(new CustomPointView.ClickCallback() {
            @Override
            public void onPointClick(int fingerIndex) {
                // While events 64 block clicks, taps on the text are dropped before any reporting.
                if(clickBlocked){
                    return;
                }
                if(videoInfo != null && roundPath != null){
                    DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), "block-surround_danmu","608241_surround_danmu_click",
                            roundPath.getId(),""+videoInfo.getCid(), videoInfo.getAlbumId(),videoInfo.getTvId());
                }
                // Maps a character index to a danmaku: each one spans its normalized text plus one
                // '$'. Example: "ab" and "cde" span 3 and 4 characters; index 4 is past 3, becomes
                // 1, and picks "cde".
                for(int i = 0;i < danmakuList.size();i++){
                    BaseDanmaku danmaku = danmakuList.get(i);
                    String content = DanmakuTextUtil.normalizeText(danmaku.getExtraData()) + "$";
                    if(!TextUtils.isEmpty(content)){
                        if (fingerIndex < content.length()) {
                            pathListener.onDanmakuClick(danmakuList.get(i));
                            return;
                        } else {
                            fingerIndex = fingerIndex - content.length();
                        }
                    }
                }
            }

            @Override
            public void onTextSet(String text) {
                selectedText = text;
            }
        });
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(pointView,pointParams);

        hintView = LayoutInflater.from(context).inflate(R.layout.round_float_hint,null);
        starAvatarView = hintView.findViewById(R.id.round_star_avatar);
        hintTextView = hintView.findViewById(R.id.round_content);
        View sendView = hintView.findViewById(R.id.round_send_tip);
        // Send tap hides the hint at once and cancels the pending auto-hide before asking the
        // listener to open the send panel.
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pathListener != null){
                    if(videoInfo != null && roundPath != null){
                        DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), "surround_danmu_tip","surround_danmu_tip_click",
                                roundPath.getId(),""+videoInfo.getCid(), videoInfo.getAlbumId(),videoInfo.getTvId());
                    }
                    hintView.setVisibility(GONE);
                    hintView.removeCallbacks(hideRunnable);
                    pathListener.onSendClick();
                }
            }
        });
        // Bubble is 45 dp tall, pinned 20 dp from the bottom-left corner, and hidden until
        // showHint.
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(45));
        hintParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        hintParams.bottomMargin = DensityUtils.dpToPx(20);
        hintParams.leftMargin = DensityUtils.dpToPx(20);
        hintView.setVisibility(INVISIBLE);
        addView(hintView,hintParams);
    }

    //弹出提示气泡
    public void showHint(){
        // Reports the hint impression, then shows it and restarts the 5 s timer, so repeated calls
        // extend the display.
        if(videoInfo != null && roundPath != null){
            DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), "surround_danmu_tip","",
                    roundPath.getId(),""+videoInfo.getCid(),
                    videoInfo.getAlbumId(),videoInfo.getTvId());
        }
        hintView.setVisibility(VISIBLE);
        hintView.removeCallbacks(hideRunnable);
        hintView.postDelayed(hideRunnable,5*1000);
    }

    //设置视频信息，用于打点
    public void setVideoInfo(DanmakuPlayerInfo videoInfo){
        this.videoInfo = videoInfo;
    }

    public void setPathListener(PathActionListener pathListener){
        this.pathListener = pathListener;
    }

    /**
     * Reloads the avatar only when the path changes; the text, colors and danmaku list are
     * replaced on every call.
     */
    public void bindPath(RoundPathBean roundPathBean,String content,List<BaseDanmaku> danmakuList){
        if(this.roundPath == null || !this.roundPath.isSamePath(roundPathBean)){
            this.roundPath = roundPathBean;
            updateHint();
        }
        this.danmakuList.clear();
        if(danmakuList != null && danmakuList.size() > 0){
            this.danmakuList.addAll(danmakuList);
        }
        if(pointView != null){
            // Colors are set before the text so the new text draws with the per-character colors.
            pointView.resetFontColor();
            pointView.setTextColors(buildColors(this.danmakuList));
            pointView.setText(DanmakuTextUtil.normalizeText(content));
        }
    }

    /**
     * 颜色设置规则，每条弹幕每个字体都为相同的颜色
     */
    private List<Integer> buildColors(List<BaseDanmaku> danmakuList)
    {
        // One entry per character, using the same normalized text plus '$' as the click mapping,
        // so color index i belongs to character i.
        List<Integer> list = new ArrayList<>();
        for(BaseDanmaku danmaku : danmakuList){
            String content = DanmakuTextUtil.normalizeText(danmaku.getExtraData()) + "$";
            for(int i = 0;i < content.length();i++){
                list.add(danmaku.getTextStyle().getTextColor());
            }
        }
        return list;
    }

    /**
     * INVISIBLE keeps the point view's layout space; the overlay itself stays as it is.
     */
    public void setPointVisible(boolean isVisible){
        if(pointView != null){
            pointView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    //设置点击事件屏蔽
    public void setClickBlocked(boolean clickBlocked){
        this.clickBlocked = clickBlocked;
    }

    /**
     * Takes a hex color without the leading '#'; Color.parseColor throws IllegalArgumentException
     * for an invalid one.
     */
    public void setFontColor(String color){
        if(pointView != null){
            pointView.setFontColor(Color.parseColor("#"+color));
        }
    }

    public void setHintText(String text){
        if(hintTextView != null){
            hintTextView.setText(text);
        }
    }

    /**
     * Clears the text and the per-character colors.
     */
    public void clearPoints(){
        if(pointView != null){
            pointView.setText("");
            pointView.setTextColors(null);
        }
    }

    public void setPoints(List<Point> list, int fontSize){
        if(pointView != null){
            pointView.setPointList(list,fontSize);
        }
    }

    /**
     * Clears the bound danmakus, so later taps map to nothing, then shows the selected tag in its
     * color and saves it for this path.
     */
    public void applyStyle(DanmakuInfo selectedDanmaku) {
        danmakuList.clear();
        if(pointView != null){
            pointView.showText(DanmakuTextUtil.normalizeText(selectedDanmaku.getTag()));
            pointView.setFontColor(Color.parseColor("#"+selectedDanmaku.getContent()));
            if(roundPath != null &&
                    !TextUtils.isEmpty(selectedText)){
                styleMap.put(roundPath.getId(),new PathTextStyle(selectedText,selectedDanmaku.getContent()));
            }
        }
    }

    public void setHintRaised(boolean isRaised){
        if(hintView == null){
            return;
        }
        // Raised moves the hint up 60 dp; lowered returns it to its base position.
        hintView.setTranslationY(DensityUtils.dpToPx(isRaised ? -60 : 0));
    }

    /**
     * Returns null when no style was saved for this path id.
     */
    public PathTextStyle getStyle(String pathId){
        if(styleMap.containsKey(pathId)){
            return styleMap.get(pathId);
        }else{
            return null;
        }
    }

    /**
     * Text and hex color the user chose for one path.
     */
    class PathTextStyle{
        public String text;
        public String color;
        PathTextStyle(String text,String color){
            this.text = text;
            this.color = color;
        }
    }
}
