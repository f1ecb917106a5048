/*
 * Routes cross-module March calls for the collection feature: onCall matches the action string
 * against the constants near the bottom, reads its argument from the request params or the data
 * bundle, and hands the work to CollectionManager, the comic DAO, an activity or a dialog. Every
 * matched branch answers the caller through March.deliverResult keyed by the caller id and then
 * returns true. Most branches answer right away, the remove branch answers from its helper, and
 * the count branch answers from the callback it passes to loadCollection. An unmatched action
 * returns false. Adds, deletes and removes that succeed also post an EventBus ValueHolder.
 */
package com.iqiyi.acg.collectioncomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.collectioncomponent.bookshelf.BookShelfActivity;
import com.iqiyi.acg.collectioncomponent.bookshelf.CollectionFragment;
import com.iqiyi.acg.collectioncomponent.bookshelf.FollowWrapperFragment;
import com.iqiyi.acg.collectioncomponent.bookshelf.list.BookshelfListFragment;
import com.iqiyi.acg.collectioncomponent.combinelist.CombineListActivity;
import com.iqiyi.acg.collectioncomponent.combinelist.CombineListFragment;
import com.iqiyi.acg.collectioncomponent.dialog.WithdrawDialog;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionComponent implements ComponentHandler {

    // register the rpage names used by pingbacks for the pages of this component
    static {
        RPageRegistry.registerRPage(BookShelfActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(FollowWrapperFragment.class.getSimpleName(), RPageRegistry.bookshelfCollect);
        RPageRegistry.registerRPage(CollectionFragment.class.getSimpleName(), RPageRegistry.bookshelfCollect);
        RPageRegistry.registerRPage(BookshelfListFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(CombineListFragment.class.getSimpleName(), "");
    }

    /**
     * Fixed component name and version reported through the ComponentHandler interface.
     */
    @Override
    public String getName() {
        return "AcgCollectionComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /**
     * This overload handles no action: it returns false whatever the request holds.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    /**
     * Compares action with each constant in turn using TextUtils.equals, which tolerates a null
     * action; no branch then matches and false is returned. Most branches read their argument from
     * request.getParams() under EXTRA, while the remove-update, bookshelf and withdraw branches
     * read from the separate data bundle.
     */
    @Override
    public boolean onCall(final MarchRequest request, Context context, String action, Bundle data) {
        if (TextUtils.equals(action, ACTION_FRAGMENT)) {
            // A new fragment instance is created on each call and returned as the result value.
            final CollectionFragment collectionFragment = new CollectionFragment();
            March.deliverResult(request.getCallerId(), new MarchResult(collectionFragment, MarchResult.ResultType.SUCCESS));
            return true;

        } else if (TextUtils.equals(action, ACTION_ADD)) {
            // The argument must be an AcgCollectionItemData serialized under EXTRA. The boolean
            // outcome becomes both the result value and the choice between SUCCESS and FAIL.
            boolean success = addCollection((AcgCollectionItemData) request.getParams().getSerializable(EXTRA));
            March.deliverResult(request.getCallerId(),
                    new MarchResult(success, success ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
            return true;

        } else if (TextUtils.equals(action, ACTION_QUERY_ALL)) {
            List<ComicCollectOperationDBean> data1 = queryCollections(request.getParams().getString(EXTRA));
            March.deliverResult(request.getCallerId(),
                    new MarchResult(data1, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_DELETE)) {
            boolean success = deleteCollection(request.getParams().getString(EXTRA));
            March.deliverResult(request.getCallerId(),
                    new MarchResult(success, success ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
            return true;
        } else if (TextUtils.equals(action, ACTION_REMOVE)) {
            // No result is delivered here because removeCollections delivers it itself, for both
            // outcomes.
            removeCollections(request.getCallerId(), request.getParams().getStringArrayList(EXTRA));
            return true;
        } else if (TextUtils.equals(action, ACTION_CLEAR_UPDATES)) {
            // clearUpdates only schedules the DAO work on the io scheduler, so SUCCESS reaches the
            // caller without waiting for the flags to be cleared.
            clearUpdates();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_REMOVE_UPDATE)) {
            // The id comes from data rather than request.getParams(). An empty id is ignored, yet
            // SUCCESS is still delivered.
            removeUpdate(data.getString(EXTRA));
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_CLEAR)) {
            // As with clearUpdates, the deletion runs later on an io thread, so SUCCESS does not
            // mean the rows are already gone.
            clearCollections();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_UPDATE)) {
            refreshCollections();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_QUERY)) {
            // An empty aid answers false without asking CollectionManager.
            boolean exists = hasCollection(request.getParams().getString(EXTRA));
            March.deliverResult(request.getCallerId(), new MarchResult(exists, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, INIT_ON_USER_CHANGE)) {
            reloadOnUserChange();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, INIT)) {
            // Passes no callback, so SUCCESS is delivered without waiting on any load result.
            CollectionManager.getInstance().loadCollection(null);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, UPDATE_OPTIME)) {
            // Passes the whole params bundle. A missing bundle or a missing EXTRA_COMIC_ID key
            // makes this a no-op, but SUCCESS is still delivered.
            updateOptime(request.getParams());
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, MY_BOOKSHELF)) {
            openBookShelf(context, data);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_COLLECTION_COUNT)) {
            // The result is delivered from the load callback: it is the list size, or 0 when the
            // callback receives null. For example, three loaded beans give a result of 3.
            CollectionManager.getInstance().loadCollection(
                    collectListBeans -> {
                        March.deliverResult(request.getCallerId(),
                                new MarchResult(collectListBeans == null ? 0 : collectListBeans.size(), MarchResult.ResultType.SUCCESS));
                    }
            );
            return true;
        } else if (TextUtils.equals(action, ACTION_COMBINE_LIST)) {
            Intent intent = new Intent();
            // ext_type is copied before validation; getInt gives 0 if the key is absent.
            intent.putExtra("ext_type", request.getParams().getInt("ext_type"));
            // channelId is checked first, then kingKongId. A missing key only shows a toast naming
            // it and starts no activity, yet SUCCESS is still delivered below.
            if (!request.getParams().containsKey("ext_channelId")) {
                ToastHelper.showToast(context, "channelId 为必传字段");
            } else if (!request.getParams().containsKey("ext_kingKongId")) {
                ToastHelper.showToast(context, "kingKongId 为必传字段");
            } else {
                intent.putExtra("ext_channelId", request.getParams().getString("ext_channelId"));
                intent.putExtra("ext_kingKongId", request.getParams().getString("ext_kingKongId"));
                // ext_kingKongIds is not validated; if it is absent, null is put.
                intent.putExtra("ext_kingKongIds", request.getParams().getStringArrayList("ext_kingKongIds"));
                intent.setClassName(context, CombineListActivity.class.getName());
                context.startActivity(intent);
            }
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, ACTION_DIALOG_WITHDRAW)) {
            // SUCCESS is delivered before any dialog is shown, and whether or not the context can
            // host one.
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                // Looking up the tag first keeps a second WithdrawDialog from being shown over one
                // already present under that tag.
                WithdrawDialog dialogFragment = (WithdrawDialog) fragmentActivity.getSupportFragmentManager().findFragmentByTag("WithdrawDialog");
                if (dialogFragment == null) {
                    WithdrawDialog.newInstance(data.getString("content_withdraw")).show(fragmentActivity.getSupportFragmentManager(), "WithdrawDialog");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * On success the manager reloads with no callback and event 48 is posted. On failure neither
     * happens and false is returned.
     */
    private boolean deleteCollection(String item) {
        boolean success = CollectionManager.getInstance().deleteCollection(item);
        if (success) {
            CollectionManager.getInstance().loadCollection(null);
            EventBus.getDefault().post(new ValueHolder(48));
        }
        return success;
    }

    private void refreshCollections() {
        CollectionManager.getInstance().syncLocalHistory();
    }

    /**
     * An empty or null readTime is replaced with "0" before the DAO query.
     */
    private List<ComicCollectOperationDBean> queryCollections(String readTime) {
        readTime = TextUtils.isEmpty(readTime) ? "0" : readTime;
        return CartoonDatabaseManager.getInstance().getComicDao().queryCollections(readTime);
    }

    private void reloadOnUserChange() {
        CollectionManager.getInstance().refreshPresenter();
    }

    private boolean hasCollection(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return false;
        }
        return CollectionManager.getInstance().isCollected(aid);
    }

    /**
     * A null context returns before any intent is built. Any data bundle is copied in as extras.
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context, so the flag is set only in that case.
     */
    private void openBookShelf(Context context, Bundle data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BookShelfActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    private void clearUpdates() {
        Schedulers.io().scheduleDirect(() -> CartoonDatabaseManager.getInstance().getComicDao().clearUpdateFlags());
    }

    private void updateOptime(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("EXTRA_COMIC_ID")) {
            return;
        }
        String comicId = bundle.getString("EXTRA_COMIC_ID");
        CollectionManager.getInstance().refreshOptime(comicId);
    }

    /**
     * Action keys matched by onCall. EXTRA is the bundle key under which most actions read their
     * single argument.
     */
    private static final String ACTION_FRAGMENT = "ACTION_FRAGMENT";
    private static final String ACTION_ADD = "ACTION_ADD";
    private static final String ACTION_QUERY_ALL = "ACTION_QUERY_ALL";
    private static final String ACTION_DELETE = "ACTION_DELETE";
    private static final String ACTION_REMOVE = "ACTION_REMOVE";
    private static final String ACTION_REMOVE_UPDATE = "ACTION_REMOVE_UPDATE";
    private static final String ACTION_CLEAR_UPDATES = "ACTION_CLEAR_UPDATES";
    private static final String ACTION_CLEAR = "ACTION_CLEAR";
    private static final String ACTION_UPDATE = "ACTION_UPDATE";
    private static final String ACTION_QUERY = "ACTION_QUERY";
    private static final String INIT_ON_USER_CHANGE = "init_on_user_change";

    private static final String UPDATE_OPTIME = "update_optime";
    private static final String INIT = "init";
    private static final String EXTRA = "extra";

    private static final String MY_BOOKSHELF = "my_bookshelf";

    private static final String ACTION_COLLECTION_COUNT = "collection_count";

    private static final String ACTION_COMBINE_LIST = "combine_list";
    private static final String ACTION_DIALOG_WITHDRAW = "dialog_withdraw";


    /**
     * Mirrors deleteCollection: on success it reloads the manager and posts event 47 instead of
     * 48.
     */
    private boolean addCollection(AcgCollectionItemData data) {
        boolean success = CollectionManager.getInstance().addCollection(data);
        if (success) {
            CollectionManager.getInstance().loadCollection(null);
            EventBus.getDefault().post(new ValueHolder(47));
        }
        return success;
    }

    /**
     * Unlike deleteCollection, a successful bulk removal posts event 48 without reloading
     * CollectionManager.
     */
    private void removeCollections(long callerId, List<String> collections) {
        boolean success = CollectionManager.getInstance().removeCollections(collections);
        if (success) {
            EventBus.getDefault().post(new ValueHolder(48));
        }
        March.deliverResult(callerId, new MarchResult(success, success ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
    }

    private void clearCollections() {
        Schedulers.io().scheduleDirect(() -> CartoonDatabaseManager.getInstance().getComicDao().deleteAllCollections());
    }

    private void removeUpdate(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CollectionManager.getInstance().clearUpdateFlag(id);
    }
}
