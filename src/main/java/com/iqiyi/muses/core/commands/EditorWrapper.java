/*
 * Translates template mediators and info objects (clips, effects, filters, stickers, text,
 * transitions) into calls on an NLEEditor taken from an NleProxy, and writes the ids the editor
 * returns back onto those objects. Editor calls are guarded by getEditor, which yields null once
 * the session is inactive, so calls then become no-ops. Add methods store the returned id in a
 * segment's or info's internalId. Modify and remove methods address items by that id, and most
 * removals reset it to -1, so a positive internalId marks an item that is live in the editor.
 * Property payloads are JSON strings built here with org.json, and shared helpers add effect
 * inputs and text styling.
 */
package com.iqiyi.muses.core.commands;

import android.util.Log;

import com.iqiyi.muses.base.MusesContext;
import com.iqiyi.muses.data.local.StorageDirsKt;
import com.iqiyi.muses.data.template.InternalInfo;
import com.iqiyi.muses.data.template.MuseTemplateBean;
import com.iqiyi.muses.data.template.TrackItem;
import com.iqiyi.muses.model.AnimationEffectInfo;
import com.iqiyi.muses.model.FilterInfo;
import com.iqiyi.muses.model.FlipEffectInfo;
import com.iqiyi.muses.model.MuseImageEffect;
import com.iqiyi.muses.model.MusesAudioEffect;
import com.iqiyi.muses.model.MusesImageEffect;
import com.iqiyi.muses.model.TextureEffectInfo;
import com.iqiyi.muses.model.TransitionInfo;
import com.iqiyi.muses.model.TransitionInfo2;
import com.iqiyi.muses.nle.NleProxy;
import template.mediator.Mediator;
import com.iqiyi.muses.utils.JsonUtilsKt;
import com.iqiyi.muses.utils.Logger;
import com.iqiyi.muses.utils.MuseLog;
import com.iqiyi.muses.utils.MuseUtil;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;
import com.iqiyi.nle_editengine.editengine.NLEEditor;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * A wrapper layer to communicate with NLE internal code.
 */
public class EditorWrapper {
    /**
     * The proxy whose isActive flag decides, on every getEditor call, whether the editor may be
     * used; getVideoInfo reads from it directly without that check.
     */
    private NleProxy session;
    /**
     * Editor fetched once in the constructor. Methods reach it through getEditor so that an
     * inactive session yields null; a few branches use this field directly, but only after
     * getEditor has just returned non-null.
     */
    private NLEEditor editor;

    /**
     * Maps effectType codes to the built-in effect names passed to addImageEffect and
     * imageEffectAddingBegin. Unlisted keys such as 17, 19 and 23 return null from get; callers
     * resolve 19 and 23 themselves before reaching this table. Two names sit under two keys each:
     * cut under 15 and 21, merge under 18 and 24.
     */
    static HashMap<Integer, String> imageEffectNames = new HashMap<Integer, String>() {
        {
            put(0, "jitter");
            put(1, "fourSquares");
            put(2, "badSignal");
            put(3, "whirligig");
            put(4, "mirror");
            put(5, "scale");
            put(6, "oldFilm");
            put(7, "animation");
            put(8, "multiGrid");
            put(9, "zoom");
            put(10, "flyIn");
            put(11, "badTV");
            put(12, "seniorTransition");
            put(13, "burr");
            put(14, "background");
            put(15, "cut");
            put(16, "transform");
            put(18, "merge");
            put(20, "smudge");
            put(21, "cut");
            put(22, "colorAdjustment");
            put(24, "merge");
            put(25, "mask");
        }
    };

    /**
     * Audio effect names by effectType for applyAudioEffect; only type 0 is present, so any other
     * type yields a null name.
     */
    static HashMap<Integer, String> aeEffectNames = new HashMap<Integer, String>() {
        {
            put(0, "ae_fade");
        }
    };

    /**
     * Running total, in milliseconds, of wall-clock time spent adding video clips in
     * appendVideoClip over this wrapper's lifetime; it is never reset and is only logged.
     */
    private int appendTimeMs = 0;

    /**
     * The editor is read from the session once, here, so this wrapper keeps using that same editor
     * instance for its whole life.
     */
    public EditorWrapper(NleProxy session) {
        this.session = session;
        this.editor = session.getEditor();
    }

    /**
     * Returns null when the session is inactive. Every method that touches the editor checks for
     * null first, so the editor call is skipped, while other side effects such as resetting
     * internalId to -1 still happen.
     */
    private NLEEditor getEditor() {
        if (!session.isActive()) {
            return null;
        }
        return editor;
    }

    /**
     * Starts from the effect's own property JSON string; only for effectType 19 is that string
     * parsed and extended with load_textures_at_once and the segment's propertyInputs. The cast on
     * the first line requires a MusesImageEffect, and type 19 further requires an
     * ImageEffectExternal. If parsing or a put throws, the stack trace is printed and the original
     * string is returned unchanged, because properties is reassigned only at the end of the try.
     */
    private String buildEffectProperties(Mediator.EffectMediator effectMediator) {
        String properties = ((MusesImageEffect) effectMediator.getEffect()).getPropertyJsonString();

        // 19: external image effect
        if (effectMediator.getEffect().effectType == 19) {
            try {
                JSONObject fxProperty;
                // An empty string is not valid JSON, so it starts a fresh object instead of being
                // parsed.
                if (properties.isEmpty()) {
                    fxProperty = new JSONObject();
                } else {
                    fxProperty = new JSONObject(properties);
                }

                // An explicit load_textures_at_once already in the JSON wins. The effect's flag is
                // consulted only when the key is absent, and only a false flag is written, so true
                // stays implicit.
                if (!fxProperty.has("load_textures_at_once")) {
                    boolean loadTexturesAtOnce = ((MusesImageEffect.ImageEffectExternal) effectMediator.getEffect()).getLoadAtOnce();
                    if (!loadTexturesAtOnce) {
                        fxProperty.put("load_textures_at_once", false);
                    }
                }

                // A null or zero-length propertyInputs adds no inputs at all.
                if (effectMediator.getSegment().propertyInputs != null && effectMediator.getSegment().propertyInputs.length > 0) {
                    JSONArray inputs = new JSONArray();

                    // One input yields only "inputs":[n]; two or more, for example {4, 7}, yield
                    // "inputs":[4,7] plus inputs_mode 1 and inputs_top 1.
                    if (effectMediator.getSegment().propertyInputs.length == 1) {
                        int input = effectMediator.getSegment().propertyInputs[0];
                        inputs.put(input);
                        fxProperty.put("inputs", inputs);
                    } else {
                        for (int input : effectMediator.getSegment().propertyInputs) {
                            inputs.put(input);
                        }
                        fxProperty.put("inputs", inputs);
                        fxProperty.put("inputs_mode", 1);
                        fxProperty.put("inputs_top", 1);
                    }
                }
                properties = fxProperty.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    /**
     * Delegates to the session without the isActive check that getEditor applies.
     */
    public EditEngine_Struct.VideoInfo getVideoInfo() {
        return session.getVideoInfo();
    }

    /**
     * Sends the segment clip's rotation, truncated toward zero to an int, to modifyAngle for the
     * clip addressed by internalOrder and internalId; 90.7 becomes 90 and -45.5 becomes -45. The
     * video must be non-null, and segment.clip is dereferenced without a check, so it must be set.
     */
    public void applyClipVolume(Mediator.VideoMediator mediator) {
        if (mediator == null || mediator.getVideo() == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        TrackItem item = mediator.getSegment();
        int volume = (int) item.clip.rotation;
        if (getEditor() != null) {
            getEditor().modifyAngle(volume, item.internalOrder, item.internalId);
        }
    }

    /**
     * Scales the segment volume by dividing by 100 and multiplying by 200, then passes it to
     * setVolume for the clip addressed by internalOrder and internalId. Volume 50 gives 100, and
     * 33.3 gives 66 after truncation.
     */
    public void applyClipSpeed(Mediator.AudioMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        float f = mediator.getSegment().volume;
        f = f / 100 * 200;
        int volume = (int) f;
        if (getEditor() != null) {
            getEditor().setVolume(volume, mediator.getSegment().internalOrder, mediator.getSegment().internalId);
        }
    }

    /**
     * Adds an image effect over the segment's track range and stores the editor's id in
     * internalId, so later update and remove calls can address it. The name is a flip resource
     * path for type 23, the effect's own path for type 19, and otherwise the imageEffectNames
     * entry, which is null for unlisted types. Properties come from buildEffectProperties, so the
     * effect must be a MusesImageEffect.
     */
    public void applyImageEffect(Mediator.EffectMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getEffect() == null) {
            return;
        }

        String effectName;
        // 23: flip effect, 19: external image effect
        if (m.getEffect().effectType == 23) {
            // flipType 0 selects the horizontal resource; every other value, not only 1, selects
            // the vertical one.
            String src = ((MusesImageEffect.ImageEffectFlip) m.getEffect()).getFlipType() == 0 ? "effect_flip_horizontal.zip" : "effect_flip_vertical.zip";
            // The resource is resolved under the baseline NLE effect directory of the app context,
            // and its absolute path becomes the effect name; whether the file exists is not
            // checked.
            File file = new File(StorageDirsKt.getBaselineNleEffectResourceDir(MusesContext.INSTANCE.getAppContext()), src);
            effectName = file.getAbsolutePath();
        } else {
            if (m.getEffect().effectType == 19) {
                effectName = m.getEffect().path;
            } else {
                effectName = imageEffectNames.get(m.getEffect().effectType);
            }
        }

        // These debug lines log each argument on its own, and the MuseLog line further down
        // repeats them together; none of them changes what is sent.
        DebugLog.i("EditorWrapper", "effectName: " + effectName);
        String properties = buildEffectProperties(m);
        DebugLog.i("EditorWrapper", "properties: " + properties);
        // The effect spans the segment's track range, sits at the segment's internalOrder and is
        // attached to the target at targetOrder and targetMaterialId.
        int timelineStart = m.getSegment().getTrackStart();
        int timelineEnd = m.getSegment().getTrackEnd();
        int order = m.getSegment().internalOrder;
        DebugLog.i("EditorWrapper", "order: " + order);
        int videoOrder = m.getSegment().targetOrder;
        MuseLog.logInfo("EditorWrapper", "videoOrder: " + videoOrder);
        int videoMaterialId = m.getSegment().targetMaterialId;
        MuseLog.logInfo("EditorWrapper", "videoMaterialId: " + videoMaterialId);
        DebugLog.i("EditorWrapper", "timelineStart: " + timelineStart);
        DebugLog.i("EditorWrapper", "timelineEnd: " + timelineEnd);
        MuseLog.logInfo("EditorWrapper", "applyImageEffect: " + effectName + ", " + properties + ", " + timelineStart + ", " + timelineEnd + ", " + order + ", " + videoOrder);

        if (getEditor() != null) {
            // If the editor is unavailable, internalId keeps whatever value it had before.
            m.getSegment().internalId = getEditor().addImageEffect(effectName, properties, timelineStart, timelineEnd, order, videoOrder, videoMaterialId);
        }
    }

    /**
     * Only removes. When the segment has a positive internalId, the audio effect with that id is
     * removed, addressed by internalOrder, targetOrder and targetMaterialId. Unlike the other
     * removal methods it leaves internalId unchanged, so calling it again with the same segment
     * issues the same removal again.
     */
    public void applyEffectTiming(Mediator.EffectMediator effectMediator) {
        if (effectMediator == null) {
            return;
        }
        if (effectMediator.getSegment() == null) {
            return;
        }
        if (effectMediator.getSegment().internalId > 0) {
            if (getEditor() != null) {
                getEditor().removeAudioEffect(effectMediator.getSegment().internalId, effectMediator.getSegment().internalOrder, effectMediator.getSegment().targetOrder, effectMediator.getSegment().targetMaterialId);
            }
        }
    }

    /**
     * Removes the segment's image effect when it is live (internalId > 0) and the effect is a
     * MusesImageEffect, then marks it removed with -1 even if the editor was unavailable. Other
     * effect kinds are left alone, including their id.
     */
    public void removeImageEffect(Mediator.EffectMediator m) {
        if (m == null) {
            return;
        }
        if (m.getEffect() == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getSegment().internalId > 0) {
            if (m.getEffect() instanceof MusesImageEffect) {
                if (getEditor() != null) {
                    getEditor().removeImageEffect(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, m.getSegment().targetMaterialId);
                }
                m.getSegment().internalId = -1;
            }
        }
    }

    /**
     * Removes a voice-change effect by the segment's internalId; applyVoiceChange also comes here
     * for effectType 0. Segments without a positive id are skipped. The material id is passed as
     * -1, matching the add in applyVoiceChange, and internalId is reset to -1 whether or not the
     * editor was reachable.
     */
    public void removeEffectTail(Mediator.EffectMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }

        if (mediator.getSegment().internalId <= 0) {
            return;
        }

        if (mediator.getSegment().internalId > 0) {
            if (getEditor() != null) {
                getEditor().removeVoiceChangeEffect(mediator.getSegment().internalId, mediator.getSegment().internalOrder, mediator.getSegment().targetOrder, -1);
            }
            mediator.getSegment().internalId = -1;
        }
    }

    /**
     * Adds the video at video.path and stores the returned id on the segment. itemType 1 passes
     * both the track range and the resource range; any other itemType passes only the track start
     * and the track duration. Each call that gets past the null checks adds its elapsed time to
     * appendTimeMs, while early returns add nothing.
     */
    public void appendVideoClip(Mediator.VideoMediator m) {
        // Taken before the null checks, but read only after them, so early returns do not count
        // toward the total.
        long appendTimeStart = System.currentTimeMillis();
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getVideo() == null) {
            return;
        }
        MuseTemplateBean.Video video = m.getVideo();
        TrackItem segment = m.getSegment();
        final String path = video.path;
        if (getEditor() != null) {
            if (m.getVideo().itemType == 1) {
                segment.internalId = getEditor().addVideoMaterial(path, segment.getTrackStart(), segment.getTrackEnd(), segment.internalOrder, segment.getResStart(), segment.getResEnd());
            } else {
                segment.internalId = getEditor().addVideoMaterial(path, segment.getTrackStart(), segment.trackTimerange.duration, segment.internalOrder);
            }
        }
        appendTimeMs += System.currentTimeMillis() - appendTimeStart;
        Log.d("EditorWrapper", "appendTime: " + appendTimeMs);
        // Logs the track start, end and duration next to the resource start, end and duration of
        // the clip just added.
        String format = String.format("appendClip, timeline: [%s, %s] %s, inner: [%s, %s] %s",
                segment.getTrackStart(), segment.getTrackEnd(), segment.trackTimerange.duration,
                segment.getResStart(), segment.getResEnd(), segment.resTimerange.duration);
        Logger.log("EditorWrapper", format);
    }

    /**
     * Pushes the segment's current track and resource ranges to modifyVideoMaterial for the clip
     * addressed by internalOrder and internalId, with ModifyOperation_NoAjust. The segment's
     * internalOrder is passed again as the seventh argument. Nothing is written back to the
     * segment.
     */
    public void updateVideoClip(Mediator.VideoMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        TrackItem segment = m.getSegment();
        EditEngine_Enum.ModifyOperation isAutoEditPlayRate = EditEngine_Enum.ModifyOperation.ModifyOperation_NoAjust;
        if (getEditor() == null) {
            return;
        }
        getEditor().modifyVideoMaterial(segment.internalOrder, segment.internalId, segment.getTrackStart(), segment.getTrackEnd(), segment.getResStart(), segment.getResEnd(), segment.internalOrder, isAutoEditPlayRate);
    }

    /**
     * Removes the segment's audio material with ModifyOperation_NoAjust, then sets internalId to
     * -1 even when the id was not positive or the editor was unavailable.
     */
    public void removeClip(Mediator.AudioMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        EditEngine_Enum.ModifyOperation isAutoEditPlayRate = EditEngine_Enum.ModifyOperation.ModifyOperation_NoAjust;
        if (getEditor() != null) {
            getEditor().removeAudioMaterial(m.getSegment().internalOrder, m.getSegment().internalId, isAutoEditPlayRate);
        }
        m.getSegment().internalId = -1;
    }

    /**
     * Removes a filter by the segment's positive internalId. removeAll passes targetMaterialId,
     * otherwise -1 stands in its place, the same pairing the filter branch of applyFilterEffect
     * uses when adding. internalId becomes -1 only when the editor was reachable, so with an
     * inactive session the id survives.
     */
    public void removeEffectWithFlag(Mediator.EffectMediator m, boolean removeAll) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getSegment().internalId > 0) {
            if (getEditor() != null) {
                if (removeAll) {
                    getEditor().removeFilter(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, m.getSegment().targetMaterialId);
                    m.getSegment().internalId = -1;
                } else {
                    getEditor().removeFilter(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, -1);
                    m.getSegment().internalId = -1;
                }
            }
        }
    }

    /**
     * Pushes the segment's current track and resource ranges to an existing audio material, then
     * reapplies its volume with the same doubling as applyClipSpeed. Both calls address the clip
     * by internalOrder and internalId, so the material must already have been added, for example
     * by appendImageClip.
     */
    public void updateClipWithSpeed(Mediator.AudioMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getAudio() == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        EditEngine_Enum.ModifyOperation isAutoEditPlayRate = EditEngine_Enum.ModifyOperation.ModifyOperation_NoAjust;
        int timelineStart = mediator.getSegment().getTrackStart();
        int timelineEnd = mediator.getSegment().getTrackEnd();
        int resStart = mediator.getSegment().getResStart();
        int resEnd = mediator.getSegment().getResEnd();
        if (getEditor() != null) {
            getEditor().modifyAudioMaterial(mediator.getSegment().internalOrder, mediator.getSegment().internalId, timelineStart, timelineEnd, resStart, resEnd, mediator.getSegment().internalOrder, isAutoEditPlayRate);
            // Example: volume 75 gives 75 / 100 * 200 = 150.
            int volume = ((int) (mediator.getSegment().volume / 100.0f * 200));
            getEditor().setVolume(volume, mediator.getSegment().internalOrder, mediator.getSegment().internalId);
        }
    }

    /**
     * Removes a live sticker overlay addressed by internalId, internalOrder and targetOrder,
     * passing -1 for the material id, then marks the segment with internalId -1.
     */
    public void removeOverlay(Mediator.StickerMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getSegment().internalId > 0) {
            if (getEditor() != null) {
                getEditor().removeOverlay(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, -1);
            }
            m.getSegment().internalId = -1;
        }
    }

    /**
     * Text is added either as an overlay or as an image effect (see applyOverlayStyle). Here the
     * removal call is chosen by which path the text carries, imagePath first and then stylePath,
     * not by styleMode. If both are null, nothing is removed in the editor, yet internalId is
     * still reset to -1.
     */
    public void removeStyleOverlay(Mediator.TextMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getText() == null) {
            return;
        }
        if (m.getSegment().internalId > 0) {
            if (getEditor() != null) {
                if (m.getText().imagePath != null) {
                    getEditor().removeOverlay(m.getSegment().internalId, m.getSegment().internalOrder, -1, -1);
                } else if (m.getText().stylePath != null) {
                    getEditor().removeImageEffect(m.getSegment().internalId, m.getSegment().internalOrder, -1, -1);
                }
            }
            m.getSegment().internalId = -1;
        }
    }

    /**
     * Adds an audio effect named from aeEffectNames over the segment's track range, attached to
     * the audio at targetOrder and targetMaterialId, and stores the new id on the segment. The
     * cast requires a MusesAudioEffect, and any effectType other than 0 yields a null name.
     */
    public void applyAudioEffect(Mediator.EffectMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getEffect() == null) {
            return;
        }
        String effectName = aeEffectNames.get(m.getEffect().effectType);
        DebugLog.i("EditorWrapper", "effectName: " + effectName);
        String properties = ((MusesAudioEffect) m.getEffect()).getPropertyJsonString();
        DebugLog.i("EditorWrapper", "properties: " + properties);
        int timelineStart = m.getSegment().getTrackStart();
        DebugLog.i("EditorWrapper", "timelineStart: " + timelineStart);
        int timelineEnd = m.getSegment().getTrackEnd();
        DebugLog.i("EditorWrapper", "timelineEnd: " + timelineEnd);
        int order = m.getSegment().internalOrder;
        DebugLog.i("EditorWrapper", "order: " + order);
        int audioOrder = m.getSegment().targetOrder;
        MuseLog.logInfo("EditorWrapper", "applyAudioEffect: " + effectName + ", " + properties + ", " + timelineStart + ", " + timelineEnd + ", " + order + ", " + audioOrder);
        MuseLog.logInfo("EditorWrapper", "audioOrder: " + audioOrder);
        if (getEditor() != null) {
            m.getSegment().internalId = getEditor().addAudioEffect(effectName, properties, timelineStart, timelineEnd, order, audioOrder, m.getSegment().targetMaterialId);
        }
    }

    /**
     * Takes the TrackItem directly rather than a mediator. The video material is removed with
     * ModifyOperation_NoAjust, and internalId is reset to -1 even when there is no editor.
     */
    public void removeVideoClip(TrackItem segment) {
        if (segment == null) {
            return;
        }
        if (getEditor() != null) {
            EditEngine_Enum.ModifyOperation isAutoEditPlayRate = EditEngine_Enum.ModifyOperation.ModifyOperation_NoAjust;
            getEditor().removeVideoMaterial(segment.internalOrder, segment.internalId, isAutoEditPlayRate);
        }
        segment.internalId = -1;
    }

    /**
     * Adds the audio at audio.path with both its track range and its resource range and stores the
     * new id. setVolume has to follow the add because it addresses the clip by that new id; volume
     * 100 becomes 200.
     */
    public void appendImageClip(Mediator.AudioMediator m) {
        if (m == null) {
            return;
        }
        if (m.getAudio() == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        int timelineStart = m.getSegment().getTrackStart();
        int timelineEnd = m.getSegment().getTrackEnd();
        int resStart = m.getSegment().getResStart();
        int resEnd = m.getSegment().getResEnd();
        if (getEditor() != null) {
            m.getSegment().internalId = getEditor().addAudioMaterial(m.getAudio().path, timelineStart, timelineEnd, m.getSegment().internalOrder, resStart, resEnd);
            int volume = ((int) (m.getSegment().volume / 100.0f * 200));
            getEditor().setVolume(volume, m.getSegment().internalOrder, m.getSegment().internalId);
        }
    }

    /**
     * Updates the properties of a filter that already exists, so internalId must be positive. Type
     * filter sends a simple property with the path as filter0, percent 100 and the raw value as
     * intensity through modifyFilterProps. Type effect_filter wraps the path in a combined effect
     * description sent through modifyImageEffect. In both, removeAll passes targetMaterialId and
     * otherwise -1. Any other type does nothing.
     */
    public void applyFilter(Mediator.EffectMediator m, boolean removeAll) {
        if (m == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getEffect() == null) {
            return;
        }
        if (m.getSegment().internalId <= 0) {
            return;
        }
        // The effect's type must be non-null, since equals is called on it.
        if (m.getEffect().type.equals("filter")) {
            JSONObject param = new JSONObject();
            try {
                param.put("filter0", m.getEffect().path);
                param.put("percent", 100);
                param.put("intensity", m.getEffect().value);
                String properties = param.toString();
                int timelineStart = m.getSegment().getTrackStart();
                int timelineEnd = m.getSegment().getTrackEnd();
                if (getEditor() != null) {
                    if (removeAll) {
                        getEditor().modifyFilterProps(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, m.getSegment().targetMaterialId, properties, timelineStart, timelineEnd);
                    } else {
                        getEditor().modifyFilterProps(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, -1, properties, timelineStart, timelineEnd);
                    }
                }
            } catch (JSONException ignore) {
            }
        } else if (m.getEffect().type.equals("effect_filter")) {
            JSONObject properties = new JSONObject();
            try {
                JSONObject leaf = new JSONObject();
                leaf.put("name", m.getEffect().path);
                // The value is divided by 100 here, so a value of 80 is written as 0.8;
                // applyFilterEffect writes the raw value instead.
                double d = ((double) m.getEffect().value) / 100.0f;
                // The inner property is itself a JSON string, so it is stored as an escaped string
                // value, not as a nested object.
                leaf.put("property", "{\"filter/\":{\"filter\":{\"intensity\":" + d + "}}}");
                JSONArray effects = new JSONArray();
                effects.put(leaf);
                properties.put("effects", effects);
                properties.put("property", "{\"percent\":100}");
            } catch (JSONException ignore) {
            }
            // Adds propertyInputs as inputs, plus inputs_mode and inputs_top when there are
            // several. If an earlier put threw, the partly built object is still passed on.
            String filterProperties = buildEffectFilterProperty(properties.toString(), m);
            int timelineStart = m.getSegment().getTrackStart();
            int timelineEnd = m.getSegment().getTrackEnd();
            if (m.getSegment().internalId >= 0 && getEditor() != null) {
                if (removeAll) {
                    editor.modifyImageEffect(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, m.getSegment().targetMaterialId, m.getSegment().getTrackStart(), m.getSegment().getTrackEnd(), filterProperties);
                } else {
                    editor.modifyImageEffect(m.getSegment().internalId, m.getSegment().internalOrder, m.getSegment().targetOrder, -1, timelineStart, timelineEnd, filterProperties);
                }
            }
        }
    }

    /**
     * effectType 0 delegates to removeEffectTail and stops there. Otherwise changeType 1 to 6
     * selects a named voice-change preset, and any other value falls to the default, an empty
     * name. The preset is added over the segment's track range on the audio at targetOrder with -1
     * for the material id, and the returned id replaces internalId.
     */
    public void applyVoiceChange(Mediator.EffectMediator m) {
        if (m == null) {
            return;
        }
        if (m.getEffect() == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        String voiceTypeName;
        if (m.getEffect().effectType == 0) {
            removeEffectTail(m);
            return;
        } else {
            switch (m.getEffect().changeType) {
                // Unlisted changeType values, including 0, produce an empty voiceTypeName that is
                // still sent to the editor.
                default:
                    voiceTypeName = "";
                    break;
                case 1:
                    voiceTypeName = "voicechange_elf";
                    break;
                case 2:
                    voiceTypeName = "voicechange_boy";
                    break;
                case 3:
                    voiceTypeName = "voicechange_uncle";
                    break;
                case 4:
                    voiceTypeName = "voicechange_fat";
                    break;
                case 5:
                    voiceTypeName = "voicechange_guanyin";
                    break;
                case 6:
                    voiceTypeName = "voicechange_foreigner";
                    break;

            }
        }


        int timelineStart = m.getSegment().getTrackStart();
        int timelineEnd = m.getSegment().getTrackEnd();
        int order = m.getSegment().internalOrder;
        int audioOrder = m.getSegment().targetOrder;
        if (getEditor() != null) {
            m.getSegment().internalId = getEditor().addVoiceChangeEffect(voiceTypeName, timelineStart, timelineEnd, order, audioOrder, -1);
        }
    }

    /**
     * Uses the two-argument setVolume, which takes only an order and no clip id, unlike the
     * per-clip volume calls elsewhere in this class.
     */
    public void setSpeedPercent(int order, int speedPercent) {
        // The percent is doubled before being passed to setVolume. For example, 75 becomes
        // 150, and fractions are truncated.
        float speed = speedPercent / 100.0f * 200;
        if (getEditor() != null) {
            getEditor().setVolume((int) speed, order);
        }
    }

    /**
     * Re-sends properties for a live MusesImageEffect. With removeAll the effect is addressed with
     * targetMaterialId and the range 0 to -1; without it, -1 replaces the material id and the
     * segment's track start and end are used. Properties are rebuilt by buildEffectProperties, so
     * an external effect gets the same inputs and texture flag as when it was added.
     */
    public void updateImageEffect(Mediator.EffectMediator effectMediator, boolean removeAll) {
        if (effectMediator == null || effectMediator.getEffect() == null) {
            return;
        }
        if (effectMediator.getSegment() == null) {
            return;
        }
        if (effectMediator.getSegment().internalId > 0) {
            if (effectMediator.getEffect() instanceof MusesImageEffect) {
                String properties = buildEffectProperties(effectMediator);
                if (getEditor() == null) {
                    return;
                }
                if (removeAll) {
                    getEditor().modifyImageEffect(effectMediator.getSegment().internalId, effectMediator.getSegment().internalOrder, effectMediator.getSegment().targetOrder, effectMediator.getSegment().targetMaterialId, 0, -1, properties);
                } else {
                    getEditor().modifyImageEffect(effectMediator.getSegment().internalId, effectMediator.getSegment().internalOrder, effectMediator.getSegment().targetOrder, -1, effectMediator.getSegment().getTrackStart(), effectMediator.getSegment().getTrackEnd(), properties);
                }
            }
        }
    }

    /**
     * Adds a filter and stores its new id on the segment. Type filter uses addFilter, and when
     * value is not exactly 100 it follows at once with modifyFilterProps on that id to apply the
     * intensity. Type effect_filter adds a combine image effect whose description holds the path
     * and the raw value as intensity. For addFilter, removeAll switches to targetMaterialId and
     * the range 0 to -1.
     */
    public void applyFilterEffect(Mediator.EffectMediator mediator, boolean removeAll) {
        if (mediator == null) {
            return;
        }
        if (mediator.getEffect() == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        int timelineStart = mediator.getSegment().getTrackStart();
        int timelineEnd = mediator.getSegment().getTrackEnd();
        if (mediator.getEffect().type.equals("filter")) {
            if (getEditor() != null) {
                if (removeAll) {
                    mediator.getSegment().internalId = editor.addFilter(mediator.getEffect().path, mediator.getSegment().internalOrder, 0, -1, mediator.getSegment().targetOrder, mediator.getSegment().targetMaterialId);
                } else {
                    mediator.getSegment().internalId = editor.addFilter(mediator.getEffect().path, mediator.getSegment().internalOrder, timelineStart, timelineEnd, mediator.getSegment().targetOrder, -1);
                }
            }
            // This runs even when the editor was unavailable; modifyFilterProps is then skipped by
            // its own null check, and the segment keeps its earlier id.
            if (mediator.getEffect().value != 100.0) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("filter0", mediator.getEffect().path);
                    properties.put("percent", 100);
                    properties.put("intensity", mediator.getEffect().value);
                    String propertyStr = properties.toString();
                    if (getEditor() != null) {
                        if (removeAll) {
                            getEditor().modifyFilterProps(mediator.getSegment().internalId, mediator.getSegment().internalOrder, mediator.getSegment().targetOrder, mediator.getSegment().targetMaterialId, propertyStr, 0, -1);
                        } else {
                            getEditor().modifyFilterProps(mediator.getSegment().internalId, mediator.getSegment().internalOrder, mediator.getSegment().targetOrder, -1, propertyStr, timelineStart, timelineEnd);
                        }
                    }
                } catch (JSONException ignore) {
                }
            }
        } else if (mediator.getEffect().type.equals("effect_filter")) {
            JSONObject properties = new JSONObject();
            try {
                JSONObject leaf = new JSONObject();
                leaf.put("name", mediator.getEffect().path);
                // The raw value goes in, so 80 is written as 80 here, not 0.8 as in applyFilter.
                leaf.put("property", "{\"intensity\":" + mediator.getEffect().value + "}");
                JSONArray effects = new JSONArray();
                effects.put(leaf);
                properties.put("effects", effects);
                properties.put("property", "{\"percent\":100}");
            } catch (JSONException ignore) {
            }
            String property = properties.toString();
            String filterProperties = buildEffectFilterProperty(property, mediator);

            if (getEditor() != null) {
                // Both branches pass the same range and targetMaterialId, because timelineStart
                // and timelineEnd were read from the same getters.
                if (removeAll) {
                    mediator.getSegment().internalId = editor.addImageEffect("combine", filterProperties, mediator.getSegment().getTrackStart(), mediator.getSegment().getTrackEnd(), mediator.getSegment().internalOrder, mediator.getSegment().targetOrder, mediator.getSegment().targetMaterialId);
                } else {
                    mediator.getSegment().internalId = editor.addImageEffect("combine", filterProperties, timelineStart, timelineEnd, mediator.getSegment().internalOrder, mediator.getSegment().targetOrder, mediator.getSegment().targetMaterialId);
                }
            }
        }
    }

    /**
     * filterType selects the removal matching how addFilterInfo created the item: 1 removes a
     * filter, 2 removes the combine image effect. internalId is reset to -1 in both cases even
     * when the editor is unavailable. Other filterType values and non-positive ids leave
     * everything untouched.
     */
    public void removeFilterInfo(FilterInfo filterInfo) {
        if (filterInfo == null) {
            return;
        }
        if (filterInfo.internalId <= 0) {
            return;
        }
        if (filterInfo.filterType == 1) {
            if (getEditor() != null) {
                getEditor().removeFilter(filterInfo.internalId, filterInfo.internalOrder, filterInfo.videoOrder, -1);
            }
            filterInfo.internalId = -1;
            return;
        }
        if (filterInfo.filterType == 2) {
            if (getEditor() != null) {
                getEditor().removeImageEffect(filterInfo.internalId, filterInfo.internalOrder, filterInfo.videoOrder, -1);
            }
            filterInfo.internalId = -1;
        }
    }

    /**
     * Re-sends the full property set for an overlay that already exists (internalId > 0), in the
     * same JSON layout applyOverlayImage uses to create it: the path under resource_path when
     * sourceType is 1 and under picture_path otherwise, plus rotation, overlay_rect, play_mode and
     * load_textures_at_once. The overlay type itself is not changed here.
     */
    public void applyOverlayEffect(Mediator.StickerMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSticker() == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        if (m.getSegment().internalId <= 0) {
            return;
        }
        JSONObject properties = new JSONObject();
        String sourcePath = m.getSticker().sourceType == 1 ? "resource_path" : "picture_path";
        // Stays an empty array unless the clip has both corners; when filled it reads [topLeft.x,
        // topLeft.y, bottomRight.x, bottomRight.y].
        JSONArray overlayRect = new JSONArray();
        try {
            if (m.getSegment().clip != null && (m.getSegment().clip.topLeft != null && m.getSegment().clip.bottomRight != null)) {
                float startX = m.getSegment().clip.topLeft.x;
                overlayRect.put(startX);
                float startY = m.getSegment().clip.topLeft.y;
                overlayRect.put(startY);
                float endX = m.getSegment().clip.bottomRight.x;
                overlayRect.put(endX);
                float endY = m.getSegment().clip.bottomRight.y;
                overlayRect.put(endY);
            }
        } catch (JSONException ignore) {
        }
        try {
            properties.put(sourcePath, m.getSticker().path);
            if (m.getSegment().clip != null) {
                // Rotation is written only when a clip exists, so without a clip the payload has
                // no rotation key.
                properties.put("rotation", m.getSegment().clip.rotation);
            }
            properties.put("overlay_rect", overlayRect);
            properties.put("play_mode", m.getSticker().playMode);
            boolean loadAtOnce = m.getSticker().loadAtOnce;
            properties.put("load_textures_at_once", loadAtOnce);
        } catch (JSONException ignore) {
        }
        String overlayStr = properties.toString();
        int timelineStart = m.getSegment().getTrackStart();
        int timelineEnd = m.getSegment().getTrackEnd();
        if (getEditor() != null) {
            getEditor().modifyOverlay(m.getSegment().internalId, m.getSegment().internalOrder, overlayStr, timelineStart, timelineEnd, m.getSegment().targetOrder, -1);
        }
    }

    /**
     * Returns an empty string for any type other than effect_filter, and also when parsing or a
     * put throws. Otherwise it parses overlayStr, treating null or empty as an empty object, and
     * adds the segment's propertyInputs exactly as buildEffectProperties does: one input gives
     * only inputs, several also add inputs_mode 1 and inputs_top 1.
     */
    private String buildEffectFilterProperty(String overlayStr, Mediator.EffectMediator m) {
        if (!m.getEffect().type.equals("effect_filter")) {
            return "";
        }
        JSONObject fxProperty = null;
        try {
            if (overlayStr == null || overlayStr.isEmpty()) {
                fxProperty = new JSONObject();
            } else {
                fxProperty = new JSONObject(overlayStr);
            }
            if (m.getSegment().propertyInputs != null && m.getSegment().propertyInputs.length > 0) {
                JSONArray inputs = new JSONArray();
                if (m.getSegment().propertyInputs.length == 1) {
                    int input = m.getSegment().propertyInputs[0];
                    inputs.put(input);
                    fxProperty.put("inputs", inputs);
                } else {
                    for (int input : m.getSegment().propertyInputs) {
                        inputs.put(input);
                    }
                    fxProperty.put("inputs", inputs);
                    fxProperty.put("inputs_mode", 1);
                    fxProperty.put("inputs_top", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return fxProperty.toString();
    }

    /**
     * Updates a text item already in the editor (internalId > 0) in the form chosen by styleMode.
     * Mode 0 modifies an overlay showing imagePath in the clip rectangle; mode 1 modifies an image
     * effect with properties from buildTextProperty. Both pass -1 for target order and material
     * id, and other styleMode values do nothing. Unlike applyOverlayStyle, the mode 0 payload here
     * carries no rotation.
     */
    public void applyStyleOverlay(Mediator.TextMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getText() == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        if (mediator.getSegment().internalId <= 0) {
            return;
        }
        if (mediator.getText().styleMode == 0) {
            JSONObject properties = new JSONObject();
            JSONArray overlayRect = new JSONArray();
            try {
                if (mediator.getSegment().clip != null && (mediator.getSegment().clip.topLeft != null && mediator.getSegment().clip.bottomRight != null)) {
                    float startX = mediator.getSegment().clip.topLeft.x;
                    overlayRect.put(startX);
                    float startY = mediator.getSegment().clip.topLeft.y;
                    overlayRect.put(startY);
                    float endX = mediator.getSegment().clip.bottomRight.x;
                    overlayRect.put(endX);
                    float endY = mediator.getSegment().clip.bottomRight.y;
                    overlayRect.put(endY);
                }
            } catch (JSONException ignore) {
            }
            try {
                properties.put("picture_path", mediator.getText().imagePath);
                properties.put("overlay_rect", overlayRect);
            } catch (JSONException ignore) {
            }

            String overlayStr = properties.toString();
            int timelineStart = mediator.getSegment().getTrackStart();
            int timelineEnd = mediator.getSegment().getTrackEnd();
            if (getEditor() != null) {
                getEditor().modifyOverlay(mediator.getSegment().internalId, mediator.getSegment().internalOrder, overlayStr, timelineStart, timelineEnd, -1, -1);
            }
        } else if (mediator.getText().styleMode == 1) {
            String properties = buildTextProperty(mediator.getText());
            int timelineStart = mediator.getSegment().getTrackStart();
            int timelineEnd = mediator.getSegment().getTrackEnd();
            if (getEditor() != null) {
                getEditor().modifyImageEffect(mediator.getSegment().internalId, mediator.getSegment().internalOrder, -1, -1, timelineStart, timelineEnd, properties);
            }
        }
    }

    /**
     * Blends two filters, with percent as the mix. When the first is a filter, a single property
     * with filter0, filter1, the percent and the second mediator's value as intensity is applied
     * to the first mediator's filter. Otherwise both become leaves of one combined effect: if the
     * first segment's id is 0 or more, that effect is modified; if it is negative, the second's
     * effect is removed and a new combine effect is added, its id stored on the first.
     */
    public void applyFilterMix(Mediator.EffectMediator mediator1, Mediator.EffectMediator mediator2, int percent) {
        if (mediator1 == null) {
            return;
        }
        if (mediator1.getEffect() == null) {
            return;
        }
        if (mediator1.getSegment() == null) {
            return;
        }
        if (mediator2 == null) {
            return;
        }
        if (mediator2.getEffect() == null) {
            return;
        }
        if (mediator2.getSegment() == null) {
            return;
        }
        if (mediator1.getEffect().type.equals("filter")) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("filter0", mediator1.getEffect().path);
                properties.put("filter1", mediator2.getEffect().path);
                properties.put("percent", percent);
                properties.put("intensity", mediator2.getEffect().value);
                String propertyStr = properties.toString();
                if (getEditor() != null) {
                    getEditor().modifyFilterProps(mediator1.getSegment().internalId, mediator1.getSegment().internalOrder, mediator1.getSegment().targetOrder, -1, propertyStr, mediator1.getSegment().getTrackStart(), mediator1.getSegment().getTrackEnd());
                }
            } catch (JSONException ignore) {
            }
        } else {
            JSONObject properties = new JSONObject();
            try {
                JSONObject leaf1 = new JSONObject();
                leaf1.put("name", mediator1.getEffect().path);
                leaf1.put("property", "{\"intensity\":" + mediator1.getEffect().value + "}");
                JSONObject leaf2 = new JSONObject();
                leaf2.put("name", mediator2.getEffect().path);
                leaf2.put("property", "{\"intensity\":" + mediator2.getEffect().value + "}");
                JSONArray effects = new JSONArray();
                effects.put(leaf1);
                effects.put(leaf2);
                properties.put("effects", effects);
                properties.put("property", "{\"percent\":" + percent + "}");
            } catch (JSONException ignore) {
            }
            if (getEditor() == null) {
                return;
            }
            if (mediator1.getSegment().internalId >= 0) {
                // The range runs from the first segment's start to the second segment's end, so
                // the combined effect spans both.
                editor.modifyImageEffect(mediator1.getSegment().internalId, mediator1.getSegment().internalOrder, mediator1.getSegment().targetOrder, -1, mediator1.getSegment().getTrackStart(), mediator2.getSegment().getTrackEnd(), properties.toString());
            } else {
                // With no live first effect, the second segment's effect is removed first so it
                // does not remain beside the new combined one, which covers only the first
                // segment's range.
                editor.removeImageEffect(mediator2.getSegment().internalId, mediator2.getSegment().internalOrder, mediator2.getSegment().targetOrder, -1);
                mediator1.getSegment().internalId = editor.addImageEffect("combine", properties.toString(), mediator1.getSegment().getTrackStart(), mediator1.getSegment().getTrackEnd(), mediator1.getSegment().internalOrder, mediator1.getSegment().targetOrder, -1);
            }
        }
    }

    /**
     * This closes an image effect opened by addEffect via imageEffectAddingBegin, ending it at the
     * segment's track end for the same internal and target order.
     */
    public void logImageEffectEnd(Mediator.EffectMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getEffect() == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }

        // addEffect opens only image effects, so any other effect kind is ignored here.
        if (!(mediator.getEffect() instanceof MusesImageEffect)) {
            return;
        }

        // The name is resolved only for the log message; imageEffectAddingEnd itself receives only
        // the track end and the orders.
        int type = mediator.getEffect().effectType;
        final String effectPath;
        // 19: external image effect
        if (type == 19) {
            effectPath = ((MusesImageEffect.ImageEffectExternal) mediator.getEffect()).path;
        } else {
            effectPath = imageEffectNames.get(type);
        }
        String msg = "addImageEffectEnd, " + effectPath;
        Logger.log("EditorWrapper", msg);
        if (getEditor() != null) {
            getEditor().imageEffectAddingEnd(mediator.getSegment().getTrackEnd(), mediator.getSegment().internalOrder, mediator.getSegment().targetOrder, -1);
        }
    }

    /**
     * Creates the editor item a FilterInfo describes and stores its id. filterType 1 adds a filter
     * and, if intensity is not exactly 100, uses the id at once for modifyFilterProps. filterType
     * 2 adds a combine image effect whose description holds the path and intensity. Other types
     * add nothing and leave internalId as it was.
     */
    public void addFilterInfo(FilterInfo filterInfo) {
        if (filterInfo == null) {
            return;
        }
        if (filterInfo.filterType == 1) {
            // Stays 0 when the editor is unavailable, and that 0 is still written to internalId,
            // which removeFilterInfo then treats as not live.
            int id = 0;
            if (getEditor() != null) {
                id = getEditor().addFilter(filterInfo.filterPath, filterInfo.internalOrder, filterInfo.timelineStart, filterInfo.timelineEnd, filterInfo.videoOrder, filterInfo.videoMaterialId);
            }
            filterInfo.internalId = id;
            if (filterInfo.intensity != 100.0f) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("filter0", filterInfo.filterPath);
                    properties.put("percent", 100);
                    properties.put("intensity", filterInfo.intensity);
                    String propertyStr = properties.toString();
                    if (getEditor() != null) {
                        getEditor().modifyFilterProps(id, filterInfo.internalOrder, filterInfo.videoOrder, filterInfo.videoMaterialId, propertyStr, filterInfo.timelineStart, filterInfo.timelineEnd);
                    }
                } catch (JSONException ignore) {
                }
            }
        } else if (filterInfo.filterType == 2) {
            JSONObject properties = new JSONObject();
            try {
                JSONObject leaf = new JSONObject();
                leaf.put("name", filterInfo.filterPath);
                leaf.put("property", "{\"intensity\":" + filterInfo.intensity + "}");
                JSONArray effects = new JSONArray();
                effects.put(leaf);
                properties.put("effects", effects);
                properties.put("property", "{\"percent\":100}");
                // Top-level keys of filterInfo.property are copied over the built object, so an
                // effects or property key there replaces the one built above. If property is not
                // valid JSON, the exception is swallowed and the object built so far is sent.
                if (filterInfo.property != null) {
                    JSONObject json = new JSONObject(filterInfo.property);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        properties.put(key, json.get(key));
                    }
                }
            } catch (JSONException ignore) {
            }
            String filterProperties = properties.toString();

            if (getEditor() != null) {
                filterInfo.internalId = getEditor().addImageEffect("combine", filterProperties, filterInfo.timelineStart, filterInfo.timelineEnd, filterInfo.internalOrder, filterInfo.videoOrder, filterInfo.videoMaterialId);
            }
        }
    }

    /**
     * Adds a transition as a plain image effect named by its transitionPath, with empty
     * properties, video order 0 and material id -1, and stores the id on the TransitionInfo. The
     * TextureEffectInfo only gathers these values and is not kept.
     */
    private void appendSimpleClip(TransitionInfo transitionInfo) {
        TextureEffectInfo effectInfo = new TextureEffectInfo();
        effectInfo.path = transitionInfo.transitionPath;
        effectInfo.videoOrder = 0;
        effectInfo.videoMaterialId = -1;
        effectInfo.timelineStart = transitionInfo.timelineStart;
        effectInfo.timelineEnd = transitionInfo.timelineEnd;
        effectInfo.internalOrder = transitionInfo.internalOrder;

        if (getEditor() != null) {
            int id = getEditor().addImageEffect(effectInfo.path, "", effectInfo.timelineStart, effectInfo.timelineEnd, effectInfo.internalOrder, effectInfo.videoOrder, effectInfo.videoMaterialId);
            transitionInfo.internalId = id;
        }
    }

    /**
     * Chooses how to build a transition from transitionInfo2.type. Types 0 to 3 become directional
     * transitions sent through addTransition, and 10 and 11 become two animation image effects.
     * Type 12 goes to appendSimpleClip for a TransitionInfo and otherwise becomes a directional
     * External transition. Every other type, including 20 to 25, becomes a seniorTransition image
     * effect. Exactly one of the three blocks below runs, selected by the local type.
     */
    public void applyTransition(TransitionInfo2 transitionInfo2) {
        if (transitionInfo2 == null) {
            return;
        }
        String resString;
        int type;
        switch (transitionInfo2.type) {
            case 0:
                resString = "Cover";
                type = 0;
                break;
            case 1:
                resString = "Blend";
                type = 0;
                break;
            case 2:
                resString = "Slide";
                type = 0;
                break;
            case 3:
                resString = "Push";
                type = 0;
                break;
            case 10:
            case 11:
                resString = "animation";
                type = 2;
                break;
            case 12:
                // Type 12 is added by path only when the object is a TransitionInfo; any other
                // TransitionInfo2 of type 12 continues as a directional External transition.
                if (transitionInfo2 instanceof TransitionInfo) {
                    appendSimpleClip((TransitionInfo) transitionInfo2);
                    return;
                }
                resString = "External";
                type = 0;
                break;
            default:
                resString = "seniorTransition";
                type = 1;
                break;
        }
        String transitionDirection = null;
        String properties = "";
        JSONObject param = new JSONObject();

        // senior transition
        if (type == 1) {
            JSONObject ops = new JSONObject();
            // Each case fills ops through the JsonUtilsKt helpers and nests it in param under its
            // own key. A senior type without a case here leaves param empty, so properties becomes
            // {}.
            switch (transitionInfo2.type) {
                case 20:
                    JsonUtilsKt.putNonNegativeInt(ops, "orientation", transitionInfo2.orientation);
                    JsonUtilsKt.putNonNegativeInt(ops, "lip_count", transitionInfo2.lipCount);
                    JsonUtilsKt.putNonEmptyJson(param, "shutter", ops);
                    break;
                case 21:
                    JsonUtilsKt.putNonNegativeInt(ops, "orientation", transitionInfo2.orientation);
                    JsonUtilsKt.putNonNegativeInt(ops, "type", transitionInfo2.shapeType);
                    JsonUtilsKt.putNonEmptyJson(param, "shape", ops);
                    break;
                case 22:
                    JsonUtilsKt.putNonNegativeInt(ops, "gear_count", transitionInfo2.gearCount);
                    JsonUtilsKt.putNonNegativeInt(ops, "clockwise", transitionInfo2.clockwise);
                    JsonUtilsKt.putNonEmptyJson(param, "wheel", ops);
                    break;
                case 23:
                    JsonUtilsKt.putNonNegativeFloat(ops, "scale_from", transitionInfo2.scaleFromX);
                    JsonUtilsKt.putNonNegativeFloat(ops, "scale_to", transitionInfo2.scaleToX);
                    JsonUtilsKt.putNonNullString(ops, "mask_path", transitionInfo2.maskPath);
                    JsonUtilsKt.putNonEmptyJson(param, "mask", ops);
                    break;
                case 24:
                    JsonUtilsKt.putNonNegativeFloat(ops, "scale_from", transitionInfo2.scaleFromX);
                    JsonUtilsKt.putNonNegativeFloat(ops, "scale_to", transitionInfo2.scaleToX);
                    JsonUtilsKt.putNonNullString(ops, "text", transitionInfo2.text);
                    JsonUtilsKt.putNonNullString(ops, "font_path", transitionInfo2.fontPath);
                    JsonUtilsKt.putNonEmptyJson(param, "font", ops);
                    break;
                case 25:
                    JsonUtilsKt.putNonNegativeInt(ops, "orientation", transitionInfo2.orientation);
                    JsonUtilsKt.putNonEmptyJson(param, "rotate", ops);
                    break;
            }
            properties = param.toString();
            if (getEditor() != null) {
                // Target order and material id are both passed as -1, and the id is stored on
                // transitionInfo2.
                transitionInfo2.internalId = getEditor().addImageEffect(resString, properties, transitionInfo2.timelineStart, transitionInfo2.timelineEnd, transitionInfo2.internalOrder, -1, -1);
            }
        }

        // animation transition: one effect for each half of the timeline
        if (type == 2) {
            String property1;
            String property2;

            // Half the span in milliseconds, rounded down by integer division. For 1000 to 3000 it
            // is 1000, so each animation lasts 1.0 s, the first over 1000 to 2000 and the second
            // over 2000 to 3000. For 1000 to 2001 it is 500, and the second half runs from 1500 to
            // 2001.
            int duration = (transitionInfo2.timelineEnd - transitionInfo2.timelineStart) / 2;
            switch (transitionInfo2.type) {
                case 10: {
                    AnimationEffectInfo animationEffectInfo = new AnimationEffectInfo();
                    animationEffectInfo.animationType = "FadeOut";
                    animationEffectInfo.duration = ((float) duration / 1000);

                    property1 = animationEffectInfo.generateJsonString();

                    animationEffectInfo = new AnimationEffectInfo();
                    animationEffectInfo.duration = ((float) duration / 1000);
                    animationEffectInfo.animationType = "FadeIn";

                    property2 = animationEffectInfo.generateJsonString();
                    break;
                }
                case 11: {
                    AnimationEffectInfo animationEffectInfo = new AnimationEffectInfo();
                    animationEffectInfo.animationType = "ZoomIn";
                    animationEffectInfo.duration = ((float) duration / 1000);

                    property1 = animationEffectInfo.generateJsonString();

                    animationEffectInfo = new AnimationEffectInfo();
                    animationEffectInfo.duration = ((float) duration / 1000);
                    animationEffectInfo.animationType = "ZoomOut";

                    property2 = animationEffectInfo.generateJsonString();
                    break;
                }
                // Only 10 and 11 set type to 2, so this branch mainly satisfies Java's
                // definite-assignment rule for property1 and property2.
                default: {
                    property1 = property2 = "";
                    break;
                }
            }

            if (getEditor() != null) {
                int id = getEditor().addImageEffect(resString, property1, transitionInfo2.timelineStart, transitionInfo2.timelineStart + duration, transitionInfo2.internalOrder, -1, -1);
                transitionInfo2.internalId = id;
                // The second effect's id goes into a fresh one-element extraInternalIds array,
                // replacing any earlier one, so both ids stay reachable from the transition.
                transitionInfo2.extraInternalIds = new int[1];
                id = getEditor().addImageEffect(resString, property2, transitionInfo2.timelineStart + duration, transitionInfo2.timelineEnd, transitionInfo2.internalOrder, -1, -1);
                transitionInfo2.extraInternalIds[0] = id;
            }
        }

        // directional transition
        if (type == 0) {
            // Direction values outside 0 to 3 leave transitionDirection null, and it is still
            // handed to putNonNullString.
            switch (transitionInfo2.direction) {
                case 0:
                    transitionDirection = "RightToLeft";
                    break;
                case 1:
                    transitionDirection = "LeftToRight";
                    break;
                case 2:
                    transitionDirection = "BottomToTop";
                    break;
                case 3:
                    transitionDirection = "TopToBottom";
                    break;
            }

            // duration is converted from milliseconds to seconds, so 500 becomes 0.5;
            // still_duration is fixed at 0.01.
            JsonUtilsKt.putNonNegativeFloat(param, "duration", transitionInfo2.duration / 1000.0f);
            JsonUtilsKt.putNonNegativeFloat(param, "still_duration", 0.01f);
            JsonUtilsKt.putNonNullString(param, "direction", transitionDirection);
            JsonUtilsKt.putNonNullString(param, "type", resString);
            properties = param.toString();
            if (getEditor() != null) {
                // The transition covers the timeline range at internalOrder with the property JSON
                // and -1 as the last argument; the returned id is stored on transitionInfo2.
                int internalId = getEditor().addTransition(transitionInfo2.timelineStart, transitionInfo2.timelineEnd, transitionInfo2.internalOrder, properties, -1);
                transitionInfo2.internalId = internalId;
            }
            DebugLog.i("EditorWrapper", "applyTransition: " + transitionInfo2.timelineStart + ", " + transitionInfo2.timelineEnd + ", " + transitionInfo2.internalOrder + ", " + properties);
        }
    }

    /**
     * Adds a transition given by a resource path as an image effect over the segment's track range
     * and stores its id. propertyInputs must be non-null, because its length is read directly.
     * Only exactly two inputs produce properties: {3,4} gives "inputs":[3,4] when overlapping, and
     * non-overlapping also sets inputs_mode 1 and inputs_top 1. Any other count leaves properties
     * empty.
     */
    public void applyTransitionClip(Mediator.TransitionMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        if (mediator.getTransition() == null) {
            return;
        }

        int[] inputs = mediator.getSegment().propertyInputs;
        String properties = "";
        if (inputs.length == 2) {
            if (mediator.getTransition().isOverlap) {
                properties = "{\"inputs\":[" + inputs[0] + "," + inputs[1] + "]}";
            } else {
                properties = "{\"inputs\":[" + inputs[0] + "," + inputs[1] + "],\"inputs_mode\":1,\"inputs_top\":1}";
            }
        }
        DebugLog.i("EditorWrapper", "applyTransition: path " + mediator.getTransition().path + ", properties " + properties + ", " + mediator.getSegment().getTrackStart() + ", " + mediator.getSegment().getTrackEnd() + " " + mediator.getSegment().internalOrder);
        if (getEditor() != null) {
            int id = getEditor().addImageEffect(mediator.getTransition().path, properties, mediator.getSegment().getTrackStart(), mediator.getSegment().getTrackEnd(), mediator.getSegment().internalOrder, -1, -1);
            mediator.getSegment().internalId = id;
        }
    }

    /**
     * Removes an image effect by id and order, with -1 for target order and material id.
     * internalInfo must be non-null, and its internalId is not reset afterwards.
     */
    public void removeInternalInfo(InternalInfo internalInfo) {
        if (internalInfo.internalId <= 0) {
            return;
        }
        if (getEditor() != null) {
            getEditor().removeImageEffect(internalInfo.internalId, internalInfo.internalOrder, -1, -1);
        }
    }

    /**
     * Adds a sticker as an overlay and stores its id. sourceType 1 is sent as a GIF overlay with
     * its path under resource_path, 2 as a Sticker overlay, and any other value as an Image
     * overlay, the last two under picture_path. The overlay covers the segment's track range at
     * internalOrder, attached at targetOrder with -1 as material id.
     */
    public void applyOverlayImage(Mediator.StickerMediator m) {
        if (m == null) {
            return;
        }
        if (m.getSticker() == null) {
            return;
        }
        if (m.getSegment() == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        String sourcePath = m.getSticker().sourceType == 1 ? "resource_path" : "picture_path";
        JSONArray overlayRect = new JSONArray();

        if (m.getSegment().clip != null && (m.getSegment().clip.topLeft != null && m.getSegment().clip.bottomRight != null)) {
            try {
                float startX = m.getSegment().clip.topLeft.x;
                overlayRect.put(startX);
                float startY = m.getSegment().clip.topLeft.y;
                overlayRect.put(startY);
                float endX = m.getSegment().clip.bottomRight.x;
                overlayRect.put(endX);
                float endY = m.getSegment().clip.bottomRight.y;
                overlayRect.put(endY);
            } catch (JSONException ignore) {
            }
        }
        try {
            properties.put(sourcePath, m.getSticker().path);
            if (m.getSegment().clip != null) {
                properties.put("rotation", m.getSegment().clip.rotation);
            }
            properties.put("overlay_rect", overlayRect);
            properties.put("play_mode", m.getSticker().playMode);
            boolean loadAtOnce = m.getSticker().loadAtOnce;
            properties.put("load_textures_at_once", loadAtOnce);
        } catch (JSONException ignore) {
        }
        String overlayStr = properties.toString();
        if (overlayStr == null) {
            return;
        }
        // Image is the default overlay type; only sourceType 1 and 2 change it.
        EditEngine_Enum.OverlayEffectType overlayType = EditEngine_Enum.OverlayEffectType.OverlayEffectType_Image;
        if (m.getSticker().sourceType == 1) {
            overlayType = EditEngine_Enum.OverlayEffectType.OverlayEffectType_GIF;
        } else if (m.getSticker().sourceType == 2) {
            overlayType = EditEngine_Enum.OverlayEffectType.OverlayEffectType_Sticker;
        }
        int timelineStart = m.getSegment().getTrackStart();
        int timelineEnd = m.getSegment().getTrackEnd();
        if (getEditor() != null) {
            m.getSegment().internalId = getEditor().addOverlay(overlayType, m.getSegment().internalOrder, overlayStr, timelineStart, timelineEnd, m.getSegment().targetOrder, -1);
        }
    }

    /**
     * A non-empty text.property is returned as is. Otherwise a lua_user_event object is built from
     * the text's fields: update_text, load_text_style and the font entry only when their sources
     * are non-null, then renderParameters and set_properties with drawOptions every time. Because
     * serialization happens in finally, a failure partway still returns whatever was built before
     * it.
     */
    private String buildTextProperty(MuseTemplateBean.Text text) {
        String properties = text.property;
        if (properties == null || properties.isEmpty()) {
            String align = "";
            int i = text.align;
            // align 0, 1 and 2 map to left, center and right; any other value leaves the alignment
            // as an empty string.
            if (i == 0) {
                align = "left";
            } else if (i == 1) {
                align = "center";
            } else if (i == 2) {
                align = "right";
            }
            JSONObject property = new JSONObject();

            try {
                JSONObject udEvent = new JSONObject();

                if (text.content != null) {
                    JSONObject content = new JSONObject();
                    content.put("text", text.content);
                    udEvent.put("update_text", content);
                }

                if (text.stylePath != null) {
                    JSONObject style = new JSONObject();
                    style.put("path", text.stylePath);
                    udEvent.put("load_text_style", style);
                }

                if (text.fontPath != null) {
                    JSONObject font = new JSONObject();
                    font.put("path", text.fontPath);
                    udEvent.put("load_font ", font);
                }
                JSONObject renderParameters = new JSONObject();
                renderParameters.put("outlineWidth", text.outlineWidth);
                renderParameters.put("outlineAlpha", text.outlineAlpha);

                // shadowOffset is written as the two-element array [shadowX, shadowY], and
                // shadowEnable becomes 1 or 0.
                JSONArray shadowOffset = new JSONArray();
                shadowOffset.put(text.shadowX);
                shadowOffset.put(text.shadowY);
                renderParameters.put("shadowOffset", shadowOffset);

                renderParameters.put("shadowAlpha", text.shadowAlpha);
                renderParameters.put("shadowEnable", text.shadowEnable ? 1 : 0);
                udEvent.put("renderParameters", renderParameters);

                JSONObject setProperties = new JSONObject();
                JSONObject drawOptions = new JSONObject();
                drawOptions.put("alignment", align);
                drawOptions.put("tracking", text.tracking);
                drawOptions.put("leading", text.leading);
                drawOptions.put("scale", text.scale);
                drawOptions.put("rotation", text.rotation);

                // position is written as the two-element array [positionX, positionY].
                JSONArray position = new JSONArray();
                position.put(text.positionX);
                position.put(text.positionY);
                drawOptions.put("position", position);
                setProperties.put("drawOptions", drawOptions);
                udEvent.put("set_properties", setProperties);
                property.put("lua_user_event", udEvent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                properties = property.toString();
            }
        }
        return properties;
    }

    /**
     * Adds a text item and stores its id, in the form chosen by styleMode. Mode 0 adds an Image
     * overlay of imagePath with the clip rectangle and rotation; mode 1 adds an image effect from
     * the base text effect file, with properties from buildTextProperty. Both use -1 for target
     * order and material id, and other styleMode values add nothing. applyStyleOverlay and
     * removeStyleOverlay later address the same internalId.
     */
    public void applyOverlayStyle(Mediator.TextMediator mediator) {
        if (mediator == null) {
            return;
        }
        if (mediator.getText() == null) {
            return;
        }
        if (mediator.getSegment() == null) {
            return;
        }
        if (mediator.getText().styleMode == 0) {
            JSONObject properties = new JSONObject();
            JSONArray overlayRect = new JSONArray();
            try {
                if (mediator.getSegment().clip != null && (mediator.getSegment().clip.topLeft != null && mediator.getSegment().clip.bottomRight != null)) {
                    float startX = mediator.getSegment().clip.topLeft.x;
                    overlayRect.put(startX);
                    float startY = mediator.getSegment().clip.topLeft.y;
                    overlayRect.put(startY);
                    float endX = mediator.getSegment().clip.bottomRight.x;
                    overlayRect.put(endX);
                    float endY = mediator.getSegment().clip.bottomRight.y;
                    overlayRect.put(endY);
                }
            } catch (JSONException ignore) {
            }
            try {
                properties.put("picture_path", mediator.getText().imagePath);
                properties.put("overlay_rect", overlayRect);
                if (mediator.getSegment().clip != null) {
                    properties.put("rotation", mediator.getSegment().clip.rotation);
                }
            } catch (JSONException ignore) {
            }
            String property = properties.toString();

            EditEngine_Enum.OverlayEffectType overlayType = EditEngine_Enum.OverlayEffectType.OverlayEffectType_Image;
            int timelineStart = mediator.getSegment().getTrackStart();
            int timelineEnd = mediator.getSegment().getTrackEnd();
            if (getEditor() != null) {
                mediator.getSegment().internalId = getEditor().addOverlay(overlayType, mediator.getSegment().internalOrder, property, timelineStart, timelineEnd, -1, -1);
            }
        } else if (mediator.getText().styleMode == 1) {
            String properties = buildTextProperty(mediator.getText());
            int timelineStart = mediator.getSegment().getTrackStart();
            int timelineEnd = mediator.getSegment().getTrackEnd();
            if (getEditor() != null) {
                // The base text effect file is resolved from the app context only when the editor
                // is available.
                String resPath = MuseUtil.getBaseTextEffectFile(MusesContext.INSTANCE.getAppContext()).getAbsolutePath();
                mediator.getSegment().internalId = getEditor().addImageEffect(resPath, properties, timelineStart, timelineEnd, mediator.getSegment().internalOrder, -1, -1);
            }
        }
    }

    /**
     * Adds an image effect described by an ImageEffectInfo rather than a mediator and resolves the
     * name as applyImageEffect does. Type 23 gives a flip resource and needs a FlipEffectInfo,
     * type 19 gives the path and needs a TextureEffectInfo, and any other type gives the
     * imageEffectNames entry. Properties come from the info's own generateJsonString, without the
     * inputs handling of buildEffectProperties. The new id is stored in info.internalId.
     */
    public void addImageEffectInfo(MuseImageEffect.ImageEffectInfo info) {
        if (info == null) {
            return;
        }
        String effectName;
        if (info.effectType == 23) {
            String res = ((FlipEffectInfo) info).flipType == 0 ? "effect_flip_horizontal.zip" : "effect_flip_vertical.zip";
            File file = new File(StorageDirsKt.getBaselineNleEffectResourceDir(MusesContext.INSTANCE.getAppContext()), res);
            effectName = file.getAbsolutePath();
        } else {
            if (info.effectType == 19) {
                effectName = ((TextureEffectInfo) info).path;
            } else {
                effectName = imageEffectNames.get(info.effectType);
            }
        }

        DebugLog.i("EditorWrapper", "effectName: " + effectName);
        String properties = info.generateJsonString();
        DebugLog.i("EditorWrapper", "properties: " + properties);
        int timelineStart = info.timelineStart;
        DebugLog.i("EditorWrapper", "timelineStart: " + timelineStart);
        int timelineEnd = info.timelineEnd;
        DebugLog.i("EditorWrapper", "timelineEnd: " + timelineEnd);
        int order = info.internalOrder;
        DebugLog.i("EditorWrapper", "order: " + order);
        int videoOrder = info.videoOrder;
        MuseLog.logInfo("EditorWrapper", "applyImageEffect: " + effectName + ", " + properties + ", " + timelineStart + ", " + timelineEnd + ", " + order + ", " + videoOrder);
        MuseLog.logInfo("EditorWrapper", "videoOrder: " + videoOrder);
        int videoMaterialId = info.videoMaterialId;
        MuseLog.logInfo("EditorWrapper", "videoMaterialId: " + videoMaterialId);
        if (getEditor() != null) {
            int id = getEditor().addImageEffect(effectName, properties, timelineStart, timelineEnd, order, videoOrder, videoMaterialId);
            info.internalId = id;
        }
    }

    /**
     * removeAllMaterial removes, in one call, the image effects at the info's internalOrder and
     * videoOrder with -1 as material id, and does not touch internalId. Otherwise only this info's
     * effect is removed, if its id is positive, and the id is reset to -1 even without an editor.
     */
    public void removeImageEffectInfo(MuseImageEffect.ImageEffectInfo info, boolean removeAllMaterial) {
        if (info == null) {
            return;
        }
        if (removeAllMaterial) {
            if (getEditor() != null) {
                getEditor().removeImageEffects(info.internalOrder, info.videoOrder, -1);
            }
        } else {
            if (info.internalId > 0) {
                if (getEditor() != null) {
                    getEditor().removeImageEffect(info.internalId, info.internalOrder, info.videoOrder, info.videoMaterialId);
                }
                info.internalId = -1;
            }
        }
    }

    /**
     * Opens an image effect through imageEffectAddingBegin at the segment's track start and stores
     * the returned id; logImageEffectEnd later closes it at the track end. Null parts and
     * non-image effects are ignored. The name is the external path for type 19 and the
     * imageEffectNames entry otherwise, properties come from buildEffectProperties, and the
     * material id is -1.
     */
    public void addEffect(Mediator.EffectMediator m) {
        if (m != null && m.getEffect() != null && m.getSegment() != null) {
            if (m.getEffect() instanceof MusesImageEffect) {
                String effectName = m.getEffect().effectType == 19 ? ((MusesImageEffect.ImageEffectExternal) m.getEffect()).path :
                        (String) imageEffectNames.get(m.getEffect().effectType);
                String properties = buildEffectProperties(m);
                String msg = "addImageEffectBegin, " + effectName + ", " + properties;
                Logger.log("EditorWrapper", msg);
                if (getEditor() != null) {
                    m.getSegment().internalId = getEditor().imageEffectAddingBegin(m.getSegment().getTrackStart(), effectName, properties, m.getSegment().internalOrder, m.getSegment().targetOrder, -1);
                }
            }
        }
    }
}
