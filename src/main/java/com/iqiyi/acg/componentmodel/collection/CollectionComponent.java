package com.iqiyi.acg.componentmodel.collection;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A collection page that a bookshelf hosts as its sub page. The host drives its edit mode and
 * selection, and hears the page's state through subscribe: state events (mAction ACTION_STATE,
 * mExtra one of the STATE_ codes) and selection events (mAction ACTION_SELECTION, mExtra the
 * selected count, mTotalCount the item count).
 */
public interface CollectionComponent {

    void scrollToTop();

    void toggleSelectAll();

    void cancelEdit();

    boolean onBackPressed();

    void deleteSelected();

    void onSelectAll();

    Disposable subscribe(Consumer<CollectionComponentEvent> consumer);

    class CollectionComponentEvent {
        public static final int ACTION_STATE = 0;
        public static final int ACTION_SELECTION = 1;

        public static final int STATE_NORMAL = 0;
        public static final int STATE_EDIT = 1;
        public static final int STATE_EMPTY = 2;

        public final int mAction;
        public final int mExtra;
        public final int mTotalCount;

        private CollectionComponentEvent(int action, int extra, int totalCount) {
            mAction = action;
            mExtra = extra;
            mTotalCount = totalCount;
        }

        public static CollectionComponentEvent empty() {
            return new CollectionComponentEvent(ACTION_STATE, STATE_EMPTY, 0);
        }

        public static CollectionComponentEvent normal() {
            return new CollectionComponentEvent(ACTION_STATE, STATE_NORMAL, 0);
        }

        public static CollectionComponentEvent selectAll() {
            return new CollectionComponentEvent(ACTION_STATE, STATE_EDIT, 0);
        }

        public static CollectionComponentEvent selection(int selectedCount, int totalCount) {
            return new CollectionComponentEvent(ACTION_SELECTION, selectedCount, totalCount);
        }
    }
}
