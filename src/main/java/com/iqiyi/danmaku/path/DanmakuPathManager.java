/*
 * Shows danmaku text laid along a moving path over the video while playback is inside a configured
 * time window. fetchPathInfo downloads per-frame point data, and its callback parses it into
 * rawPoints in design coordinates. applyVideoSize scales rawPoints into scaledPoints for the
 * current landscape video size. Biz events call showPointForTime, which picks the window, binds
 * its text and shows the overlay; updatePath posts per-frame point updates to the Handler.
 * setVideoInfo must run before setRoundPaths, because fetching reads the video's tv id.
 */
package com.iqiyi.danmaku.path;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.view.danmakuclick.DanmakuClickPresenter;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.mask.DanmakuMaskManager;
import com.iqiyi.danmaku.mask.job.FetchJobCallBack;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.velreren.danmaku.danmaku.custom.VideoSizeAdapter;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Receives path-frame callbacks, biz events and overlay clicks, and drives the single
 * PointViewContainer it adds to the page.
 */
public class DanmakuPathManager implements IDanmakuPathListener, DanmakuBizController.IDanmakuBizEventListener, PathActionListener
{
    private Activity activity;
    private PointViewContainer pointContainer;
    private RelativeLayout containerLayout;
    private FetchPathInfoJob fetchJob;
    private Handler handler;
    private DanmakuPlayerInfo videoInfo;
    /**
     * Latest video size: held here until parsing finishes, then kept as the last size applied.
     */
    private VideoSizeAdapter pendingVideoSize; //刚收到的
    /**
     * Stored crosswise (width holds scaled height, height holds scaled width) so they match the
     * comparison in applyVideoSize.
     */
    private int lastVideoWidth,lastVideoHeight,lastVideoAngle;
    /**
     * Set by showPointForTime when playback is inside a path window; updatePath does nothing while
     * it is false.
     */
    private boolean pathActive; //是否在打点行为范围内
    /**
     * Last frame index shown by updatePointForTime, in 1/60 s units, not seconds.
     */
    private long lastRoundSecond;
    private DanmakuMaskManager maskManager;
    private List<RoundPathBean> roundPaths; //环绕弹幕数据列表
    private RoundPathBean currentPath;
    /**
     * Text and danmaku list built for each path id, so a window's text is built only once per
     * manager.
     */
    private Map<String, CachedPath> pathCache = new HashMap<>();
    /**
     * Frame index to points in design coordinates, filled by the fetch callback.
     */
    private Map<Integer, List<Point>> rawPoints = new HashMap<>();
    /**
     * Frame index to points scaled to the video size; updatePointForTime shows nothing while this
     * is empty.
     */
    private Map<Integer, List<Point>> scaledPoints = new HashMap<>();
    /**
     * Becomes true only after a full parse; until then sizes are parked in pendingVideoSize.
     */
    private boolean jobFinished = false;
    /**
     * Set while scaledPoints is being rebuilt so updatePointForTime skips a half-filled map.
     */
    private boolean scaling = false;

    /**
     * Defaults used until a config record in the fetched data replaces them.
     */
    private int designWidth = 1080;
    private int designHeight = 1920;
    private int pointSize = 50;
    private int fontSize = 50;
    /**
     * Set as a side effect of buildDanmakuText or read from the cache; it is the list whose texts
     * make up the path text.
     */
    private List<BaseDanmaku> pathDanmakus;
    /**
     * Player scale type; value 3 hides the path (see isFullScreenType).
     */
    private int scaleType;

    private DanmakuController playerPanel;
    private DanmakuBizController bizController;

    public DanmakuPathManager(Activity activity,DanmakuBizController bizController)
    {
        this.activity = activity;
        // The Handler binds to the constructing thread's looper, so posted updates run there.
        handler = new Handler();
        this.bizController = bizController;
        initContainer();
    }

    private void initContainer()
    {
        // When the layout has no danmaku_biz_container, no overlay is created and every method
        // that null-checks pointContainer does nothing.
        if (pointContainer == null)
        {
            containerLayout = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
            if (containerLayout == null)
            {
                DanmakuLog.debug("[danmaku][redpacket]", "initPotentContainer parent view null");
                return;
            }
            else
            {
                pointContainer = new PointViewContainer(activity);
                // videoInfo may still be null here; setVideoInfo forwards it later.
                pointContainer.setVideoInfo(videoInfo);
                pointContainer.setPathListener(this);
                pointContainer.bringToFront();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                containerLayout.addView(pointContainer, params);
            }
        }
    }

    private boolean isFullScreenType()
    {
        return scaleType == 3;
    }

    /**
     * Posts the work instead of running it, so the overlay is only touched on the Handler's
     * thread.
     */
    @Override
    public void updatePath(){
        if(!pathActive){
            return;
        }
        // Scale type 3 or closed danmaku clears the path instead of advancing it.
        if(isFullScreenType() || !VPlayEnableChecker.isDanmakuOpen(videoInfo)){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clearPathDisplay();
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                updatePointForTime();
            }
        });
    }

    /**
     * Receives each new video size; scaling happens at once only when point data is parsed.
     */
    @Override
    public void updateVideoSize(VideoSizeAdapter videoSize){
        if(!DeviceUtils.isLandscape(activity)){//竖屏不进行打点修改
            return;
        }
        // A square size (for example 0 x 0) is ignored.
        if(videoSize.getScaledWidth() == videoSize.getScaledHeight()){
            return;
        }
        if(jobFinished){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyVideoSize(videoSize,false);
                }
            });
        }else{
            // Parked size is applied with force by the fetch callback once parsing ends.
            pendingVideoSize = videoSize;
        }
    }

    /**
     * Drops the current path, empties the text and points, hides the overlay and restores full
     * danmaku alpha.
     */
    private void clearPathDisplay(){
        currentPath = null;
        if(pointContainer != null) {
            pointContainer.clearPoints();
            pointContainer.setPoints(new ArrayList<Point>(),pointSize);
            pointContainer.setVisibility(View.GONE);
            setPanelDimmed(false);
        }
    }

    /**
     * Restarts loading for the current video: clears all point maps, then queues a job whose
     * callback parses the response.
     */
    public void fetchPathInfo()
    {
        // Reset first so sizes arriving during the fetch are parked rather than applied to empty
        // data.
        jobFinished = false;
        rawPoints.clear();
        scaledPoints.clear();
        fetchJob = new FetchPathInfoJob(activity, videoInfo.getTvId(), new FetchJobCallBack()
        {
            @Override
            public void onBack(Object data)
            {
                String response = (String) data;
                // Response format: records split by '!', each "config@sets"; sets split by '#',
                // each "points$frame"; points split by '&', each "x,y". Example:
                // {"height":1080,"width":1920}@10,20&30,40$90 puts (10,20),(30,40) under frame 90.
                String[] datas = response.split("!");
                DanmakuLog.debug("DanmakuPathManager", "onBack");
                for (int i = 0; i < datas.length; i++)
                {
                    String pointInfo = datas[i];
                    if (pointInfo.length() > 0)
                    {
                        String[] points = pointInfo.split("@");
                        if (points.length >= 2)
                        {
                            String configStr = points[0];
                            try
                            {
                                JSONObject jsonConfig = new JSONObject(configStr);
                                // The "height" key feeds designWidth and "width" feeds
                                // designHeight, matching how applyVideoSize divides scaled height
                                // by designWidth.
                                designWidth = jsonConfig.optInt("height", 1080);
                                designHeight = jsonConfig.optInt("width", 1920);
                                fontSize = jsonConfig.optInt("fontSize",50);
                                // A zero design size or bad JSON ends parsing here, so jobFinished
                                // stays false and later sizes stay parked.
                                if(designHeight == 0 || designWidth == 0){
                                    return;
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                return;
                            }
                            String pointStr = points[1];
                            String[] pointSets = pointStr.split("\\#");
                            for(int j = 0;j < pointSets.length;j++){
                                String pointSet = pointSets[j];
                                String[] pointSetValue = pointSet.split("\\$");
                                if(pointSetValue.length == 2){
                                    // Coordinates are parsed as floats and truncated to int, so
                                    // 10.9 becomes 10.
                                    int index = Integer.parseInt(pointSetValue[1]);
                                    String pointStrs = pointSetValue[0];
                                    String[] pointStr2 = pointStrs.split("\\&");
                                    List<Point> plist = new ArrayList<>();
                                    for(int k = 0;k < pointStr2.length;k++){
                                        String pointSplit = pointStr2[k];
                                        if(pointSplit.length() > 0){
                                            String[] pointLocation = pointSplit.split("\\,");
                                            Point point = new Point();
                                            point.x = (int) Float.parseFloat(pointLocation[0]);
                                            point.y = (int) Float.parseFloat(pointLocation[1]);
                                            plist.add(point);
                                        }
                                    }
                                    // A later set with the same frame index replaces the earlier
                                    // one.
                                    rawPoints.put(index,plist);
                                }
                            }
                        }
                    }
                }
                // Force-apply the parked size so the freshly parsed points get scaled even if that
                // size was seen before.
                jobFinished = true;
                if(pendingVideoSize != null){
                    applyVideoSize(pendingVideoSize,true);
                }
            }
        });
        JobManagerUtils.addJob(fetchJob);
    }

    /**
     * Shows the scaled points for the current frame, where frame = round(pts seconds × 60); for
     * example 1.5 s gives frame 90.
     */
    public void updatePointForTime()
    {
        if (pointContainer == null || maskManager == null || scaling || !DeviceUtils.isLandscape(activity) ||
                isFullScreenType() || DeviceUtil.isLowPerfCondition(activity) ||
                videoInfo == null || scaledPoints.size() <= 0)
        {
            return;
        }
        // Uses the mask manager's offset-adjusted play position, in milliseconds.
        float secondsFloat = maskManager.getCurrentPtsWithOffset() / 1000f;
        int second = Math.round(secondsFloat * 60f);
        // A repeated frame is bumped by one: last 90, now 90 gives 91, which is shown and stored.
        if(lastRoundSecond == second){
            second++;
        }
        // Going back one frame is skipped: after showing 91, a reading of 90 returns without
        // change.
        if(lastRoundSecond == second + 1){
            return;
        }
        lastRoundSecond = second;
        // Frames with no data hide only the point view, leaving the overlay and hint as they are.
        if(!scaledPoints.containsKey(second)){
            pointContainer.setPointVisible(false);
        }else{
            pointContainer.setVisibility(View.VISIBLE);
            pointContainer.setPointVisible(true);
            List<Point> points = scaledPoints.get(second);
            if(points != null && points.size() > 0) {
                pointContainer.setPoints(points,pointSize);
            }
        }
    }

    /**
     * Requires the overlay to exist; throws when initContainer found no parent.
     */
    public boolean isPointVisible()
    {
        return pointContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Not logged in opens the login flow; otherwise opens the send panel with the current path.
     */
    @Override
    public void onSendClick()
    {
        if (!PassportUtils.isAutoLogin())
        {
            PassportUtils.openLitePassport(activity);
            return;
        }
        if (bizController != null && bizController.getSendPresenter() != null){
            bizController.getSendPresenter().showSendDanmakuPanel(true, "", 0, 1, currentPath);
        }
    }

    /**
     * Delegates the click to a new DanmakuClickPresenter bound to the biz controller.
     */
    @Override
    public void onDanmakuClick(BaseDanmaku danmaku){
        DanmakuClickPresenter presenter = new DanmakuClickPresenter();
        presenter.bind(bizController);
        presenter.onDanmakuClick(activity,danmaku);
    }

    public void setPlayerPanel(DanmakuController playerPanel){
        this.playerPanel = playerPanel;
    }

    /**
     * Starts fetching at once, so videoInfo must already be set.
     */
    public void setRoundPaths(List<RoundPathBean> rounds)
    {
        this.roundPaths = rounds;
        fetchPathInfo();
    }

    /**
     * videoInfo must be non-null, since its scale type is read straight away.
     */
    public void setVideoInfo(DanmakuPlayerInfo videoInfo)
    {
        this.videoInfo = videoInfo;
        if(pointContainer != null){
            pointContainer.setVideoInfo(videoInfo);
        }
        scaleType = videoInfo.getScaleType();
    }

    public void setMaskManager(DanmakuMaskManager maskManager)
    {
        this.maskManager = maskManager;
    }

    /**
     * Rebuilds scaledPoints from rawPoints when forced, when no size was applied before, or when
     * scaled width, height or scale mode changed.
     */
    private void applyVideoSize(VideoSizeAdapter videoSize,boolean force)
    {
        if(videoSize == null){
            return;
        }
        DanmakuLog.debug("DanmakuPathManager","updateVideoSize" + videoSize.getScaledWidth()+" "+videoSize.getScaledHeight());
        if(force || pendingVideoSize == null || lastVideoWidth != videoSize.getScaledHeight() ||
                lastVideoHeight != videoSize.getScaledWidth() || lastVideoAngle != videoSize.getScaleMode()){
            scaling = true;
            scaledPoints.clear();
            if(designWidth == 0 || designHeight == 0){
                return;
            }
            // Scale fits the design frame inside the video: design 1080 x 1920 on a 1920 x 1080
            // video gives 1 and 1; on 2400 x 1080 gives 1 and 1.25, and the smaller, 1, is used.
            float widthScale = (float) videoSize.getScaledHeight()/designWidth;
            float heightScale = (float) videoSize.getScaledWidth()/designHeight;
            float scale = Math.min(widthScale,heightScale);
            // Point text size follows the same scale: font 50 at scale 1 gives 50.
            pointSize = (int)(fontSize * scale);
            if(rawPoints != null && rawPoints.size() > 0){
                Iterator<Map.Entry<Integer,List<Point>>> iterator = rawPoints.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<Integer,List<Point>> entry = iterator.next();
                    List<Point> newList = new ArrayList<>();
                    List<Point> oldList = entry.getValue();
                    for(int i = 0;i < oldList.size();i++){
                        Point p =  oldList.get(i);
                        // Design size is passed to convertPoint as designHeight then designWidth,
                        // the same crossed order used above.
                        newList.add(videoSize.convertPoint(p,designHeight,designWidth));
                    }
                    scaledPoints.put(entry.getKey(), newList);
                }
            }
            scaling = false;
        }
        DanmakuLog.debug("DanmakuPathManager","update done");
        // Recorded even when nothing was rebuilt, so the next call compares against this size.
        pendingVideoSize = videoSize;
        lastVideoHeight = videoSize.getScaledWidth();
        lastVideoWidth = videoSize.getScaledHeight();
        lastVideoAngle = videoSize.getScaleMode();
    }

    /**
     * Reacts to numbered biz events; event types not handled below are ignored.
     */
    @Override
    public void onBizEvent(int eventType, Object... params)
    {
        switch (eventType)
        {
            // Event 52 carries the play time in milliseconds as an Integer and selects the path
            // for it.
            case 52:
                if (params != null){
                    if(!VPlayEnableChecker.isDanmakuOpen(videoInfo)){
                        return;
                    }
                    if(params.length >= 1 && params[0] instanceof Integer){
                        int time = (int)params[0];
                        showPointForTime(time);
                    }
                }
                break;
            // These event types all clear the path display.
            case 57:
            case 1:
            case 18:
            case 19:
            case 14:
            case 17:
                clearPathDisplay();
                break;
            // Events 64 and 65 block or unblock overlay clicks and raise or lower the hint bubble
            // together.
            case 64:
                if(pointContainer != null){
                    pointContainer.setClickBlocked(true);
                    pointContainer.setHintRaised(true);
                }
                break;
            case 65:
                if(pointContainer != null){
                    pointContainer.setClickBlocked(false);
                    pointContainer.setHintRaised(false);
                }
                break;
            // Event 69 carries a new scale type; switching to type 3 clears the display.
            case 69:
                if(videoInfo == null || !VPlayEnableChecker.isDanmakuOpen(videoInfo)){
                    return;
                }
                if(params != null && params.length >= 1 && params[0] instanceof Integer){
                    int type = (int)params[0];
                    scaleType = type;
                    if(isFullScreenType()){
                        clearPathDisplay();
                    }
                }
                break;
            // Event 6 clears the path only when the screen is no longer landscape.
            case 6:
                if(!DeviceUtils.isLandscape(activity)){
                    clearPathDisplay();
                }
                break;
        }
    }

    /**
     * Takes a time in milliseconds, finds the first round path whose [start, end) seconds contain
     * it, and binds its text only when that path changes; outside every window it hides the
     * overlay.
     */
    private void showPointForTime(int time)
    {
        // Nothing changes while another biz handler's panel is showing, so the overlay keeps its
        // state.
        if (pointContainer == null || !DeviceUtils.isLandscape(activity) ||
                isFullScreenType() || DeviceUtil.isLowPerfCondition(activity) ||
                (bizController.getPotentHandler() != null && bizController.getPotentHandler().isShowing())){
            return;
        }
        // Integer division: 15999 ms is second 15.
        int second = time/1000;
        for(RoundPathBean pathBean : roundPaths){//找到要展示的范围
            if(pathBean.getStartPos() <= second && second < pathBean.getEndPos()){
                // Staying in the same path returns below without rebinding or re-reporting.
                if(currentPath == null || !currentPath.isSamePath(pathBean)){
                    if(videoInfo != null){
                        DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), "block-surround_danmu","",
                                pathBean.getId(),""+videoInfo.getCid(),
                                videoInfo.getAlbumId(),videoInfo.getTvId());
                    }

                    pathActive = true;
                    // A style the user saved for this path wins: its text is shown and no danmaku
                    // list is passed, so taps map to no danmaku.
                    PointViewContainer.PathTextStyle textStyle = pointContainer.getStyle(pathBean.getId());
                    String text = "";
                    if(textStyle != null){
                        text = textStyle.text;
                        pathDanmakus = null;
                    }else{
                        String builtText;
                        if(pathCache.containsKey(pathBean.getId())){
                            CachedPath cachedPath = pathCache.get(pathBean.getId());
                            builtText = cachedPath.text;
                            pathDanmakus = cachedPath.danmakus;
                        }else{
                            // buildDanmakuText sets pathDanmakus, so the cache entry must be made
                            // after this call to capture that list.
                            builtText = buildDanmakuText(pathBean);
                            pathCache.put(pathBean.getId(),
                                    new CachedPath(builtText,pathDanmakus));
                        }
                        // With the global filter on, text stays empty and no list is bound, so the
                        // hint below is never shown.
                        if(BulletBuildDrawTask.filterEnabled){
                            pathDanmakus = null;
                        }else{
                            text = builtText;
                        }
                    }
                    pointContainer.bindPath(pathBean,text,pathDanmakus);
                    if(textStyle != null){
                        pointContainer.setFontColor(textStyle.color);
                    }
                    // Dims the danmaku layer only when the overlay becomes visible with text.
                    if(pointContainer.getVisibility() == View.GONE){
                        pointContainer.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(text)){
                            setPanelDimmed(true);
                        }
                    }
                    // Recorded before the empty-text return so the same path is not rebound on the
                    // next event.
                    currentPath = pathBean;
                    if(TextUtils.isEmpty(text)){
                        return;
                    }
                    // Hint shows only when more than 3 seconds remain: window ending at 20 shows
                    // at second 16 but not at 17.
                    if(pathBean.getEndPos() > second + 3 && pathBean.isToastShow() &&
                            !TextUtils.isEmpty(pathBean.getToastContent())){
                        pointContainer.setHintText(pathBean.getToastContent());
                        pointContainer.showHint();
                    }
                }
                return;
            }
        }
        // Outside every window: clears points and hides the overlay, using INVISIBLE while the
        // comment page shows and GONE otherwise.
        if(pointContainer.getVisibility() != View.GONE){
            pointContainer.clearPoints();
            pointContainer.setPoints(new ArrayList<Point>(),pointSize);
            if (bizController.isCommentPageShowing2()){
                pointContainer.setVisibility(View.INVISIBLE);
            }else{
                pointContainer.setVisibility(View.GONE);
            }
            setPanelDimmed(false);
        }
        pathActive = false;
        currentPath = null;
    }

    /**
     * Dimmed draws the danmaku layer at alpha 0.8, otherwise 1.
     */
    private void setPanelDimmed(boolean isDimmed){
        if(playerPanel != null && playerPanel.getDanmakuContext() != null){
            playerPanel.getDanmakuContext().setDisplayerAlpha(isDimmed ? 0.8f : 1f);
        }
    }

    /**
     * 根据当前环绕区间的弹幕内容，生成环绕弹幕文字
     */
    private String buildDanmakuText(RoundPathBean roundPath)
    {
        // Builds the text from danmakus of type 305 in the window, skipping those whose extra data
        // contains a filter keyword and any whose label was already taken, then joins up to 50
        // extra texts each ended by '$'.
        if(playerPanel == null){
            return "";
        }
        // Cleared first so an early return leaves no list from an earlier path.
        pathDanmakus = null;
        DanmakuList danmakuList = playerPanel.getDanmakuModel();
        if(danmakuList == null || danmakuList.size() == 0){
            return "";
        }
        List<String> filterList = null;
        if(videoInfo != null){
            DanmakuShowConfig danmakuShowConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(videoInfo.getCid());
            if (danmakuShowConfig != null) {
                filterList = danmakuShowConfig.getFilterKeywords();
            }
        }
        // Window bounds are seconds; the danmaku list is indexed in milliseconds.
        DanmakuList subLists = danmakuList.subList(roundPath.getStartPos()*1000,roundPath.getEndPos()*1000);
        if(subLists == null){
            return "";
        }
        DanmakuIterator it = subLists.iterator();
        List<BaseDanmaku> filteredDanmakuList = new ArrayList<>();
        Set<String> labels = new HashSet<>();
        while (it.hasNext())
        {
            BaseDanmaku danmaku = it.next();
            if(danmaku.getType() != 305){
                continue;
            }
            String extra = "";
            if(danmaku.getExtraData() != null){
                extra = danmaku.getExtraData();
            }
            boolean result = false;
            if(filterList != null && filterList.size() > 0){
                for(String s : filterList){
                    if(extra.contains(s)){
                        result = true;
                        break;
                    }
                }
            }
            if(result){
                continue;
            }
            // First danmaku per label wins; later ones with the same label are dropped.
            if(labels.contains(danmaku.getLabel())){
                continue;
            }
            filteredDanmakuList.add(danmaku);
            labels.add(danmaku.getLabel());
        }
        StringBuilder builder = new StringBuilder();
        // Example: three kept danmakus "a", "bc", "d" give "a$bc$d$" and a list of those three.
        if(filteredDanmakuList.size() > 0){
            //此处限制为最多50条
            int count = 0;
            int max = 50;
            for(int i = 0;i < filteredDanmakuList.size();i++){
                BaseDanmaku danmaku = filteredDanmakuList.get(i);
                if(count < max){
                    count++;
                    builder.append(danmaku.getExtraData()).append('$');
                }
            }
            // A view over the first 50 kept danmakus, the same ones appended above.
            pathDanmakus = filteredDanmakuList.subList(0,Math.min(max,filteredDanmakuList.size()));
        }
        return builder.toString();
    }

    /**
     * Dims the danmaku layer and shows the selected style on the overlay; requires the overlay to
     * exist.
     */
    public void applyStyle(DanmakuInfo selectedDanmaku) {
        setPanelDimmed(true);
        pointContainer.applyStyle(selectedDanmaku);
    }

    /**
     * Cache entry; the list is copied, and a null list becomes an empty one, so later changes to
     * the source list do not reach it.
     */
    class CachedPath{
        public String text;
        public List<BaseDanmaku> danmakus;
        CachedPath(String text,List<BaseDanmaku> list){
            if(list != null){
                this.danmakus = new ArrayList<>(list);
            }else{
                this.danmakus = new ArrayList<>();
            }
            this.text = text;
        }
    }
}
