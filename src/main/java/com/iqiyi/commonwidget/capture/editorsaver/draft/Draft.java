/*
 * Draft keeps one DraftMaterialContainer for clips and one for stickers, keyed by the draft id
 * plus "_clip" or "_sticker". Every save callback from either container runs syncRunnable, which
 * hands both current lists to their SPSync objects, so a change to one list pushes both. Removal
 * callbacks pass the dropped materials to DraftFileUtils. saveSnapshot pushes both lists, reads
 * them back as two JSON strings and stores the pair under a new integer id. restoreSnapshot writes
 * a stored pair back into the SPSync objects and reloads both containers from them.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.commonwidget.capture.editorsaver.DraftFileUtils;
import com.iqiyi.commonwidget.capture.editorsaver.SPSync;

import io.reactivex.Observer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Draft {
    /**
     * Snapshot id to (clip JSON, sticker JSON); nothing in this class removes an entry, so each id
     * stays restorable.
     */
    private Map<Integer, Pair<String, String>> snapshots;
    /**
     * Starts at 0 and is incremented before use, so the first snapshot id is 1, the next 2.
     */
    private AtomicInteger idCounter;

    private DraftMaterialContainer<DraftClip> clipContainer;
    private SPSync.ClipSync clipSync;

    private DraftMaterialContainer<DraftSticker> stickerContainer;
    private SPSync.StickerSync stickerSync;

    private Runnable syncRunnable;

    private final String draftId;

    public Draft(String draftId) {
        snapshots = new ConcurrentHashMap<>();
        idCounter = new AtomicInteger();

        clipSync = new SPSync.ClipSync();
        stickerSync = new SPSync.StickerSync();

        // 触发container的回调;
        syncRunnable = new Runnable() {
            @Override
            public void run() {
                // The container fields are read when this runs, not when it is built; the
                // container constructors only load and notify and never call saveMaterials, so
                // this first runs after both fields are assigned.
                clipSync.setMaterials(draftId + "_clip", clipContainer.getMaterials());
                stickerSync.setMaterials(draftId + "_sticker", stickerContainer.getMaterials());
            }
        };

        // sticker container with file management;
        this.draftId = draftId;
        // Both save callbacks push the whole draft through syncToStore, whichever list changed.
        this.stickerContainer = new DraftMaterialContainer<DraftSticker>(
                draftId + "_sticker",
                new DraftSync<DraftSticker>() {
                    @Override
                    public void removeMaterials(List<DraftSticker> materials) {
                        DraftFileUtils.deleteAll(materials, false);
                    }

                    @Override
                    public void saveMaterials(List<DraftSticker> materials) {
                        syncToStore(Draft.this);
                    }

                    @Override
                    public void removeMaterial(DraftSticker material, boolean refreshContainer) {
                        DraftFileUtils.delete(material, false);
                    }

                    @Override
                    public void saveMaterial(DraftSticker material) {
                        syncToStore(Draft.this);
                    }
                },
                stickerSync
        );

        // clip container with file management;
        this.clipContainer = new DraftMaterialContainer<>(draftId + "_clip",
                new DraftSync<DraftClip>() {
                    @Override
                    public void removeMaterials(List<DraftClip> materials) {
                        DraftFileUtils.deleteAll(materials, false);
                    }

                    @Override
                    public void saveMaterials(List<DraftClip> materials) {
                        syncToStore(Draft.this);
                    }

                    @Override
                    public void removeMaterial(DraftClip material, boolean refreshContainer) {
                        // The clip callback forwards the container's refreshContainer flag to
                        // DraftFileUtils.
                        DraftFileUtils.delete(material, refreshContainer);
                    }

                    @Override
                    public void saveMaterial(DraftClip material) {
                        syncToStore(Draft.this);
                    }
                },
                clipSync);
    }

    public String getDraftId() {
        return draftId;
    }

    /**
     * Each container pushes its now-empty list before its old items reach removeMaterials, so the
     * push runs once per container.
     */
    public void clear() {
        clipContainer.clear();
        stickerContainer.clear();
    }

    public void subscribeClips(Observer<List<DraftClip>> observer) {
        clipContainer.subscribeMaterial(observer);
    }

    public int saveSnapshot() {
        int id = idCounter.addAndGet(1);
        // Pushes the live lists first, so the JSON read back on the next line reflects the current
        // state rather than the last save.
        syncRunnable.run();
        snapshots.put(id, new Pair<>(clipSync.getMaterialsAsJson(draftId + "_clip"), stickerSync.getMaterialsAsJson(draftId + "_sticker")));
        return id;
    }

    // 还原快照,不删快照;
    public void restoreSnapshot(int id) {
        Pair<String, String> jsonPair = snapshots.get(id);
        // An unknown id finds no pair and the call does nothing.
        if (jsonPair != null) {
            clipSync.setMaterialsFromJson(draftId + "_clip", jsonPair.first);
            stickerSync.setMaterialsFromJson(draftId + "_sticker", jsonPair.second);
            // init replaces each list and notifies observers but calls no DraftSync callback, so
            // items absent from the snapshot are not passed to DraftFileUtils and nothing is
            // saved.
            initContainers();
        }
    }

    private void initContainers() {
        clipContainer.init(clipSync);
        stickerContainer.init(stickerSync);
    }

    // operation with clip container;
    public void setClips(List<DraftClip> clips) {
        // With the check on, a list equal in order by DraftClip.equals (id and duration) leaves
        // the clips as they are, with no save and no event.
        clipContainer.setMaterials(clips);
    }

    public void addClip(DraftClip clip) {
        clipContainer.addMaterial(clip);
    }

    public void upsertClip(DraftClip clip, DraftMaterial.MaterialMerger merger) {
        // update in place, otherwise append;
        if (!updateClip(clip, merger)) {
            addClip(clip);
        }
    }

    public void setStickers(List<DraftSticker> stickers) {
        // The check is off, so the stickers are always replaced, saved and emitted, even for an
        // equal list.
        stickerContainer.setMaterials(stickers, false);
    }

    public boolean updateClip(DraftClip clip, DraftMaterial.MaterialMerger merger) {
        return clipContainer.updateMaterial(clip, merger);
    }

    public boolean updateClip(DraftClip clip) {
        // With no merger, DraftClip.update copies only the duration.
        return clipContainer.updateMaterial(clip, null);
    }

    public void removeClip(DraftClip clip) {
        clipContainer.removeMaterial(clip);
    }

    public DraftClip findClip(String clipId) {
        // Scans a copy and matches on clip id alone, ignoring duration; returns the first match,
        // or null. TextUtils.equals lets a null id match a clip whose id is null.
        List<DraftClip> mediaList = clipContainer.getMaterials();
        for (int i = 0; i < mediaList.size(); i++) {
            DraftClip media = mediaList.get(i);
            if (TextUtils.equals(media.getClipId(), clipId)) {
                return media;
            }
        }
        return null;
    }

    public List<DraftClip> getClips() {
        return clipContainer.getMaterials();
    }

    public List<DraftSticker> getStickers() {
        return stickerContainer.getMaterials();
    }

    public void syncToStore(Draft draft) {
        // Pushes both lists, whichever one changed.
        syncRunnable.run();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Draft draft = (Draft) obj;
        // Two drafts are equal when their ids match, null included; hashCode follows the same id.
        return TextUtils.equals(draftId, draft.draftId);
    }

    @Override
    public int hashCode() {
        return this.draftId != null ? this.draftId.hashCode() : 0;
    }
}
