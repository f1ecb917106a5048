/*
 * DraftMaterialContainer keeps an ordered list of one material type, loaded from an SPSync by
 * init, and publishes the whole list through a BehaviorSubject, so a new subscriber gets the
 * latest list first. Each change edits the list, tells DraftSync about dropped items and saves the
 * live list, then emits. init can run again to reload from a sync, as Draft does after a restore.
 * destroy completes the subject, disposes the subscriptions and empties the list without any
 * DraftSync callback.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.capture.editorsaver.SPSync;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DraftMaterialContainer<Material extends DraftMaterial> {
    private final String mDraftId;
    private volatile boolean INITED = false;

    private final BehaviorSubject<List<Material>> MATERIAL_OB  = BehaviorSubject.create();
    private final CompositeDisposable MATERIAL_DIS = new CompositeDisposable();

    private final List<Material> mMaterials = new CopyOnWriteArrayList<>();
    private DraftSync<Material> mDraftSync;

    DraftMaterialContainer(String draftId, DraftSync<Material> draftSync, SPSync<Material> spSync) {
        mDraftSync = draftSync;
        mDraftId = draftId;
        init(spSync);
    }

    private void notifyMaterialObs() {
       try {
           // The emitted object is the live list, not a copy, so observers see later changes;
           // exceptions thrown by onNext are printed and swallowed.
           MATERIAL_OB.onNext(mMaterials);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    public List<Material> getMaterials() {
        // A copy, so callers can iterate or edit it without touching the container.
        return new ArrayList<>(mMaterials);
    }

    public void subscribeMaterial(Observer<List<Material>> observer) {
        if (observer == null) {
            return;
        }
        // Work is subscribed on the io scheduler and delivered on the Android main thread; each
        // disposable goes into MATERIAL_DIS so destroy can cancel it. A null observer is ignored.
        MATERIAL_OB
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        MATERIAL_DIS.add(disposable);
                    }
                })
                .subscribe(observer);
    }

    public boolean containMaterial(Material material) {
        if (material == null) {
            return false;
        }

        synchronized (mMaterials) {
            // indexOf uses the material's equals: id and duration for clips, id alone for
            // stickers.
            if (mMaterials.indexOf(material) != -1) {
                return true;
            }
        }
        return false;
    }
    
    public void addMaterial(Material material) {
        if (material == null) {
            return;
        }
        addMaterial(material, mMaterials.size());
    }

    public void removeMaterial(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from get.
        Material material = mMaterials.get(index);
        removeMaterial(material);
    }

    public void removeMaterial(Material material) {
        if (material == null) {
            return;
        }

        // Only the first equal element is removed, and callbacks run only if one was found;
        // observers hear before DraftSync does, the reverse of addMaterial.
        if (mMaterials.remove(material)) {
            notifyMaterialObs();
            synchronized (mMaterials) {
                mDraftSync.removeMaterial(material, true);
                mDraftSync.saveMaterials(mMaterials);
            }
        }
    }

    public void addMaterial(Material material, int position) {
        synchronized (mMaterials) {
            // position must lie in 0..size, or add throws IndexOutOfBoundsException.
            mMaterials.add(position, material);
            mDraftSync.saveMaterials(mMaterials);
        }
        notifyMaterialObs();
    }

    public boolean updateMaterial(Material material, DraftMaterial.MaterialMerger merger) {
        if (material == null) {
            return false;
        }

        synchronized (mMaterials) {
            int index = mMaterials.indexOf(material);
            if (index != -1) {
                Material target = mMaterials.get(index);
                // The stored element is merged in place, not replaced, so it keeps fields the
                // merge does not copy; only the first equal element is touched.
                target.update(material, merger);
                notifyMaterialObs();
                mDraftSync.saveMaterials(mMaterials);
                return true;
            }
        }
        return false;
    }

    public void setMaterials(List<Material> materials) {
        setMaterials(materials, true);
    }

    // with check set, an equal list leaves the materials untouched;
    public void setMaterials(List<Material> materials, boolean check) {
        boolean emitEvent;
        synchronized (mMaterials) {
            // List equality needs the same size and pairwise equal elements in order; a null
            // argument never equals, so it clears the list.
            if (check && mMaterials.equals(materials)) {
                emitEvent = false;
            } else {
                emitEvent = true;

                List<Material> snapshot = new ArrayList<>(mMaterials);
                mMaterials.clear();
                if (!CollectionUtils.isEmpty(materials)) {
                    mMaterials.addAll(materials);
                }

                // Whatever was there before and is no longer there is dropped. For example, old
                // [a, b, c] and new [b, d] send [a, c] to removeMaterials.
                snapshot.removeAll(mMaterials);
                mDraftSync.removeMaterials(snapshot);
                mDraftSync.saveMaterials(mMaterials);
            }
        }

        if (emitEvent) {
            notifyMaterialObs();
        }
    }

    public void clear() {
        // The copy is made before clearing so the dropped items can still be handed over. The
        // order is save the empty list, then removal, then emit.
        List<Material> temp = new ArrayList<>(mMaterials);
        // clear & refresh;
        synchronized (mMaterials) {
            mMaterials.clear();
            mDraftSync.saveMaterials(mMaterials);
        }
        mDraftSync.removeMaterials(temp);
        notifyMaterialObs();
    }

    public void destroy() {
        try {
            MATERIAL_OB.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MATERIAL_DIS.clear();
        MATERIAL_DIS.dispose();
        synchronized (mMaterials) {
            mMaterials.clear();
        }
    }

    void init(SPSync<Material> sync) {
        // The list is replaced by whatever the sync returns, and a null or empty result leaves it
        // empty. No DraftSync callback runs, so nothing is saved or removed.
        List<Material> dbClips = sync.getMaterials(mDraftId);
        synchronized (mMaterials) {
            mMaterials.clear();
            if (!CollectionUtils.isEmpty(dbClips)) {
                mMaterials.addAll(dbClips);
            }
        }
        notifyMaterialObs();
    }
}
