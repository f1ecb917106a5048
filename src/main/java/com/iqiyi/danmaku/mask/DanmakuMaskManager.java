/*
 * Supplies per-frame mask bitmaps for danmaku display, loading the mask data in stages through
 * background jobs. bindPlayer, setMaskEnabled or resetMasks start a part-info fetch; its callback
 * stores partInfo, derives the pts offset and loads the mask part covering the current position.
 * Position events reach onPlaybackTick, which loads the current part or prefetches the next one:
 * bytes come from a server job, a memory job parses them, and the result is cached in masksByPart
 * by part index. getLatestMask shifts the player's pts by the offset, getMaskBitmap turns it into
 * a frame number with the fps, and the matching block is drawn into the shared maskPixels buffer.
 */
package com.iqiyi.danmaku.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.mask.job.FetchJobCallBack;
import com.iqiyi.danmaku.mask.job.FetchMaskPartInfoJob;
import com.iqiyi.danmaku.mask.job.FetchMasksFromMemoryJob;
import com.iqiyi.danmaku.mask.job.FetchMasksFromServerJob;
import com.iqiyi.danmaku.mask.maskdata.MaskBlock;
import com.iqiyi.danmaku.mask.maskdata.MaskManager;
import com.iqiyi.danmaku.mask.maskdata.MaskPartInfo;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.video.qyplayersdk.util.FoldScreenUtils;
import com.velreren.danmaku.contract.contants.IDanmakuMask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * State is written both by job callbacks and by callers; resetMasks, clearAll and getMaskBitmap
 * are synchronized, while the other methods are not.
 */
public class DanmakuMaskManager implements IDanmakuMask,DanmakuBizController.IDanmakuBizEventListener{

    private Activity activity;
    /**
     * Cache of the last bitmap and a copy of the pixels it was built from; getMaskBitmap returns
     * lastBitmap unchanged when the new frame's pixels equal lastPixels.
     */
    private Bitmap lastBitmap;
    private int[] lastPixels;
    private DanmakuPlayerInfo player;
    /**
     * Parsed masks keyed by part index; pruneMasks drops parts before the current one, and
     * resetMasks and clearAll empty it.
     */
    private Map<Integer, MaskManager> masksByPart = new HashMap<>();
    /**
     * At most one job of each kind is tracked; each new load replaces the reference, and the
     * stored job ids let the reset methods remove them from the queue.
     */
    private FetchMasksFromServerJob serverJob;
    private FetchMasksFromMemoryJob memoryJob;
    private FetchMaskPartInfoJob partInfoJob;
    private MaskPartInfo partInfo;
    /**
     * Shared frame buffer of header width times header height, allocated from the first parsed
     * part and overwritten on every rendered frame.
     */
    private int[] maskPixels;
    /**
     * Frame number computed by the most recent lookup that found a cached part.
     */
    private long lastPts = 0;
    private boolean maskEnabled = false;
    /**
     * Position of the last tick that passed the throttle in onPlaybackTick.
     */
    private long lastSeekTime = 0;
    /**
     * True from the start of a server fetch until parsing ends or either step yields null; while
     * set, loadMaskPart starts nothing, so only one part downloads at a time.
     */
    private boolean loadingMask = false;
    private int ptsOffset = 0;
    /**
     * Added to the player pts; offsetReady stays false until updateTimeOffset finds both pts
     * entries, and getLatestMask returns null until then.
     */
    private boolean offsetReady = false;
    /**
     * Frames per second from partInfo, used to turn an offset pts into a frame number.
     */
    private double ptsScale = 0;
    /**
     * Taken from the player in bindPlayer and replaced by event 69; the value 3 makes
     * isCustomScale true, which switches masking off.
     */
    private int scaleType;

    public DanmakuMaskManager(Activity activity) {
        this.activity = activity;
    }

    private boolean isCustomScale() {
        return scaleType == 3;
    }
    /**
     * Starts a part-info fetch unless one is still running, and needs a bound player for its tvId.
     */
    private void loadPartInfo() {
        if (partInfoJob == null || partInfoJob.isFinished()) {
            DanmakuLog.debug("DanmakuMaskManager","start load MaskPartInfo ,time:%d",System.currentTimeMillis());
            partInfoJob = new FetchMaskPartInfoJob(player.getTvId(), new FetchJobCallBack<MaskPartInfo>() {
                @Override
                public void onBack(MaskPartInfo o) {
                    DanmakuLog.debug("DanmakuMaskManager","load MaskPartInfo is end ,time:%d",System.currentTimeMillis());
                    partInfo = o;
                    // Must run after partInfo is assigned, because updateTimeOffset reads the new
                    // fps and pts table from it.
                    updateTimeOffset();

                    if (partInfo != null) {
                        DanmakuLog.debug("DanmakuMaskManager","MaskPartInfo is %s",partInfo.toString());
                        MaskPartInfo.MaskInfo maskInfo = partInfo.findMaskInfoAt(player.getCurrentPosition());
                        // The cid setting is checked again at callback time, so a part is only
                        // loaded if outline blocking is still on.
                        if(maskInfo != null && DanmakuSettingConfig.getInstance().getShowConfigByCid(player.getCid()).isBlockOutlineArea()){
                            loadMaskPart(maskInfo.index);
                        }

                    }else{
                        DanmakuLog.debug("DanmakuMaskManager","","MaskPartInfo is null");
                    }
                }
            });
            long id = JobManagerUtils.addJob(partInfoJob);
            partInfoJob.setJobId(id);
        }
    }

    /**
     * Returns null when masking is off, the scale type is custom, isActivityFullScreen is true, no
     * player is bound or the offset is not yet known; only then does it render the frame at the
     * offset pts.
     */
    @Override
    public Bitmap getLatestMask() {
        if (!maskEnabled || isPlayerLocked() || isCustomScale()) { // 弹幕设置中关闭了防挡字幕功能
            return null;
        }

        if (isActivityFullScreen()) {
            // 竖屏播放时不需要进行上述处理
            return null;
        }

        if(player == null){
            return null;
        }

        if(!offsetReady){
            return null;
        }

        return getMaskBitmap(getCurrentPtsWithOffset());
    }

    /**
     * Sets ptsOffset to the pts entry named by ptsId minus this video's entry. Example: pts
     * {"A":1200,"v1_2":200}, ptsId "A", vid "v1", container 2 gives an offset of 1000, so player
     * pts 5000 maps to 6000. Any missing piece returns early and leaves ptsOffset and offsetReady
     * as they were.
     */
    private void updateTimeOffset(){
        if(player == null){
            return;
        }
        if (partInfo == null) {
            return;
        }
        // ptsScale is stored before the check, so a non-positive fps is still kept even though the
        // offset is then not derived.
        ptsScale = partInfo.getFps();
        if(ptsScale <= 0){
            return;
        }

        String vid = player.getVid();
        int fileContainer = player.getFileContainer();
        if(TextUtils.isEmpty(vid) || fileContainer == -1){
            return;
        }
        // Exact key such as "v1_2"; when it is absent, the loop below takes the first key in the
        // table's iteration order that contains vid.
        String ptsKey = vid + "_" + fileContainer;

        JsonObject pts = partInfo.getPts();
        if (pts != null) {
            try {
                String ptsId = partInfo.getPtsId();
                if(!TextUtils.isEmpty(ptsId) && pts.has(ptsId)){
                    int local = pts.get(ptsId).getAsInt();
                    // MAX_VALUE marks that no entry for this video was found.
                    int pos = Integer.MAX_VALUE;
                    if(pts.has(ptsKey)){
                        pos = pts.get(ptsKey).getAsInt();
                    }else{
                        Set<String> keys = pts.keySet();
                        Iterator<String> iter = keys.iterator();
                        while(iter.hasNext()){
                            String key = iter.next();
                            if(key.contains(vid)){
                                pos = pts.get(key).getAsInt();
                                break;
                            }
                        }
                    }

                    if(pos != Integer.MAX_VALUE){
                        ptsOffset = local - pos;
                        offsetReady = true;
                    }
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isPlayerLocked() {
        return false;
    }

    /**
     * Removes cached parts whose index is below the part at the current position, keeping the
     * current part and any prefetched later ones; iterator.remove lets it delete while iterating
     * the key set.
     */
    private void pruneMasks() {
        if (partInfo == null) {
            return;
        }
        if (player == null) {
            return;
        }
        MaskPartInfo.MaskInfo maskInfo = partInfo.findMaskInfoAt(player.getCurrentPosition());
        if (maskInfo != null) {
            Iterator<Integer> iterator = masksByPart.keySet().iterator();
            while (iterator.hasNext()) {
                int part = iterator.next();
                if (part < maskInfo.index) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * True when ViewUtils.isPortrait or FoldScreenUtils.isFoldScreen reports true, and masking is
     * then skipped; with no activity it returns false.
     */
    private boolean isActivityFullScreen(){
        if(activity == null){
            return false;
        }
        boolean isLandscape = ViewUtils.isPortrait(activity) || FoldScreenUtils.isFoldScreen(activity);
        return isLandscape;
    }

    /**
     * Called with the playback position from event 52 and decides which mask part to fetch.
     */
    public void onPlaybackTick(long pos) {
        if (partInfo == null) {
            return;
        }

        if(player == null){
            return;
        }

        if (!maskEnabled || isPlayerLocked() || isCustomScale()) { // 弹幕设置中关闭了防挡字幕功能
            return;
        }

        if(isActivityFullScreen()){
            return;
        }

        // Ignores a tick that falls within 5000 after the last accepted one. With lastSeekTime
        // 10000, pos 14000 is skipped, while 15000, 10000 or a backward jump to 8000 are
        // processed.
        if (lastSeekTime != 0 && pos - lastSeekTime < 5000 && lastSeekTime < pos) {
            return;
        }

        lastSeekTime = pos;

        MaskPartInfo.MaskInfo maskInfo = partInfo.findMaskInfoAt(pos);
        // Index 0 means no mask at this position; loadMaskPart also rejects part 0.
        int index = maskInfo == null ? 0 : maskInfo.index;

        if (index == 0) {
            return;
        }

        // If the current part is cached and index < maskInfos.size(), the next part is prefetched
        // once the part is within 20000 of its end. Example: endPlayTime 60000 and pos 45000 leave
        // 15000, so part index+1 loads; otherwise the current part is requested.
        if (masksByPart.containsKey(index) && partInfo.maskInfos != null && index < partInfo.maskInfos.size()) {
            if (maskInfo.endPlayTime - pos < 20000) {
                loadMaskPart(index + 1);
            }
        } else {
            loadMaskPart(index);
        }
    }

    /**
     * With no player, pts counts as 0, so the result is just ptsOffset.
     */
    public long getCurrentPtsWithOffset(){
        long pts = player != null ? player.getCurrentPts() : 0;
        return pts + ptsOffset;
    }

    /**
     * Enables masking only if the player is supported and its cid setting enables outline
     * blocking, and then starts the part-info fetch; the player must be non-null.
     */
    public void bindPlayer(DanmakuPlayerInfo player) {
        this.player = player;
        player.getCurrentBitRate();
        scaleType = player.getScaleType();

        boolean enableBlockOutlineArea = DanmakuSettingConfig.getInstance().getShowConfigByCid(this.player.getCid()).isBlockOutlineArea();
        if (DanmakuSettingConfig.getInstance().isPlayerSupported(this.player) && enableBlockOutlineArea) {
            maskEnabled = true;
            loadPartInfo();
        } else {
            maskEnabled = false;
        }
    }

    /**
     * Fetches part info only when enabling, no part info is loaded and a supported player is
     * bound; unlike bindPlayer it does not consult the cid setting, and the flag is set in every
     * case.
     */
    public void setMaskEnabled(boolean enable) {
        DanmakuLogReporter.keepLogToFeedBackFile("DanmakuMaskManager","mask switch %b",enable);
        if (partInfo == null && enable && player != null && DanmakuSettingConfig.getInstance().isPlayerSupported(player)) {
            loadPartInfo();
        }
        this.maskEnabled = enable;
    }

    public void resetIfRequested(boolean clearMask) {
        if (clearMask) {
            resetMasks();
        }
    }

    /**
     * Returns without loading when there is no player, when the part is 0, already cached or
     * already being fetched by an unfinished job for the same tvId, or while another load is
     * running.
     */
    private void loadMaskPart(int part) {
        if(player == null){
            return;
        }
        if (part == 0 || loadingMask) {
            return;
        }

        if (masksByPart.containsKey(part)) {
            return; // 已经加载过
        }

        if(serverJob != null && player.getTvId().equals(serverJob.getTvId())
                && part == serverJob.getPart() && !serverJob.isFinished()){ // 重复添加job
            return;
        }

        // Set before the job is queued so ticks arriving during the download do not start a second
        // one; the callback clears it only on null bytes, and otherwise loadMaskFromBytes clears
        // it after parsing.
        loadingMask = true;
        DanmakuLog.debug("DanmakuMaskManager","start load mask,add job ,part %d,time:%d",part,System.currentTimeMillis());
        serverJob = new FetchMasksFromServerJob(player.getTvId(), part, new FetchJobCallBack<byte[]>() {
            @Override
            public void onBack(byte[] o) {
                DanmakuLog.debug("DanmakuMaskManager","mask load is end,result time:%d",System.currentTimeMillis());
                if(o != null){
                    loadMaskFromBytes(o);
                }else{
                    loadingMask = false;
                }
            }
        });
        long id = JobManagerUtils.addJob(serverJob);
        serverJob.setJobId(id);
    }

    /**
     * Cancels and dequeues all three jobs and drops the cached parts, part info and buffer, then
     * repeats bindPlayer's settings check and fetches part info again; ptsOffset and offsetReady
     * are kept, and a bound player is required.
     */
    public synchronized void resetMasks() {
        masksByPart.clear();
        if (serverJob != null) {
            serverJob.cancel();
            JobManagerUtils.removeJob(serverJob.getJobId());
            serverJob = null;
        }
        if (memoryJob != null) {
            memoryJob.cancel();
            JobManagerUtils.removeJob(memoryJob.getJobId());
            memoryJob = null;
        }
        if (partInfoJob != null) {
            partInfoJob.cancel();
            JobManagerUtils.removeJob(partInfoJob.getJobId());
            partInfoJob = null;
        }

        partInfo = null;
        maskPixels = null;
        partInfoJob = null;

        boolean enableBlockOutlineArea = DanmakuSettingConfig.getInstance().getShowConfigByCid(player.getCid()).isBlockOutlineArea();
        if (DanmakuSettingConfig.getInstance().isPlayerSupported(player) && enableBlockOutlineArea) {
            maskEnabled = true;
            loadPartInfo();
        } else {
            maskEnabled = false;
        }
    }

    /**
     * Parses the downloaded bytes on a memory job; the callback caches the result under its header
     * index and then prunes older parts.
     */
    public void loadMaskFromBytes(byte[] bytes) {
        if(player == null){
            return;
        }
        DanmakuLog.debug("DanmakuMaskManager","start load mask from sdcard file,add job ,time:%d",System.currentTimeMillis());
        memoryJob = new FetchMasksFromMemoryJob(bytes, new FetchJobCallBack<MaskManager>() {
            @Override
            public void onBack(MaskManager maskManager) {
                DanmakuLog.debug("DanmakuMaskManager","load mask from sdcard is end,time:%d",System.currentTimeMillis());
                if (maskManager != null) {
                    try {
                        DanmakuLog.debug("DanmakuMaskManager","Masks szie is %d", maskManager.getBlockCount());
                        masksByPart.put(maskManager.getHeader().index, maskManager);
                        // Sized only once from the first parsed part; later parts write into the
                        // same buffer.
                        if (maskPixels == null) {
                            maskPixels = new int[maskManager.getHeader().width * maskManager.getHeader().height];
                        }
                        pruneMasks();
                    } finally {
                        loadingMask = false;

                    }

                }else{
                    loadingMask = false;
                }
            }
        });

        long id = JobManagerUtils.addJob(memoryJob);
        memoryJob.setJobId(id);
    }

    /**
     * Like resetMasks, but it also resets the offset and switches masking off without starting a
     * new fetch; event 18 calls it.
     */
    public synchronized void clearAll() {
        masksByPart.clear();
        if (serverJob != null) {
            serverJob.cancel();
            JobManagerUtils.removeJob(serverJob.getJobId());
            serverJob = null;
        }
        if (memoryJob != null) {
            memoryJob.cancel();
            JobManagerUtils.removeJob(memoryJob.getJobId());
            memoryJob = null;
        }

        if (partInfoJob != null) {
            partInfoJob.cancel();
            JobManagerUtils.removeJob(partInfoJob.getJobId());
            partInfoJob = null;
        }

        partInfo = null;
        ptsOffset = 0;
        offsetReady = false;
        maskPixels = null;
        maskEnabled = false;
    }

    public synchronized Bitmap getMaskBitmap(long pts) {
        if(player == null){
            return null;
        }
        // A local copy keeps this call on one part-info object even if a reset nulls the field
        // meanwhile.
        MaskPartInfo partInfo = this.partInfo;
        if (partInfo == null) {
            return null;
        }

        // Part info belonging to a different tvId than the bound player yields no mask.
        if (partInfo.tvId == null || !partInfo.tvId.equals(player.getTvId())) {
            return null;
        }

        MaskPartInfo.MaskInfo maskInfo = partInfo.findMaskInfoAt(pts);
        if (maskInfo != null && masksByPart.containsKey(maskInfo.index)) {
            MaskManager maskManager = masksByPart.get(maskInfo.index);
            if (maskManager != null && maskPixels != null) {
                // Converts pts to a frame number: pts * fps / 1000, rounded, plus 1. For example
                // pts 2000 at 25 fps gives 50, so block 51 is looked up.
                double removeScale = pts * ptsScale / 1000.0;
                pts = Math.round(removeScale);
                pts += 1;
                lastPts = pts;
                MaskBlock maskBlock = maskManager.findBlockAt(pts);

                if (maskBlock != null) {
                    maskBlock.fillMask(maskPixels);
                    // Equal pixels reuse the previous bitmap instead of building a new one.
                    if (lastPixels != null && lastBitmap != null && maskPixels != null
                            && Arrays.equals(lastPixels, maskPixels)) {
                        // 与上次的数据相同
                        DanmakuLog.debug("DanmakuMaskManager","same ++");
                        return lastBitmap;
                    }
                    lastBitmap = maskBlock.toBitmap(maskPixels);
                    // A copy is needed because maskPixels is overwritten on the next frame.
                    lastPixels = Arrays.copyOf(maskPixels, maskPixels.length);
                    return lastBitmap;
                }
            }
        }
        return null;
    }

    /**
     * Dispatches by event id: 52 passes an Integer position to onPlaybackTick when danmaku is
     * open, 18 calls clearAll, 61 recomputes the offset, and 69 replaces scaleType.
     */
    @Override
    public void onBizEvent(int bizEventId, Object... params) {
        if(bizEventId == 52){
            if(VPlayEnableChecker.isDanmakuOpen(player)){
                if(params != null && params.length >= 1 && params[0] instanceof  Integer){
                    // The Integer is widened to long for onPlaybackTick.
                    long currentTime = (Integer) params[0];
                    onPlaybackTick(currentTime);
                }
            }

        }else if(bizEventId == 18){
            clearAll();

        } else if(bizEventId == 61){
            if(player != null && VPlayEnableChecker.isDanmakuOpen(player)){
                if(params != null && params.length >= 1 && params[0] instanceof  Integer){
                    int timestamp = (Integer) params[0];
                }
            }
            updateTimeOffset();

        } else if(bizEventId == 69){
            if(player != null && VPlayEnableChecker.isDanmakuOpen(player)){
                if(params != null && params.length >= 1 && params[0] instanceof  Integer){
                    int st = (Integer) params[0];
                    scaleType = st;
                }
            }
        }
    }
}
