package com.iqiyi.muses.core.datacontroller;

import androidx.annotation.Nullable;

import com.iqiyi.muses.base.MusesContext;
import com.iqiyi.muses.data.helper.EditEffectRelationHelper;
import com.iqiyi.muses.data.helper.MusesTemplateEditDataHelper;
import com.iqiyi.muses.data.helper.SubEditDataHelper;
import com.iqiyi.muses.data.template.AttachInfo;
import com.iqiyi.muses.data.template.ClipTransform;
import com.iqiyi.muses.data.template.InternalInfo;
import com.iqiyi.muses.data.template.MuseTemplateBean;
import com.iqiyi.muses.data.template.MuseTemplateBean.BaseResource;
import com.iqiyi.muses.data.template.MuseTemplateBean.Effect;
import com.iqiyi.muses.data.template.MuseTemplateBean.MuseTemplate;
import com.iqiyi.muses.data.template.MuseTemplateBean.Sticker;
import com.iqiyi.muses.data.template.MuseTemplateBean.Text;
import com.iqiyi.muses.data.template.MuseTemplateBean.Transition;
import com.iqiyi.muses.data.template.MuseTemplateBean.Video;
import com.iqiyi.muses.data.template.Resources2;
import com.iqiyi.muses.data.template.Settings2;
import com.iqiyi.muses.data.template.Size2;
import com.iqiyi.muses.data.template.TimeRange;
import com.iqiyi.muses.data.template.Track;
import com.iqiyi.muses.data.template.TrackItem;
import com.iqiyi.muses.manager.OrderCoordinator;
import com.iqiyi.muses.manager.ResourcePreloadManager;
import com.iqiyi.muses.model.MusesImageEffect;
import com.iqiyi.muses.model.RenderInfo;
import com.iqiyi.muses.utils.MuseUtil;
import com.iqiyi.muses.utils.ext.TemplateBeanExtensionsKt;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.Triple;
import template.mediator.Mediator.ArcaneMediator;
import template.mediator.Mediator.AudioMediator;
import template.mediator.Mediator.EffectMediator;
import template.mediator.Mediator.StickerMediator;
import template.mediator.Mediator.TextMediator;
import template.mediator.Mediator.VideoMediator;

/**
 * The edit data of one editor: its tracks, the resources their segments point at and the settings.
 * Commands change the data here before they tell the engine. The principal editor with drafts on
 * works on the draft's data (MusesTemplateEditDataHelper); any other editor keeps its own data in a
 * SubEditDataHelper.
 */
public class CommonEditDataController {

    // outer ids of the internal image effects that every editor keeps in its dummy track
    private static final int LOW_LEVEL_DUMMY_OUTER_ID = 550000;
    private static final int HIGH_LEVEL_DUMMY_OUTER_ID = 709999;
    private static final int PIP_RENDER_OUTER_ID = 710000;

    private final int editorId;
    private final boolean draftEnabled;
    private final boolean mainEditor;
    private final boolean trackingEnabled;
    @Nullable
    private SubEditDataHelper subEditDataHelper;
    private final CommonEditDataControllerKotlin reporter = new CommonEditDataControllerKotlin();

    /**
     * 调用方编辑数据类型，见 MusesEditDataType
     */
    private int callingEditDataType = 1;
    private boolean enableAutoKeepRatio = false;
    private boolean enableAttachedEffectAutoAdjust = false;

    public CommonEditDataController(int editorId, boolean draftEnabled, boolean mainEditor, boolean trackingEnabled) {
        this.editorId = editorId;
        this.draftEnabled = draftEnabled;
        this.mainEditor = mainEditor;
        this.trackingEnabled = trackingEnabled;
        if (!draftEnabled) {
            subEditDataHelper = new SubEditDataHelper();
            subEditDataHelper.init();
        }
    }

    //region data access

    private EditEffectRelationHelper getHelper() {
        return draftEnabled ? MusesTemplateEditDataHelper.INSTANCE : subEditDataHelper;
    }

    private MuseTemplate getData() {
        return draftEnabled ? MusesTemplateEditDataHelper.INSTANCE.getData() : subEditDataHelper.getData();
    }

    @Nullable
    public SubEditDataHelper getSubEditDataHelper() {
        return subEditDataHelper;
    }

    public int getCallingEditDataType() {
        return callingEditDataType;
    }

    public void setCallingEditDataType(int callingEditDataType) {
        this.callingEditDataType = callingEditDataType;
    }

    public boolean isEnableAutoKeepRatio() {
        return enableAutoKeepRatio;
    }

    public boolean isEnableAttachedEffectAutoAdjust() {
        return enableAttachedEffectAutoAdjust;
    }

    public Settings2 getSettings() {
        return getHelper().getSettings();
    }

    public void setCanvasSize(int width, int height) {
        Size2 size = new Size2();
        size.width = width;
        size.height = height;
        getSettings().canvasSettings = size;
    }

    public void setAllMute(boolean mute) {
        getSettings().allMute = mute;
    }

    public List<Track> getVideoTracks() {
        return getHelper().getVideoTracks();
    }

    public List<Track> getAudioTracks() {
        return getHelper().getAudioTracks();
    }

    public List<Track> getFilterTracks() {
        return getHelper().getFilterTracks();
    }

    public List<Track> getImageEffectTracks() {
        return getHelper().getImageEffectTracks();
    }

    public List<Track> getStickerTracks() {
        return getHelper().getStickerTracks();
    }

    public List<Track> getTextTracks() {
        return getHelper().getTextTracks();
    }

    @Nullable
    public Track getVideoTrack(int order) {
        return getHelper().getVideoTrack(order, false);
    }

    @Nullable
    public Track getAudioTrack(int order) {
        return getHelper().getAudioTrack(order, false);
    }

    private Resources2 getResources() {
        MuseTemplate data = getData();
        if (data.resources == null) {
            data.resources = new Resources2();
        }
        return data.resources;
    }

    @Nullable
    private static <T extends BaseResource> T findById(@Nullable List<T> list, @Nullable String id) {
        if (list == null || id == null) {
            return null;
        }
        for (T t : list) {
            if (id.equals(t.id)) {
                return t;
            }
        }
        return null;
    }

    @Nullable
    public Video getVideoResource(String id) {
        return findById(getResources().videos, id);
    }

    @Nullable
    public Effect getEffectResource(String id) {
        return findById(getResources().effects, id);
    }

    @Nullable
    public Transition getTransitionResource(String id) {
        return findById(getResources().transitions, id);
    }

    @Nullable
    public Sticker getStickerResource(String id) {
        return findById(getResources().stickers, id);
    }

    @Nullable
    public Text getTextResource(String id) {
        return findById(getResources().texts, id);
    }

    @Nullable
    public MuseTemplateBean.Audio getAudioResource(String id) {
        return findById(getResources().audios, id);
    }

    public int[] getEffectInputs(String segmentId) {
        return getHelper().findInputs(segmentId);
    }

    /**
     * A resource stays as long as a segment of any track names it, by resId or in its extra refs.
     */
    private boolean isReferenced(String id) {
        List<Track> tracks = getData().tracks;
        if (tracks == null) {
            return false;
        }
        for (Track track : tracks) {
            if (track.segments == null) {
                continue;
            }
            for (TrackItem item : track.segments) {
                if (id.equals(item.resId) || (item.extraResRefs != null && item.extraResRefs.contains(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void removeResourceIfUnused(@Nullable BaseResource resource) {
        if (resource != null && resource.id != null && !isReferenced(resource.id)) {
            getHelper().removeResource(resource);
        }
    }

    private static int indexOfItem(@Nullable Track track, String itemId) {
        if (track == null || track.segments == null) {
            return -1;
        }
        for (int i = 0; i < track.segments.size(); i++) {
            if (track.segments.get(i).itemId != null && track.segments.get(i).itemId.equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    private static TimeRange copyRange(@Nullable TimeRange range) {
        return range == null ? new TimeRange() : new TimeRange(range);
    }

    private static String newSegmentId() {
        return "segment_" + UUID.randomUUID();
    }

    public void preloadResourceSilently(@Nullable String path, int order) {
        ResourcePreloadManager.INSTANCE.preloadResource(path, order, false, new SourcePathListener());
    }

    /**
     * HDR10 material is told by its bit depth of 10 or more.
     */
    public boolean isContainHDR10Material() {
        List<Video> videos = getResources().videos;
        if (videos == null) {
            return false;
        }
        for (Video video : videos) {
            if (video.bitDepth >= 10) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region video clips

    private static int nextVideoOrder(int trackOrder) {
        return trackOrder == 0 ? OrderCoordinator.LowOrderCounter.INSTANCE.nextIndex()
                : OrderCoordinator.Order10kCounter.INSTANCE.nextIndex();
    }

    @Nullable
    public VideoMediator getVideoMediator(int order, int position) {
        Track track = getVideoTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
        if (segment == null) {
            return null;
        }
        Video video = getVideoResource(segment.resId);
        if (video == null) {
            return null;
        }
        return new VideoMediator(video, segment);
    }

    private void putVideo(int order, VideoMediator videoMediator) {
        Video video = videoMediator.getVideo();
        TrackItem segment = videoMediator.getSegment();
        getHelper().putResource(video);
        segment.resId = video.id;
        if (segment.internalOrder < 0) {
            segment.internalOrder = nextVideoOrder(order);
        }
    }

    public void appendVideoClip(int order, VideoMediator videoMediator) {
        if (videoMediator.getVideo() == null || videoMediator.getSegment() == null) {
            return;
        }
        putVideo(order, videoMediator);
        Track track = getHelper().getVideoTrack(order, true);
        TemplateBeanExtensionsKt.appendVideoSegment(track, order, videoMediator.getSegment(), false);
    }

    public void insertVideoClip(int order, int position, VideoMediator videoMediator) {
        if (videoMediator.getVideo() == null || videoMediator.getSegment() == null) {
            return;
        }
        putVideo(order, videoMediator);
        Track track = getHelper().getVideoTrack(order, true);
        TemplateBeanExtensionsKt.insertSegment(track, order, position, videoMediator.getSegment(), false);
    }

    /**
     * On the main track the clips after the removed one move up to close the gap.
     */
    @Nullable
    public VideoMediator removeVideoClip(int order, int position) {
        Track track = getVideoTrack(order);
        if (track == null) {
            return null;
        }
        TrackItem segment = TemplateBeanExtensionsKt.removeSegment(track, position, order == 0);
        if (segment == null) {
            return null;
        }
        Video video = getVideoResource(segment.resId);
        removeResourceIfUnused(video);
        return new VideoMediator(video, segment);
    }

    @Nullable
    public VideoMediator removeVideoClip(int order, VideoMediator videoMediator) {
        if (videoMediator.getSegment() == null) {
            return null;
        }
        int position = indexOfItem(getVideoTrack(order), videoMediator.getSegment().itemId);
        return position < 0 ? null : removeVideoClip(order, position);
    }

    @Nullable
    public TrackItem removeSegment(int order, int position, boolean autoAdjust) {
        Track track = getVideoTrack(order);
        return track == null ? null : TemplateBeanExtensionsKt.removeSegment(track, position, autoAdjust);
    }

    public void moveVideoClip(int order, int from, int to) {
        Track track = getVideoTrack(order);
        if (track != null) {
            TemplateBeanExtensionsKt.moveSegment(track, from, to);
        }
    }

    /**
     * Moves a picture-in-picture clip to another place, on its own or another track, starting at
     * newStartTime.
     */
    public void movePipVideoClip(int sourceTrackIndex, int sourceClipIndex, int targetTrackIndex, int targetClipIndex, int newStartTime) {
        Track source = getVideoTrack(sourceTrackIndex);
        TrackItem segment = source == null ? null : TemplateBeanExtensionsKt.removeSegment(source, sourceClipIndex, false);
        if (segment == null) {
            return;
        }
        segment.trackTimerange.start = newStartTime;
        Track target = getHelper().getVideoTrack(targetTrackIndex, true);
        target.segments.add(Math.min(Math.max(targetClipIndex, 0), target.segments.size()), segment);
    }

    /**
     * Pieces that the split made new get new engine orders; the last piece keeps the clip's own.
     */
    public void splitVideoClip(int order, int position, int[] divisions) {
        Track track = getVideoTrack(order);
        if (track == null) {
            return;
        }
        TemplateBeanExtensionsKt.split(track, position, divisions);
        for (TrackItem item : track.segments) {
            if (item.internalOrder < 0) {
                item.internalOrder = nextVideoOrder(order);
            }
        }
    }

    public void undoSplitVideoClip(int order, int position, int count) {
        Track track = getVideoTrack(order);
        if (track != null) {
            TemplateBeanExtensionsKt.mergeSegments(track, position, count);
        }
    }

    public void rotateVideoClip(int order, int position, double rotation) {
        Track track = getVideoTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
        if (segment == null) {
            return;
        }
        if (segment.clip == null) {
            segment.clip = new ClipTransform();
        }
        TemplateBeanExtensionsKt.rotateSegment(track, position, rotation);
    }

    /**
     * The copy goes right after the clip. It has its own item id and engine order, and shares the
     * clip's video and its attached resources.
     *
     * @return the track and position of the copy, or null when there is no clip there
     */
    @Nullable
    public Pair<Integer, Integer> copyVideoClip(int order, int position) {
        Track track = getVideoTrack(order);
        if (track == null || TemplateBeanExtensionsKt.getSegment(track, position) == null) {
            return null;
        }
        if (order == 0) {
            TemplateBeanExtensionsKt.copySegment(track, position);
        } else {
            TemplateBeanExtensionsKt.copyPipSegment(track, position);
        }
        TrackItem copy = track.segments.get(position + 1);
        copy.itemId = newSegmentId();
        copy.internalOrder = nextVideoOrder(order);
        copy.internalId = -1;
        copy.audioInternalId = -1;
        return new Pair<>(order, position + 1);
    }

    /**
     * The clip gets its own copy of the video, which then plays from the reversed file at path.
     */
    @Nullable
    public VideoMediator reverseVideoClip(int order, int position, String path) {
        VideoMediator mediator = getVideoMediator(order, position);
        if (mediator == null) {
            return null;
        }
        Video video = mediator.getVideo().copy();
        video.id = (video.itemType == 1 ? "video_" : "image_") + UUID.randomUUID();
        video.type = mediator.getVideo().type;
        getHelper().putResource(video);
        String oldVideoId = mediator.getSegment().resId;
        mediator.getSegment().resId = video.id;
        removeResourceIfUnused(findById(getResources().videos, oldVideoId));
        TemplateBeanExtensionsKt.reverseSegment(getVideoTrack(order), position, path, video);
        return new VideoMediator(video, mediator.getSegment());
    }

    @Nullable
    public ArcaneMediator getVideoClipSpeedMediator(int order, int position) {
        VideoMediator mediator = getVideoMediator(order, position);
        if (mediator == null) {
            return null;
        }
        return new ArcaneMediator(mediator.getVideo(), new TrackItem(mediator.getSegment()));
    }

    /**
     * Takes the speed and source range of the mediator's segment; the clip's track length follows
     * from them, and on the main track the clips after it move with its end.
     */
    public void applySpeedMediator(int order, int position, ArcaneMediator speedMediator) {
        Track track = getVideoTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
        TrackItem speedSegment = speedMediator.getSegment();
        if (segment == null || speedSegment == null || speedSegment.speed <= 0) {
            return;
        }
        int oldEnd = segment.getTrackEnd();
        segment.speed = speedSegment.speed;
        if (speedSegment.resTimerange != null) {
            segment.resTimerange = new TimeRange(speedSegment.resTimerange);
        }
        segment.trackTimerange.duration = (int) (segment.resTimerange.duration / segment.speed);
        if (order == 0) {
            int delta = segment.getTrackEnd() - oldEnd;
            for (int i = position + 1; i < track.segments.size(); i++) {
                track.segments.get(i).trackTimerange.start += delta;
            }
        }
    }

    public void setVideoTrackBgmEnabled(int order, boolean enable) {
        getHelper().getVideoTrack(order, true).enableBgm = enable;
    }

    public boolean isVideoTrackMute(int order) {
        Track track = getVideoTrack(order);
        return track != null && !track.enableBgm;
    }
    //endregion

    //region audio

    /**
     * The sound of a video clip, as the engine plays it: on the audio order of the clip's track, with
     * the clip's time ranges, volume and the engine id of its audio.
     */
    @Nullable
    public AudioMediator generateAudioMediator(int order, @Nullable VideoMediator videoMediator) {
        if (videoMediator == null || videoMediator.getVideo() == null || videoMediator.getSegment() == null) {
            return null;
        }
        Video video = videoMediator.getVideo();
        TrackItem videoSegment = videoMediator.getSegment();
        MuseTemplateBean.Audio audio = new MuseTemplateBean.Audio();
        audio.id = "audio_" + video.id;
        audio.type = "audio";
        audio.path = video.path;
        audio.duration = video.duration;
        TrackItem segment = new TrackItem(videoSegment);
        segment.internalOrder = order;
        segment.internalId = videoSegment.audioInternalId;
        segment.volume = videoSegment.volume;
        return new AudioMediator(audio, segment);
    }

    @Nullable
    public AudioMediator getBgmAudioMediator(int order, int position) {
        return generateAudioMediator(order, getVideoMediator(order, position));
    }

    public void appendAudioClip(int order, AudioMediator audioMediator) {
        if (audioMediator.getAudio() == null || audioMediator.getSegment() == null) {
            return;
        }
        getHelper().putResource(audioMediator.getAudio());
        TrackItem segment = audioMediator.getSegment();
        segment.resId = audioMediator.getAudio().id;
        if (segment.internalOrder < 0) {
            segment.internalOrder = OrderCoordinator.Order20kCounter.INSTANCE.nextIndex();
        }
        getHelper().getAudioTrack(order, true).segments.add(segment);
    }

    public void removeAudioClip(int order, AudioMediator audioMediator) {
        Track track = getAudioTrack(order);
        if (track == null || audioMediator.getSegment() == null) {
            return;
        }
        RemoveAudioClipFilter filter = new RemoveAudioClipFilter(audioMediator);
        track.segments.removeIf(filter::invoke);
        removeResourceIfUnused(audioMediator.getAudio());
    }

    @Nullable
    public List<AudioMediator> removeAudioClips(int order) {
        Track track = getAudioTrack(order);
        if (track == null) {
            return null;
        }
        List<AudioMediator> removed = new ArrayList<>();
        for (TrackItem item : TemplateBeanExtensionsKt.removeAllSegments(track)) {
            MuseTemplateBean.Audio audio = getAudioResource(item.resId);
            if (audio != null) {
                removed.add(new AudioMediator(audio, item));
                removeResourceIfUnused(audio);
            }
        }
        return removed;
    }

    @Nullable
    public AudioMediator getAudioClipByOuterId(int order, int outerId) {
        Track track = getAudioTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegmentByOuterId(track, outerId);
        if (segment == null) {
            return null;
        }
        MuseTemplateBean.Audio audio = getAudioResource(segment.resId);
        return audio == null ? null : new AudioMediator(audio, segment);
    }

    @Nullable
    public AudioMediator getAudioClipByOuterId(int outerId) {
        for (Track track : getAudioTracks()) {
            AudioMediator mediator = getAudioClipByOuterId(track.order, outerId);
            if (mediator != null) {
                return mediator;
            }
        }
        return null;
    }

    public int getAudioClipCount() {
        int count = 0;
        for (Track track : getAudioTracks()) {
            count += TemplateBeanExtensionsKt.getSegmentCount(track);
        }
        return count;
    }

    public void updateAudioVolumeByOrder(int order, int volume) {
        Track track = getAudioTrack(order);
        if (track != null) {
            for (TrackItem item : track.segments) {
                item.volume = volume;
            }
        }
    }

    public void updateAudioVolumeAt(int order, int index, int volume) {
        Track track = getAudioTrack(order);
        TrackItem item = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, index);
        if (item != null) {
            item.volume = volume;
        }
    }

    /**
     * Keeps each sounding segment's volume in lastNonzeroVolume so that it can come back.
     */
    public void muteAllAudioSegments() {
        for (Track track : getAudioTracks()) {
            for (TrackItem item : track.segments) {
                if (item.volume > 0) {
                    item.lastNonzeroVolume = item.volume;
                }
                item.volume = 0;
            }
        }
    }

    public void restoreAllAudioSegmentsVolume() {
        for (Track track : getAudioTracks()) {
            for (TrackItem item : track.segments) {
                if (item.volume == 0) {
                    item.volume = item.lastNonzeroVolume;
                }
            }
        }
    }
    //endregion

    //region stickers and texts

    @Nullable
    public StickerMediator getStickerMediator(int layer, int outerId) {
        Track track = getHelper().getStickerTrack(layer, false);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegmentByOuterId(track, outerId);
        if (segment == null) {
            return null;
        }
        Sticker sticker = getStickerResource(segment.resId);
        return sticker == null ? null : new StickerMediator(sticker, segment);
    }

    public void addStickerMediator(int layer, StickerMediator mediator) {
        if (mediator.getSticker() == null || mediator.getSegment() == null) {
            return;
        }
        getHelper().putResource(mediator.getSticker());
        mediator.getSegment().resId = mediator.getSticker().id;
        if (mediator.getSegment().internalOrder < 0) {
            mediator.getSegment().internalOrder = OrderCoordinator.Order800kCounter.INSTANCE.nextIndex();
        }
        getHelper().getStickerTrack(layer, true).segments.add(mediator.getSegment());
    }

    public void removeStickerMediator(int layer, StickerMediator mediator) {
        Track track = getHelper().getStickerTrack(layer, false);
        if (track == null || mediator.getSegment() == null) {
            return;
        }
        RemoveStickerMediatorFilter filter = new RemoveStickerMediatorFilter(mediator);
        track.segments.removeIf(filter::invoke);
        removeResourceIfUnused(mediator.getSticker());
    }

    /**
     * The new sticker takes the place of the old one on the layer.
     */
    public void modifyStickerMediator(int layer, StickerMediator newMediator, StickerMediator oldMediator) {
        Track track = getHelper().getStickerTrack(layer, false);
        if (track == null || oldMediator.getSegment() == null || newMediator.getSegment() == null || newMediator.getSticker() == null) {
            return;
        }
        ModifyStickerMediatorFilter filter = new ModifyStickerMediatorFilter(oldMediator);
        for (int i = 0; i < track.segments.size(); i++) {
            if (filter.invoke(track.segments.get(i))) {
                getHelper().putResource(newMediator.getSticker());
                newMediator.getSegment().resId = newMediator.getSticker().id;
                track.segments.set(i, newMediator.getSegment());
                removeResourceIfUnused(oldMediator.getSticker());
                return;
            }
        }
    }

    @Nullable
    public TextMediator getTextMediator(int order, int outerId) {
        Track track = getHelper().getTextTrack(order, false);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegmentByOuterId(track, outerId);
        if (segment == null) {
            return null;
        }
        Text text = getTextResource(segment.resId);
        return text == null ? null : new TextMediator(text, segment);
    }

    public void addTextMediator(int order, TextMediator mediator) {
        if (mediator.getText() == null || mediator.getSegment() == null) {
            return;
        }
        getHelper().putResource(mediator.getText());
        mediator.getSegment().resId = mediator.getText().id;
        if (mediator.getSegment().internalOrder < 0) {
            mediator.getSegment().internalOrder = OrderCoordinator.Order900kCounter.INSTANCE.nextIndex();
        }
        getHelper().getTextTrack(order, true).segments.add(mediator.getSegment());
    }

    public void removeTextMediator(int order, TextMediator mediator) {
        Track track = getHelper().getTextTrack(order, false);
        if (track == null || mediator.getSegment() == null) {
            return;
        }
        RemoveTextMediatorFilter filter = new RemoveTextMediatorFilter(mediator);
        track.segments.removeIf(filter::invoke);
        removeResourceIfUnused(mediator.getText());
    }

    public void modifyTextMediator(int order, TextMediator newMediator, TextMediator oldMediator) {
        Track track = getHelper().getTextTrack(order, false);
        if (track == null || oldMediator.getSegment() == null || newMediator.getSegment() == null || newMediator.getText() == null) {
            return;
        }
        ModifyTextMediatorFilter filter = new ModifyTextMediatorFilter(oldMediator);
        for (int i = 0; i < track.segments.size(); i++) {
            if (filter.invoke(track.segments.get(i))) {
                getHelper().putResource(newMediator.getText());
                newMediator.getSegment().resId = newMediator.getText().id;
                track.segments.set(i, newMediator.getSegment());
                removeResourceIfUnused(oldMediator.getText());
                return;
            }
        }
    }
    //endregion

    //region transitions

    /**
     * The transition after the clip at position: the first of its extra refs that is a transition.
     */
    @Nullable
    public Transition getTransition(int order, int position) {
        Track track = getVideoTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
        if (segment == null) {
            return null;
        }
        for (String ref : segment.extraResRefs) {
            Transition transition = getTransitionResource(ref);
            if (transition != null) {
                return transition;
            }
        }
        return null;
    }

    public void addTransition(int order, int position, Transition transition) {
        Track track = getVideoTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
        if (segment == null) {
            return;
        }
        getHelper().putResource(transition);
        if (!segment.extraResRefs.contains(transition.id)) {
            segment.extraResRefs.add(transition.id);
        }
    }

    public void removeTransition(int order, int position, Transition transition) {
        Track track = getVideoTrack(order);
        TrackItem segment = track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
        if (segment == null) {
            return;
        }
        segment.extraResRefs.remove(transition.id);
        segment.extraInternalInfo.remove(transition.id);
        removeResourceIfUnused(transition);
    }
    //endregion

    //region effects attached to a clip

    @Nullable
    private TrackItem getClipSegment(boolean isVideoClip, int order, int position) {
        Track track = isVideoClip ? getVideoTrack(order) : getAudioTrack(order);
        return track == null ? null : TemplateBeanExtensionsKt.getSegment(track, position);
    }

    private void attachEffect(@Nullable TrackItem segment, @Nullable Effect effect) {
        if (segment == null || effect == null) {
            return;
        }
        getHelper().putResource(effect);
        if (!segment.extraResRefs.contains(effect.id)) {
            segment.extraResRefs.add(effect.id);
        }
    }

    private void detachEffect(@Nullable TrackItem segment, @Nullable Effect effect) {
        if (segment == null || effect == null) {
            return;
        }
        segment.extraResRefs.remove(effect.id);
        segment.extraInternalInfo.remove(effect.id);
        removeResourceIfUnused(effect);
    }

    /**
     * The effects of one kind attached to a clip, in the order they were attached.
     */
    private List<Effect> attachedEffects(@Nullable TrackItem segment, String... types) {
        List<Effect> list = new ArrayList<>();
        if (segment == null) {
            return list;
        }
        for (String ref : segment.extraResRefs) {
            Effect effect = getEffectResource(ref);
            if (effect == null) {
                continue;
            }
            for (String type : types) {
                if (type.equals(effect.type)) {
                    list.add(effect);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * An effect on a clip: it targets the clip's engine order and id, spans the clip, and keeps the
     * engine order and id it was given before, if any.
     */
    private EffectMediator clippedMediator(Effect effect, TrackItem clipSegment, int targetOrder, int targetMaterialId, int newOrder) {
        TrackItem segment = new TrackItem();
        segment.itemId = newSegmentId();
        segment.resId = effect.id;
        segment.outerId = effect.outerId;
        segment.targetOrder = targetOrder;
        segment.targetMaterialId = targetMaterialId;
        segment.trackTimerange = copyRange(clipSegment.trackTimerange);
        segment.resTimerange = copyRange(clipSegment.resTimerange);
        InternalInfo info = clipSegment.extraInternalInfo.get(effect.id);
        if (info != null) {
            segment.internalOrder = info.internalOrder;
            segment.internalId = info.internalId;
        } else {
            segment.internalOrder = newOrder;
            segment.internalId = -1;
        }
        return new EffectMediator(effect, segment);
    }

    private static int nextClippedImageEffectOrder(Effect effect) {
        if (effect instanceof MusesImageEffect.ImageEffectBackgroundBlur
                || effect instanceof MusesImageEffect.ImageEffectBackgroundColor
                || effect instanceof MusesImageEffect.ImageEffectBackgroundImage) {
            return OrderCoordinator.Order300kCounter.INSTANCE.nextIndex();
        } else if (effect instanceof MusesImageEffect.ImageEffectVideoCut) {
            return OrderCoordinator.Order0To19kCounter.INSTANCE.nextIndex();
        } else if (effect instanceof MusesImageEffect.ImageEffectVideoTransform) {
            return OrderCoordinator.Order250kCounter.INSTANCE.nextIndex();
        }
        return OrderCoordinator.Order200kCounter.INSTANCE.nextIndex();
    }

    public EffectMediator generateClippedImageEffectMediator(Effect effect, VideoMediator videoMediator, EditEngine_Struct.VideoInfo mediaInfo) {
        TrackItem clip = videoMediator.getSegment();
        int newOrder = clip.extraInternalInfo.containsKey(effect.id) ? -1 : nextClippedImageEffectOrder(effect);
        return clippedMediator(effect, clip, clip.internalOrder, clip.internalId, newOrder);
    }

    public EffectMediator generateExistingClippedImageEffectMediator(Effect effect, TrackItem segment) {
        return clippedMediator(effect, segment, segment.internalOrder, segment.internalId, -1);
    }

    public EffectMediator generateClippedFilterMediator(Effect effect, TrackItem segment) {
        int newOrder = segment.extraInternalInfo.containsKey(effect.id) ? -1 : OrderCoordinator.Order100kCounter.INSTANCE.nextIndex();
        return clippedMediator(effect, segment, segment.internalOrder, segment.internalId, newOrder);
    }

    /**
     * A voice effect works on the sound of the clip, so it targets the clip's audio.
     */
    public EffectMediator generateClippedVoiceEffectMediator(int order, Effect effect, TrackItem segment) {
        int newOrder = segment.extraInternalInfo.containsKey(effect.id) ? -1 : OrderCoordinator.Order150kCounter.INSTANCE.nextIndex();
        return clippedMediator(effect, segment, order, segment.audioInternalId, newOrder);
    }

    public void addClippedImageEffect(int order, int position, Effect effect) {
        attachEffect(getClipSegment(true, order, position), effect);
    }

    public void removeClippedImageEffect(int order, int position, Effect effect) {
        detachEffect(getClipSegment(true, order, position), effect);
    }

    /**
     * The image effect with this outer id on any video clip.
     */
    @Nullable
    public Effect getClippedImageEffect(int outerId) {
        for (Track track : getVideoTracks()) {
            for (TrackItem segment : track.segments) {
                for (Effect effect : attachedEffects(segment, "image_effect")) {
                    if (effect.outerId == outerId) {
                        return effect;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public EffectMediator getClippedFilterEffectMediator(int order, int position) {
        TrackItem segment = getClipSegment(true, order, position);
        List<Effect> filters = attachedEffects(segment, "filter", "effect_filter");
        return filters.isEmpty() ? null : generateExistingClippedFilterMediator(filters.get(0), segment);
    }

    private EffectMediator generateExistingClippedFilterMediator(Effect effect, TrackItem segment) {
        return clippedMediator(effect, segment, segment.internalOrder, segment.internalId, -1);
    }

    /**
     * Puts newMediator's filter on the clip in place of oldMediator's; either may be null.
     */
    public void applyClippedFilter(int order, int position, @Nullable EffectMediator newMediator, @Nullable EffectMediator oldMediator) {
        TrackItem segment = getClipSegment(true, order, position);
        if (oldMediator != null) {
            detachEffect(segment, oldMediator.getEffect());
        }
        if (newMediator != null) {
            attachEffect(segment, newMediator.getEffect());
        }
    }

    /**
     * Same filter with other values: the clip keeps the engine ids of the old one.
     */
    public void modifyClippedFilter(int order, int position, @Nullable EffectMediator newMediator, @Nullable EffectMediator oldMediator) {
        TrackItem segment = getClipSegment(true, order, position);
        InternalInfo info = null;
        if (segment != null && oldMediator != null && oldMediator.getEffect() != null) {
            info = segment.extraInternalInfo.get(oldMediator.getEffect().id);
        }
        applyClippedFilter(order, position, newMediator, oldMediator);
        if (segment != null && info != null && newMediator != null && newMediator.getEffect() != null) {
            segment.extraInternalInfo.put(newMediator.getEffect().id, info);
        }
    }

    public void removeClippedFilter(int order, int position) {
        TrackItem segment = getClipSegment(true, order, position);
        for (Effect effect : attachedEffects(segment, "filter", "effect_filter")) {
            detachEffect(segment, effect);
        }
    }

    @Nullable
    public EffectMediator getClippedVoiceEffectMediator(int order, int position) {
        TrackItem segment = getClipSegment(true, order, position);
        List<Effect> effects = attachedEffects(segment, "voice_effect");
        return effects.isEmpty() ? null : clippedMediator(effects.get(0), segment, order, segment.audioInternalId, -1);
    }

    public void applyClippedVoiceEffect(int order, int position, @Nullable EffectMediator newMediator, @Nullable EffectMediator oldMediator) {
        TrackItem segment = getClipSegment(true, order, position);
        if (oldMediator != null) {
            detachEffect(segment, oldMediator.getEffect());
        }
        if (newMediator != null) {
            attachEffect(segment, newMediator.getEffect());
        }
    }

    public void removeClippedVoiceEffect(int order, int position) {
        TrackItem segment = getClipSegment(true, order, position);
        for (Effect effect : attachedEffects(segment, "voice_effect")) {
            detachEffect(segment, effect);
        }
    }

    public void addClippedAudioEffect(boolean isVideoBgm, int order, int position, EffectMediator mediator) {
        attachEffect(getClipSegment(isVideoBgm, order, position), mediator.getEffect());
    }

    public void removeClippedAudioEffect(boolean isVideoBgm, int order, int position, EffectMediator mediator) {
        TrackItem segment = getClipSegment(isVideoBgm, order, position);
        if (segment == null || mediator.getEffect() == null) {
            return;
        }
        segment.extraResRefs.removeIf(new RemoveClippedAudioEffectFilter1(mediator)::invoke);
        segment.extraInternalInfo.keySet().removeIf(new RemoveClippedAudioEffectFilter2(mediator)::invoke);
        removeResourceIfUnused(mediator.getEffect());
    }

    /**
     * Sets the part of the canvas (as fractions of its width and height) that an external effect
     * draws into.
     */
    public void updateImageEffectDestViewport(MusesImageEffect.ImageEffectExternal effect, float width, float height) {
        try {
            JSONObject property = effect.property == null || effect.property.isEmpty() ? new JSONObject() : new JSONObject(effect.property);
            JSONObject viewport = new JSONObject();
            viewport.put("width", width);
            viewport.put("height", height);
            property.put("dest_viewport", viewport);
            effect.property = property.toString();
            effect.getDestViewport().set(width, height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeImageEffectDestViewport(MusesImageEffect.ImageEffectExternal effect) {
        if (effect.property == null || effect.property.isEmpty()) {
            return;
        }
        try {
            JSONObject property = new JSONObject(effect.property);
            if (property.has("dest_viewport")) {
                property.remove("dest_viewport");
                effect.property = property.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the canvas changed to width x height, every external effect on a clip that draws into
     * a viewport gets the part of the canvas that the clip fills when it keeps its ratio.
     *
     * @return the effects that changed, for the engine
     */
    public List<EffectMediator> adjustClippedImageEffectDestViewport(int width, int height) {
        List<EffectMediator> changed = new ArrayList<>();
        if (width <= 0 || height <= 0) {
            return changed;
        }
        float canvasRatio = (float) width / height;
        for (Track track : getVideoTracks()) {
            for (TrackItem segment : track.segments) {
                Video video = getVideoResource(segment.resId);
                if (video == null || video.width <= 0 || video.height <= 0) {
                    continue;
                }
                float videoRatio = (float) video.width / video.height;
                for (Effect effect : attachedEffects(segment, "image_effect")) {
                    if (effect instanceof MusesImageEffect.ImageEffectExternal
                            && effect.property != null && effect.property.contains("dest_viewport")) {
                        updateImageEffectDestViewport((MusesImageEffect.ImageEffectExternal) effect,
                                Math.min(1f, videoRatio / canvasRatio), Math.min(1f, canvasRatio / videoRatio));
                        changed.add(generateExistingClippedImageEffectMediator(effect, segment));
                    }
                }
            }
        }
        return changed;
    }
    //endregion

    //region keep ratio, merge, dummy and picture-in-picture effects

    @Nullable
    private EffectMediator mediatorOf(@Nullable TrackItem segment) {
        if (segment == null) {
            return null;
        }
        Effect effect = getEffectResource(segment.resId);
        return effect == null ? null : new EffectMediator(effect, segment);
    }

    private void addToTrack(@Nullable Track track, EffectMediator mediator) {
        if (track == null || mediator.getEffect() == null || mediator.getSegment() == null) {
            return;
        }
        getHelper().putResource(mediator.getEffect());
        mediator.getSegment().resId = mediator.getEffect().id;
        track.segments.add(mediator.getSegment());
    }

    private void removeFromTrack(@Nullable Track track, EffectMediator mediator, kotlin.jvm.functions.Function1<TrackItem, Boolean> filter) {
        if (track == null || mediator.getSegment() == null) {
            return;
        }
        track.segments.removeIf(filter::invoke);
        removeResourceIfUnused(mediator.getEffect());
    }

    public boolean hasKeepRatioEffect(TrackItem videoSegment) {
        return getKeepRatioEffectMediator(videoSegment) != null;
    }

    @Nullable
    public EffectMediator getKeepRatioEffectMediator(TrackItem videoSegment) {
        Track track = getHelper().getKeepRatioTrack(0, false);
        if (track == null) {
            return null;
        }
        for (TrackItem item : track.segments) {
            if (item.targetOrder == videoSegment.internalOrder) {
                return mediatorOf(item);
            }
        }
        return null;
    }

    /**
     * Keeps the clip's picture in its own ratio on the canvas. Its engine order follows the clip's.
     */
    public EffectMediator addKeepRatioEffect(TrackItem videoSegment) {
        MusesImageEffect.ImageEffectExternal effect = new MusesImageEffect.ImageEffectExternal();
        effect.id = "image_effect_" + UUID.randomUUID();
        effect.type = "image_effect";
        effect.path = MuseUtil.getKeepRatioFile(MusesContext.INSTANCE.getAppContext()).getAbsolutePath();
        TrackItem segment = new TrackItem();
        segment.itemId = newSegmentId();
        segment.targetOrder = videoSegment.internalOrder;
        segment.targetMaterialId = videoSegment.internalId;
        segment.internalOrder = OrderCoordinator.Order460kOffset.INSTANCE.offsetIndex(videoSegment.internalOrder);
        segment.trackTimerange = copyRange(videoSegment.trackTimerange);
        EffectMediator mediator = new EffectMediator(effect, segment);
        addToTrack(getHelper().getKeepRatioTrack(0, true), mediator);
        return mediator;
    }

    public void removeKeepRatioEffect(EffectMediator mediator) {
        removeFromTrack(getHelper().getKeepRatioTrack(0, false), mediator, new RemoveKeepRatioEffectFilter(mediator));
    }

    @Nullable
    public EffectMediator getMergeEffect() {
        Track track = getHelper().getMergeEffectTrack(0, false);
        return track == null || track.segments.isEmpty() ? null : mediatorOf(track.segments.get(0));
    }

    public void addMergeEffect(EffectMediator mediator) {
        if (mediator.getSegment() != null && mediator.getSegment().itemId == null) {
            mediator.getSegment().itemId = newSegmentId();
        }
        addToTrack(getHelper().getMergeEffectTrack(0, true), mediator);
    }

    public void removeMergeEffect(EffectMediator mediator) {
        removeFromTrack(getHelper().getMergeEffectTrack(0, false), mediator, new RemoveMergeEffectFilter(mediator));
    }

    @Nullable
    private EffectMediator getDummyTrackEffect(int outerId) {
        Track track = getHelper().getDummyEffectTrack(0, false);
        if (track == null) {
            return null;
        }
        for (TrackItem item : track.segments) {
            if (item.outerId == outerId) {
                return mediatorOf(item);
            }
        }
        return null;
    }

    @Nullable
    public EffectMediator getLowLevelDummyEffectMediator() {
        return getDummyTrackEffect(LOW_LEVEL_DUMMY_OUTER_ID);
    }

    /**
     * The dummy image effects and the picture-in-picture render sit at fixed engine orders.
     */
    public void addLowLevelDummyEffect(EffectMediator mediator) {
        mediator.getSegment().internalOrder = OrderCoordinator.Order550kHolder.INSTANCE.getIndex();
        addToTrack(getHelper().getDummyEffectTrack(0, true), mediator);
    }

    @Nullable
    public EffectMediator getHighLevelDummyEffectMediator() {
        return getDummyTrackEffect(HIGH_LEVEL_DUMMY_OUTER_ID);
    }

    public void addHighLevelDummyEffect(EffectMediator mediator) {
        mediator.getSegment().internalOrder = OrderCoordinator.Order709999Holder.INSTANCE.getIndex();
        addToTrack(getHelper().getDummyEffectTrack(0, true), mediator);
    }

    private void removeDummyEffect(EffectMediator mediator) {
        removeFromTrack(getHelper().getDummyEffectTrack(0, false), mediator, new RemoveDummyEffectFilter(mediator));
    }

    @Nullable
    public EffectMediator getPIPRenderInfoEffect() {
        return getDummyTrackEffect(PIP_RENDER_OUTER_ID);
    }

    public void addPIPRenderInfoEffect(EffectMediator mediator) {
        mediator.getSegment().internalOrder = OrderCoordinator.Order710000Holder.INSTANCE.getIndex();
        addToTrack(getHelper().getDummyEffectTrack(0, true), mediator);
    }

    public void removePIPRenderInfoEffect(EffectMediator mediator) {
        removeDummyEffect(mediator);
    }

    /**
     * Gives the picture-in-picture clips (by segment id) their new render indices.
     *
     * @return the render effect to update in the engine, or null when there is none
     */
    @Nullable
    public EffectMediator reorderPIPRenderIndices(Map<String, Integer> renderIndices) {
        EffectMediator mediator = getPIPRenderInfoEffect();
        if (mediator == null || !(mediator.getEffect() instanceof MusesImageEffect.ImageEffectPicInPicRender)) {
            return null;
        }
        MusesImageEffect.ImageEffectPicInPicRender render = (MusesImageEffect.ImageEffectPicInPicRender) mediator.getEffect();
        Map<String, RenderInfo> renderMap = new LinkedHashMap<>(render.getClipRenderMap());
        for (Map.Entry<String, Integer> entry : renderIndices.entrySet()) {
            if (renderMap.containsKey(entry.getKey())) {
                renderMap.put(entry.getKey(), new RenderInfo(entry.getValue()));
            }
        }
        render.setClipRenderMap(renderMap);
        return mediator;
    }
    //endregion

    //region separated effects (on their own tracks)

    @Nullable
    private EffectMediator findEffectByOuterId(@Nullable Track track, int outerId) {
        return track == null ? null : mediatorOf(TemplateBeanExtensionsKt.getSegmentByOuterId(track, outerId));
    }

    /**
     * A whole-picture effect (apply target 0, no target clip) gets its inputs from the effects
     * below it.
     */
    private void pushRange(TrackItem segment, Effect effect) {
        if (effect.applyTargetType == 0 && segment.targetOrder < 0) {
            getHelper().pushOntoRangeHeap(segment.internalOrder, segment);
            int[] inputs = getHelper().findInputs(segment.itemId);
            if (inputs != null) {
                segment.propertyInputs = inputs;
            }
        }
    }

    private void addSeparated(Track track, EffectMediator mediator, int newOrder, boolean withRange) {
        if (mediator.getEffect() == null || mediator.getSegment() == null) {
            return;
        }
        if (mediator.getSegment().internalOrder < 0) {
            mediator.getSegment().internalOrder = newOrder;
        }
        addToTrack(track, mediator);
        if (withRange) {
            pushRange(mediator.getSegment(), mediator.getEffect());
        }
    }

    private void removeSeparated(@Nullable Track track, EffectMediator mediator, kotlin.jvm.functions.Function1<TrackItem, Boolean> filter) {
        if (mediator.getSegment() != null) {
            getHelper().removeRangeFromHeap(mediator.getSegment().internalOrder);
        }
        removeFromTrack(track, mediator, filter);
    }

    private void modifySeparated(@Nullable Track track, EffectMediator oldMediator, EffectMediator newMediator) {
        if (track == null || oldMediator.getSegment() == null || newMediator.getSegment() == null || newMediator.getEffect() == null) {
            return;
        }
        int index = indexOfItem(track, oldMediator.getSegment().itemId);
        if (index < 0) {
            return;
        }
        getHelper().putResource(newMediator.getEffect());
        newMediator.getSegment().resId = newMediator.getEffect().id;
        track.segments.set(index, newMediator.getSegment());
        if (oldMediator.getEffect() != null && !oldMediator.getEffect().id.equals(newMediator.getEffect().id)) {
            removeResourceIfUnused(oldMediator.getEffect());
        }
        getHelper().updateRangeAbove(newMediator.getSegment().internalOrder, newMediator.getSegment());
    }

    @Nullable
    public EffectMediator getSeparateFilterEffectMediator(int order, int outerId) {
        return findEffectByOuterId(getHelper().getFilterTrack(order, false), outerId);
    }

    public void addSeparatedFilter(int order, EffectMediator mediator) {
        addSeparated(getHelper().getFilterTrack(order, true), mediator,
                OrderCoordinator.Order600kCounter.INSTANCE.nextIndex(), true);
    }

    public void removeSeparatedFilter(int order, EffectMediator mediator) {
        removeSeparated(getHelper().getFilterTrack(order, false), mediator, new RemoveSeparatedFilterFilter(mediator));
    }

    public void modifySeparatedFilter(int order, EffectMediator oldMediator, EffectMediator newMediator) {
        modifySeparated(getHelper().getFilterTrack(order, false), oldMediator, newMediator);
    }

    @Nullable
    public EffectMediator getSeparateImageEffectMediator(int order, int outerId) {
        return findEffectByOuterId(getHelper().getImageEffectTrack(order, false), outerId);
    }

    public void addSeparatedImageEffect(int order, EffectMediator mediator) {
        addSeparated(getHelper().getImageEffectTrack(order, true), mediator,
                OrderCoordinator.Order700kCounter.INSTANCE.nextIndex(), true);
    }

    /**
     * Effects of a new template come with their inputs set, so they stay out of the range heap.
     */
    public void addSeparateImageEffectFromNewTemplate(int order, EffectMediator mediator) {
        addSeparated(getHelper().getImageEffectTrack(order, true), mediator,
                OrderCoordinator.Order700kCounter.INSTANCE.nextIndex(), false);
    }

    public void removeSeparatedImageEffect(int order, EffectMediator mediator) {
        removeSeparated(getHelper().getImageEffectTrack(order, false), mediator, new RemoveSeparatedImageEffectFilter(mediator));
    }

    public void modifySeparateImageEffectTimeline(int order, EffectMediator mediator) {
        modifySeparated(getHelper().getImageEffectTrack(order, false), mediator, mediator);
    }

    private int getMainTrackEnd() {
        Track track = getVideoTrack(0);
        if (track == null || track.segments.isEmpty()) {
            return 0;
        }
        return track.segments.get(track.segments.size() - 1).getTrackEnd();
    }

    private List<Track> getSeparatedTracks() {
        List<Track> tracks = new ArrayList<>();
        tracks.addAll(getFilterTracks());
        tracks.addAll(getImageEffectTracks());
        tracks.addAll(getStickerTracks());
        tracks.addAll(getTextTracks());
        return tracks;
    }

    /**
     * After the main track changed: separated effects, stickers and texts that now reach past its
     * end are cut to it, and the effects above them get new inputs.
     *
     * @return the outer ids of the segments that changed
     */
    public List<Integer> adjustSeparatedEffectTimelineDueToMainVideoClipChange() {
        int end = getMainTrackEnd();
        List<String> changedIds = new ArrayList<>(getHelper().modifyRangesAboveIndividuallyWhen(
                -1, null, end, new AdjustSeparatedEffectTimelineModifiedSegmentIdsFilter(end)));
        List<Integer> outerIds = new ArrayList<>();
        for (Track track : getSeparatedTracks()) {
            for (TrackItem item : track.segments) {
                boolean changed = changedIds.contains(item.itemId);
                if (item.trackTimerange != null && item.getTrackStart() < end && item.getTrackEnd() > end) {
                    item.trackTimerange.duration = end - item.getTrackStart();
                    changed = true;
                }
                if (changed) {
                    int[] inputs = getHelper().findInputs(item.itemId);
                    if (inputs != null) {
                        item.propertyInputs = inputs;
                    }
                    outerIds.add(item.outerId);
                }
            }
        }
        return outerIds;
    }

    @Nullable
    private TrackItem findVideoSegment(String itemId) {
        for (Track track : getVideoTracks()) {
            int index = indexOfItem(track, itemId);
            if (index >= 0) {
                return track.segments.get(index);
            }
        }
        return null;
    }

    /**
     * Segments attached to a picture-in-picture clip follow it: they start at the clip's start plus
     * their offset.
     *
     * @return the outer ids of the segments that moved
     */
    public List<Integer> adjustSeparatedEffectTimelineDueToPicInPicVideoClipChange() {
        List<Integer> outerIds = new ArrayList<>();
        for (Track track : getSeparatedTracks()) {
            for (TrackItem item : track.segments) {
                AttachInfo attach = item.attachInfo;
                if (attach == null || attach.videoId == null || item.trackTimerange == null) {
                    continue;
                }
                TrackItem video = findVideoSegment(attach.videoId);
                if (video != null && item.trackTimerange.start != video.getTrackStart() + attach.offset) {
                    item.trackTimerange.start = video.getTrackStart() + attach.offset;
                    outerIds.add(item.outerId);
                }
            }
        }
        return outerIds;
    }

    /**
     * After a clip was split, the segments attached to it attach to the piece their start falls in.
     */
    public void adjustSeparatedEffectAttachInfoDueToVideoClipSplit() {
        for (Track track : getSeparatedTracks()) {
            for (TrackItem item : track.segments) {
                AttachInfo attach = item.attachInfo;
                if (attach == null || attach.videoId == null || findVideoSegment(attach.videoId) != null) {
                    continue;
                }
                for (Track videoTrack : getVideoTracks()) {
                    TrackItem piece = videoTrack.findSegment(item.getTrackStart());
                    if (piece != null) {
                        attach.videoId = piece.itemId;
                        attach.offset = item.getTrackStart() - piece.getTrackStart();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Separated effects, stickers and texts that start at or after the end of the main track are
     * taken out of the data.
     *
     * @return what was taken out, so that it can be put back
     */
    public List<ArcaneMediator> getPendingDeleteSeparatedEffectDueToVideoClipChange() {
        int end = getMainTrackEnd();
        List<Triple<Track, BaseResource, TrackItem>> pending = new ArrayList<>();
        collectPending(pending, getFilterTracks(), end);
        collectPending(pending, getImageEffectTracks(), end);
        collectPending(pending, getStickerTracks(), end);
        collectPending(pending, getTextTracks(), end);
        List<ArcaneMediator> removed = new ArrayList<>();
        for (Triple<Track, BaseResource, TrackItem> triple : pending) {
            List<TrackItem> segments = triple.getFirst().segments;
            String type = triple.getFirst().type;
            if ("filter".equals(type)) {
                segments.removeIf(new PendingDeleteResourceFilter1(triple)::invoke);
            } else if ("effect".equals(type)) {
                segments.removeIf(new PendingDeleteResourceFilter3(triple)::invoke);
            } else if ("sticker".equals(type)) {
                segments.removeIf(new PendingDeleteResourceFilter5(triple)::invoke);
            } else {
                segments.removeIf(new PendingDeleteResourceFilter6(triple)::invoke);
            }
            getHelper().removeRangeFromHeap(triple.getThird().internalOrder);
            removed.add(new ArcaneMediator(triple.getSecond(), triple.getThird()));
        }
        return removed;
    }

    private void collectPending(List<Triple<Track, BaseResource, TrackItem>> pending, List<Track> tracks, int end) {
        for (Track track : tracks) {
            for (TrackItem item : track.segments) {
                if (item.getTrackStart() < end) {
                    continue;
                }
                BaseResource resource;
                if ("sticker".equals(track.type)) {
                    resource = getStickerResource(item.resId);
                } else if ("text".equals(track.type)) {
                    resource = getTextResource(item.resId);
                } else {
                    resource = getEffectResource(item.resId);
                }
                if (resource != null) {
                    pending.add(new Triple<>(track, resource, item));
                }
            }
        }
    }
    //endregion

    //region statistics

    @Nullable
    private MuseTemplate getSubEditData() {
        return subEditDataHelper == null ? null : subEditDataHelper.getData();
    }

    public void pingbackOnStartEncode(long draftId) {
        if (trackingEnabled) {
            reporter.pingbackOnOutput(draftId, getSubEditData());
        }
    }

    /**
     * An editor without drafts sends its own data; the principal one sends the draft's.
     */
    public void sendEditData(long draftId) {
        if (trackingEnabled) {
            reporter.sendEditData(draftId, getSubEditData(), !draftEnabled);
        }
    }
    //endregion
}
