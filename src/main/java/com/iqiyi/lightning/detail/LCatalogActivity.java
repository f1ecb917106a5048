/*
 * Shows a book's volumes and chapters in an expandable list and marks the chapter the reader
 * stopped at. onCreate takes the book from a cache by the bookId extra and closes at once if it is
 * absent. Otherwise it copies the book's fields, hands the book to the presenter and builds the
 * list. The presenter reports back through showVolumes and updateReadChapter; the second rewrites
 * readChapter and relocates the marked position. Each onResume asks the presenter to reload data
 * for the book id.
 */
package com.iqiyi.lightning.detail;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.lightning.R;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.Volume;
import com.iqiyi.lightning.reader.CatalogAdapter;

import java.util.List;

public class LCatalogActivity extends AcgBaseCompatMvpActivity implements CatalogView {
    private String bookId;
    private TextView text_title;
    private ExpandableListView catalogList;
    private List<Volume> volumes;
    private CatalogAdapter catalogAdapter;
    private String bookName;
    private Chapter readChapter;
    private int memberRights;
    private boolean hasGeneralAuth;

    /**
     * Builds a new CatalogPresenter on every call instead of returning a stored one.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_catelog);
        // A missing bookId extra gives -1 as the cache key.
        BookEventModel.BookStore.Book book = BookUtil.getBookFromCache(getIntent().getLongExtra("bookId", -1));
        // With no cached book the activity finishes before any view is set up, so initView never
        // runs.
        if (book == null) {
            finish();
            return;
        }
        bookId = String.valueOf(book.bookId);
        volumes = book.volumeList;
        bookName = book.name;
        readChapter = book.readChapterInfo;
        memberRights = book.memberRights;
        // True only when the caller passed hasGeneralAuth and the user is logged in at this
        // moment.
        hasGeneralAuth = getIntent().getBooleanExtra("hasGeneralAuth", false) && UserInfoModule.isLogin();
        ((CatalogPresenter) mPresenter).setBook(book);
        initView();
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.tv_title);
        text_title.setText(bookName);
        catalogList = (ExpandableListView) findViewById(R.id.lv_catelog);
        catalogAdapter = new CatalogAdapter(this, Long.parseLong(bookId), volumes, memberRights, hasGeneralAuth);
        catalogList.setAdapter(catalogAdapter);
        // The id is the adapter's child id and goes straight to the presenter. Returning true
        // marks the click as handled.
        catalogList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            ((CatalogPresenter) mPresenter).onChapterClick(id);
            return true;
        });

        findViewById(R.id.fragment_mine_iv_back).setOnClickListener(view -> finish());
        locateReadChapter();
    }

    /**
     * Without a read chapter, the first volume is marked and expanded. Otherwise it scans each
     * volume whose id matches the read chapter's volume for the chapter id. For example, a match
     * at the third chapter of the second volume gives (1, 2) and expands group 1. When nothing
     * matches, both indexes stay 0.
     */
    private void locateReadChapter() {
        if (readChapter == null) {
            catalogAdapter.setReadPosition(0, 0);
            catalogList.expandGroup(0);
        } else {
            int volumeIndex = 0;
            int chapterIndex = 0;
            for (int i = 0; i < volumes.size(); i++) {
                Volume volume = volumes.get(i);
                if (readChapter.volumeId == volume.volumeId) {
                    List<Chapter> chapters = volume.chapters;
                    for (int j = 0; j < chapters.size(); j++) {
                        Chapter chapter = chapters.get(j);
                        if (chapter.chapterId == readChapter.chapterId) {
                            chapterIndex = j;
                            volumeIndex = i;
                            break;
                        }
                    }
                }
            }
            catalogAdapter.setReadPosition(volumeIndex, chapterIndex);
            catalogAdapter.notifyDataSetChanged();
            catalogList.expandGroup(volumeIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CatalogPresenter) mPresenter).loadData(bookId);
    }

    @Override
    public void showVolumes(List<Volume> data) {
        // Recomputed from the intent and the current login state on every call, so a login after
        // the screen opened applies to the new data.
        boolean hasCredentials = getIntent().getBooleanExtra("hasGeneralAuth", false) && UserInfoModule.isLogin();
        catalogAdapter.setHasGeneralAuth(hasCredentials);
        catalogAdapter.setData(data);
    }

    @Override
    public void updateReadChapter(AcgHistoryItemData itemData) {
        // Creates a blank read chapter when the cache had none. Empty ids in the history item
        // leave the current values unchanged, and the position is then located again.
        if (readChapter == null)
            readChapter = new Chapter();
        if (!TextUtils.isEmpty(itemData.volumeId))
            readChapter.volumeId = Long.valueOf(itemData.volumeId);
        if (!TextUtils.isEmpty(itemData.currentChapterId))
            readChapter.chapterId = Long.valueOf(itemData.currentChapterId);
        locateReadChapter();
    }

    public CatalogPresenter createPresenter() {
        return new CatalogPresenter(this);
    }
}
