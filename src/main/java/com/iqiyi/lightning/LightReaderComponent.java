/*
 * Registers the reader module's activities for page statistics and handles string commands routed
 * through the March component framework. The four-argument onCall matches the command against a
 * fixed set. It starts reader initialization in the background, preloads a book, or opens the
 * detail, preview, reader or author-works screen. For each matched command it sends a SUCCESS
 * result to the caller id and returns true. Unmatched commands return false without sending any
 * result. The static helpers copy a bundle into an intent for their activity and start it.
 */
package com.iqiyi.lightning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.lightning.authorworks.LAuthorWorksListActivity;
import com.iqiyi.lightning.detail.LDetailActivity;
import com.iqiyi.lightning.kernel.BmReaderCore;
import com.iqiyi.lightning.kernel.BookHelper;
import com.iqiyi.lightning.preview.LightingPreviewActivity;
import com.iqiyi.lightning.reader.ReaderActivity;
import com.iqiyi.lightning.view.ChapterView;

import io.reactivex.schedulers.Schedulers;

public class LightReaderComponent implements IMarchComponent, ComponentHandler {
    static {
        // Runs once when the class is loaded, mapping each activity's simple class name to its
        // page key for pingback parameters.
        PingbackParams.appendRPageEntry(LightingPreviewActivity.class.getSimpleName(), "lvprev");
        PingbackParams.appendRPageEntry(LDetailActivity.class.getSimpleName(), PingbackParams.LBOOK);
        PingbackParams.appendRPageEntry(ReaderActivity.class.getSimpleName(), PingbackParams.L_READER);
        PingbackParams.appendRPageEntry(LAuthorWorksListActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
    }

    @Override
    public String getName() {
        return "COMIC_READER_COMPONENT";
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // This single-argument form handles nothing; commands are served only by the overload that
        // also receives a context, command and args.
        return false;
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String command, Bundle args) {
        if (TextUtils.equals("ACTION_INIT", command)) {
            // Initialization runs on an IO thread, and the success result below is sent without
            // waiting for it, so success here does not mean the reader is ready. The context must
            // be an Activity, or the cast throws on that thread.
            Schedulers.io().scheduleDirect(() -> LightningManager.initReader((Activity) context));
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.sendMarchResult(request.getCallerId(), result);
            return true;
        }

        if (TextUtils.equals("ACTION_PRELOAD", command)) {
            // If BookHelper has not been initialized, the preload is skipped but success is still
            // reported. The font size is converted from sp to pixels, and the column count comes
            // from the current line spacing.
            if (BookHelper.isInited()) {
                String bookId = args.getString("file");
                BmReaderCore.getInstance().preload(bookId, 0, DensityUtil.sp2px(context, BookHelper.getCurFontSize()),
                        ChapterView.getColumnCount(BookHelper.getCurLineSpace()), 2);
            }
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.sendMarchResult(request.getCallerId(), result);
            return true;
        }

        if (TextUtils.equals("ACTION_TO_DETAIL", command)) {
            Intent intent = new Intent(context, LDetailActivity.class);
            // The book id is copied from EXTRA_LBOOK_ID into bookId, and then every arg is added
            // as well.
            intent.putExtra("bookId", args.getString("EXTRA_LBOOK_ID"));
            intent.putExtras(args);
            context.startActivity(intent);
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.sendMarchResult(request.getCallerId(), result);
            return true;
        }

        if (TextUtils.equals(command, "ACTION_START_PREVIEW_PAGE")) {
            // These branches take the context and bundle from the request itself rather than from
            // the context and args parameters.
            toPreview(request.getContext(), request.getParams());
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.sendMarchResult(request.getCallerId(), result);
            return true;
        }

        if (TextUtils.equals(command, "ACTION_START_READER")) {
            toReadActivity(request.getContext(), request.getParams());
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.sendMarchResult(request.getCallerId(), result);
            return true;
        }

        if (TextUtils.equals(command, "ACTION_AUTHOR_WORKS")) {
            toAuthorWorks(request.getContext(), request.getParams());
            MarchResult result = new MarchResult(null, MarchResult.ResultType.SUCCESS);
            March.sendMarchResult(request.getCallerId(), result);
            return true;
        }
        return false;
    }

    public static void toPreview(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LightingPreviewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void toReadActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void toAuthorWorks(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LAuthorWorksListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
