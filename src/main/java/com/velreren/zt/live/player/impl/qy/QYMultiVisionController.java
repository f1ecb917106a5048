/*
 * Tracks multi-view playback for a QYLivePlayer: it parses the vision description from
 * data-prepared JSON, asks the player for its view points and switches between them through player
 * commands. onDataPrepared stores the MultiVisionInfo and an id-to-name map;
 * refreshMultiVisionData then rebuilds visionList and the normalVision and mixVision maps, which
 * are keyed by vision id, and picks the current item. Switch results come back through
 * handleVisionChangeCallback, which refreshes state on success and reports SUCCESS, PREPARING or
 * FAILED to the player's live event listener. The orientation recorded by handleOrientationChanged
 * decides whether the mix or the normal variant should be shown.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.player.MultiVisionControl;
import com.velreren.zt.live.player.util.BitRateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class QYMultiVisionController implements MultiVisionControl {
    private Activity mActivity = null;
    private QYLivePlayer mLivePlayer = null;
    /**
     * Last reported orientation; checkMultiVision and refreshMultiVisionData read it to choose
     * between mix and normal.
     */
    private ScreenMode mOri = ScreenMode.PORTRAIT;

    private MultiVisionInfo mMultiVisionInfo = null;
    /**
     * Vision id to display name, filled in onDataPrepared and copied onto items as titles when
     * view points are loaded.
     */
    private HashMap<Integer, String> visionName = new HashMap<>();
    private List<MultiViewItem> visionList = new ArrayList<>();
    /**
     * Items are split by isMix and keyed by vision id, so one id can appear in both maps;
     * toggleMixVision relies on that pairing.
     */
    private HashMap<Integer, MultiViewItem> normalVision = new HashMap<>();
    private HashMap<Integer, MultiViewItem> mixVision = new HashMap<>();
    private MultiViewItem mCurVision = null;
    /**
     * Whether landscape should show the mix variant; reset to true at movie start and taken from
     * the current item on refreshes made in landscape.
     */
    private boolean isLandMix = true;
    /**
     * Set when a switch fails with reason 1, so that the next surface creation re-runs
     * checkMultiVision.
     */
    private boolean needCheckVision = false;
    private final Gson mGson = new Gson();


    public QYMultiVisionController(Activity activity, QYLivePlayer player) {
        this.mActivity = activity;
        this.mLivePlayer = player;
    }

    /**
     * In landscape it switches to mix only when isLandMix asks for it and the current item is not
     * mix; in portrait it switches away from a mix item. For example, portrait with a mix current
     * item calls toggleMixVision once.
     */
    private void checkMultiVision() {
        if (isMultiVisionSupport()) {
            MultiViewItem multiViewItem = getCurVision();
            if (multiViewItem == null) {
                return;
            }
            if (mOri.isLandscape()) {
                if (isLandMix() && !multiViewItem.isMix())
                    toggleMixVision();
            } else if (multiViewItem.isMix())
                toggleMixVision();
        }
    }

    /**
     * Restarts playback only when BitRateUtil reports the player available.
     */
    private void checkPlayerStatus() {
        if (BitRateUtil.isPlayerAvailable(mLivePlayer)) {
            mLivePlayer.startPlay();
        }
    }

    /**
     * The listener receives the new vision before the previous one, the reverse of this method's
     * parameter order.
     */
    private void fireMultiVisionChangedCallback(VisionChangeStatus status, MultiViewItem preVision, MultiViewItem newVision) {
        if (isMultiVisionSupport() && mLivePlayer.getLiveEventListener() != null)
            mLivePlayer.getLiveEventListener().onVisionStatusChanged(status, newVision, preVision);
    }

    /**
     * Linear search over visionList by uuid; returns the first match, or null when nothing matches
     * or the list is empty.
     */
    private MultiViewItem getMultiViewItem(String uuid) {
        Iterator<MultiViewItem> iterator = visionList.iterator();
        MultiViewItem item;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            item = iterator.next();
        } while (!TextUtils.equals(uuid, item.getUuid()));
        return item;
    }

    /**
     * Sends command 39 with an empty JSON object; a null, empty or unparsable reply yields null,
     * and the exception is printed.
     */
    private List<MultiViewItem> getMultiViewPoints() {
        List<MultiViewItem> multiViewItems = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // query the player for its view points
            String ret = mLivePlayer.invokeCommand(39, jsonObject.toString());
            if (!TextUtils.isEmpty(ret)) {
                multiViewItems = mGson.fromJson(ret, new TypeToken<List<MultiViewItem>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiViewItems;
    }

    /**
     * Appends rather than replaces, so callers clear the collections first. A later item with the
     * same vision id and mix flag overwrites the earlier map entry, and the last item marked in
     * use becomes current.
     */
    private void initVisionData(List<MultiViewItem> visionData) {
        if (visionData != null) {
            visionList.addAll(visionData);
            for (MultiViewItem item : visionData) {
                if (visionName.containsKey(item.getVisionId())) {
                    item.setTitle(visionName.get(item.getVisionId()));
                }
                if (item.isMix()) {
                    mixVision.put(item.getVisionId(), item);
                } else {
                    normalVision.put(item.getVisionId(), item);
                }
                if (item.isCurUse()) {
                    mCurVision = item;
                }
            }
        }
    }


    /**
     * All derived state is cleared before the re-query, so when multi-vision is unsupported the
     * lists and maps stay empty and mCurVision stays null.
     */
    private void refreshMultiVisionData() {
        visionList.clear();
        normalVision.clear();
        mixVision.clear();
        mCurVision = null;
        if (isMultiVisionSupport()) {
            initVisionData(getMultiViewPoints());
        }
        if (mCurVision != null) {
            if (mOri.isLandscape()) {
                isLandMix = mCurVision.isMix();
            }
            List<MultiViewItem> others = new ArrayList<>();
            // mMultiVisionInfo is non-null here, because mCurVision is only set through
            // initVisionData after isMultiVisionSupport has passed.
            if (mMultiVisionInfo.getVisionItems() != null) {
                for (MultiVisionInfo.VisionItem item : mMultiVisionInfo.getVisionItems()) {
                    if (mCurVision.getVisionId() != item.getVisionId() && mixVision.containsKey(item.getVisionId())) {
                        others.add(mixVision.get(item.getVisionId()));
                    }
                }
            }
            // Scale type 200 is applied for mix items and 0 for all others.
            if (mCurVision.isMix()) {
                mLivePlayer.changeScaleType(200);
            } else {
                mLivePlayer.changeScaleType(0);
            }
        }
    }

    @Override
    public String changeVision(int visionId, boolean isMix) {
        HashMap<Integer, MultiViewItem> temp = isMix ? mixVision : normalVision;
        if (temp.containsKey(visionId)) {
            MultiViewItem newVision = temp.get(visionId);
            if (newVision != null) {
                return changeVision(newVision.getUuid());
            }
        }
        return "can not find uuid for viewId:" + visionId + ", mix:" + isMix;
    }

    @Override
    public MultiViewItem getCurVision() {
        return mCurVision;
    }

    @Override
    public MultiVisionInfo getMultiVisionInfo() {
        return mMultiVisionInfo;
    }

    @Override
    public List<MultiViewItem> getVisionList() {
        return visionList;
    }

    /**
     * Only records the orientation; nothing switches until the next refresh, surface creation or
     * data update.
     */
    public void handleOrientationChanged(ScreenMode ori) {
        mOri = ori;
    }

    public void handleSurfaceCreated() {
        if (needCheckVision) {
            needCheckVision = false;
            checkMultiVision();
        }
    }

    /**
     * Ignored when extraInfo is empty or there is no current vision. Code 52 is a failed switch
     * and 51 a progress report; any other code is dropped.
     */
    public void handleVisionChangeCallback(int what, String extraInfo) {
        if (!TextUtils.isEmpty(extraInfo) && mCurVision != null) {
            if (what == 52) {
                // switching the view point failed
                try {
                    JSONObject visionObject = new JSONObject(extraInfo);
                    int reason = visionObject.optInt("reason", -1);
                    // Reason 1 defers to the next handleSurfaceCreated instead of reporting a
                    // failure.
                    if (reason == 1) {
                        needCheckVision = true;
                        return;
                    }
                    String prepareUuid = visionObject.optString("viewpoint_id", "");
                    MultiViewItem prepareViewItem = getMultiViewItem(prepareUuid);
                    if (mCurVision != null && prepareViewItem != null) {
                        fireMultiVisionChangedCallback(VisionChangeStatus.FAILED, mCurVision, prepareViewItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (what == 51) {
                // progress of a view point switch: 0 done, otherwise still preparing
                try {
                    JSONObject visionObject = new JSONObject(extraInfo);
                    int status = visionObject.optInt("status", -1);
                    String newUUid = visionObject.optString("viewpoint_id", "");
                    MultiViewItem newVision = getMultiViewItem(newUUid);
                    if (newVision == null) {
                        return;
                    }
                    // Playback restarts on status 1 only if the activity is a LifecycleOwner that
                    // is at least RESUMED.
                    boolean canPlay = status == 1 && mActivity instanceof LifecycleOwner &&
                            ((LifecycleOwner) mActivity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
                    if (canPlay) {
                        checkPlayerStatus();
                    }
                    // Captured before refreshMultiVisionData replaces mCurVision, so the callback
                    // still receives the old vision.
                    MultiViewItem preVision = mCurVision;
                    if (status == 0) {
                        refreshMultiVisionData();
                    }
                    // Status 0 reports SUCCESS; any other value, including -1 for a missing field,
                    // reports PREPARING.
                    fireMultiVisionChangedCallback(status == 0 ? VisionChangeStatus.SUCCESS
                            : VisionChangeStatus.PREPARING, preVision, newVision);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isLandMix() {
        return isLandMix;
    }

    @Override
    public boolean isMultiVisionSupport() {
        return mMultiVisionInfo != null && mMultiVisionInfo.isValid();
    }

    /**
     * Reads data.mv as a MultiVisionInfo. A missing or unparsable payload keeps the previous info
     * and returns null, yet the listener is still notified about any existing valid info.
     */
    public MultiVisionInfo onDataPrepared(String multiVisionInfoJson) {
        MultiVisionInfo visionInfo = null;
        if (!TextUtils.isEmpty(multiVisionInfoJson)) {
            try {
                JSONObject videoInfoJson = new JSONObject(multiVisionInfoJson);
                JSONObject dataObject = videoInfoJson.optJSONObject("data");
                if (dataObject != null) {
                    String multiVision = dataObject.optString("mv");
                    visionInfo = mGson.fromJson(multiVision, new TypeToken<MultiVisionInfo>() {
                    }.getType());
                    if (visionInfo != null) {
                        mMultiVisionInfo = visionInfo;
                        if (visionInfo != null) {
                            mMultiVisionInfo.init(mActivity);
                            // The name map is rebuilt only for valid info that has items;
                            // otherwise the earlier names stay.
                            if (mMultiVisionInfo.isValid() && mMultiVisionInfo.getVisionItems() != null && mMultiVisionInfo.getVisionItems().size() > 0) {
                                visionName.clear();
                                for (MultiVisionInfo.VisionItem visionItem : mMultiVisionInfo.getVisionItems()) {
                                    visionName.put(visionItem.getVisionId(), visionItem.getName());
                                }
                            }
                        }
                    }
                }
            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (mMultiVisionInfo != null && mMultiVisionInfo.isValid() && mLivePlayer.getLiveEventListener() != null) {
            mLivePlayer.getLiveEventListener().onMultiVisionChanged(mMultiVisionInfo);
        }
        return visionInfo;
    }

    /**
     * Resets isLandMix to true so landscape starts in mix, refreshes, and reports the current
     * vision as SUCCESS with no previous vision.
     */
    public void startMovieForMultiVision() {
        isLandMix = true;
        refreshMultiVisionData();
        if (mOri.isLandscape() && isMultiVisionSupport()
                && mCurVision != null && !mCurVision.isMix()) {
            toggleMixVision();
        }
        MultiViewItem curMultiVision = mCurVision;
        if (curMultiVision != null)
            fireMultiVisionChangedCallback(VisionChangeStatus.SUCCESS, null, curMultiVision);
    }

    @Override
    public void toggleMixVision() {
        if (mCurVision == null) {
            return;
        }
        int visionId = mCurVision.getVisionId();
        boolean isMix = mCurVision.isMix();
        if (normalVision.containsKey(visionId) && mixVision.containsKey(visionId)) {
            HashMap<Integer, MultiViewItem> newVision = isMix ? normalVision : mixVision;
            String uuid = newVision.get(visionId).getUuid();
            changeVision(uuid);
        }
    }

    /**
     * Refreshes first so that checkMultiVision compares orientation against the newly loaded
     * current item.
     */
    public void updateMultiVisionData() {
        if (isMultiVisionSupport()) {
            refreshMultiVisionData();
            checkMultiVision();
        }
    }

    /**
     * Sends command 105 with the uuid as viewpoint_id; an empty return only means the command was
     * issued, and a JSON failure returns its message.
     */
    private String changeVision(String viewId) {
        try {
            JSONObject object = new JSONObject();
            object.put("viewpoint_id", viewId);
            // ask the player to switch to the given view point
            mLivePlayer.invokeCommand(105, object.toString());
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }
}
