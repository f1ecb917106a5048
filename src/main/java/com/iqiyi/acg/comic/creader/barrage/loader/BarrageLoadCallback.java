/*
 * Receives the outcome of a barrage load: the parsed list on success, or a bare failure signal.
 */
package com.iqiyi.acg.comic.creader.barrage.loader;

import com.iqiyi.dataloader.beans.comicbarrage.ComicBarrage;

import java.util.List;

public interface BarrageLoadCallback {

    void onSuccess(List<ComicBarrage> result);

    void onFail();
}
