/*
 * Fetches one episode from the server with a blocking Retrofit execute call, so getData must run
 * off the main thread. getData asks for a single episode starting at episodeId. It accepts the
 * result only if the first returned episode has that id, and stamps the episode with the time the
 * request started. getCompleteEpisodesFromNet returns null, with a warning through doLog, when the
 * network is down, the call throws, the body is missing, the code isn't "A00001" or the episode
 * list is empty. The common request parameters come from the presenter base class.
 */
package com.iqiyi.acg.comic.creader.loader.datahandler.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.creader.loader.datahandler.ICReaderDataHandler;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.monitor.DiscontinueMonitor;
import com.iqiyi.dataloader.apis.ApiCartoonServer;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class CReaderDataServerHandler extends AcgBaseMvpModulePresenter implements ICReaderDataHandler {

    private ApiCartoonServer mApiCartoonServer;

    @Override
    public void setData(String comicId, String episodeId, EpisodeItem episodeItem) {
        // 不处理
    }

    public CReaderDataServerHandler(ApiCartoonServer apiCartoonServer) {
        // The presenter base is given the app context and initialised here, since
        // getCommonRequestParam used by each request comes from it.
        super(AppConstants.mAppContext, PingbackParams.UNDEFINE_RPAGE, "");
        onInit(null);
        this.mApiCartoonServer = apiCartoonServer;
    }

    @Nullable
    @Override
    public synchronized EpisodeItem getData(@NonNull String comicId, @NonNull String episodeId) {
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId)) {
            return null;
        }
        // Taken before the network call, so mRequestTime marks when the request began, not when
        // the reply arrived.
        long requestTime = System.currentTimeMillis();
        List<EpisodeItem> episodeItemList = getCompleteEpisodesFromNet(comicId, episodeId);
        if (CollectionUtils.isNullOrEmpty(episodeItemList)) {
            return null;
        }
        // A reply whose first episode isn't the one asked for is treated as a miss.
        if (!TextUtils.equals(episodeId, episodeItemList.get(0).episodeId)) {
            return null;
        }
        EpisodeItem item = episodeItemList.get(0);
        item.mRequestTime = requestTime;
        return item;
    }

    private List<EpisodeItem> getCompleteEpisodesFromNet(String comicId, String episodeId) {
        // Bails out before building the request, so no blocking call is made without a network.
        if (!NetUtils.isNetworkAvailable(AppConstants.mAppContext)) {
            logw("=>getData", "fail(Network Unavailable) ",
                    "comicId ="+comicId, "episodeId = "+episodeId, "size = 1");
            return null;
        }
        // Elapsed nanoseconds are divided by 1,000,000 for milliseconds in the trace logs, e.g.
        // 250,000,000 ns logs as 250.
        long startTime = System.nanoTime();
        Map<String, String> map = getCommonRequestParam(AppConstants.mAppContext);
        map.put("comicId", comicId);
        map.put("episodeId", episodeId);
        map.put("order", "2");
        // size "1" limits the reply to a single episode, matching the "size = 1" in every log
        // line.
        map.put("size", "1");
        Response<CartoonServerBean<CatalogBatchReadBean>> response = null;
        Throwable throwable = null;
        try {
            // Any exception from execute is caught and kept, so the failure branch below can log
            // its message instead of propagating it.
            response = mApiCartoonServer.getCompleteEpisodes(map).execute();
        } catch (Exception e) {
            throwable = e;
            e.printStackTrace();
        }
        logv("CReaderTrace", "connect time = " +
                ((System.nanoTime() - startTime)/1000000));
        if (response == null || response.body() == null) {
            String msg;
            if (throwable!=null) {
                msg = "exception = "+throwable.getMessage();
            } else {
                msg = "exception = null";
            }
            String responseMsg;
            if (response == null) {
                responseMsg = "response  = null";
            } else if (response.body() == null) {
                responseMsg = "responseBody = null";
            } else {
                responseMsg = null;
            }
            logw("=>getData", "fail(http) : ",
                    "comicId ="+comicId, "episodeId = "+episodeId, "size = 1",
                    "message = "+msg, "responseMsg = "+responseMsg);
            return null;
        }
        // Runs before the success-code check, so the discontinue monitor also sees failure codes
        // and messages from the server.
        DiscontinueMonitor.getInstance().updateDiscontinueStatue(comicId, response.body().code, response.body().msg);

        CartoonServerBean<CatalogBatchReadBean> bean = response.body();
        // "A00001" is the only code accepted as success; anything else, or a reply with no
        // episodes, is logged with the whole bean and gives null.
        if (bean == null || !"A00001".equals(bean.code) || bean.data == null
                || CollectionUtils.isNullOrEmpty(bean.data.episodes)) {
            String responseMsg;
            if (bean == null) {
                responseMsg = "bean = null";
            } else {
                responseMsg = "bean = "+bean;
            }
            logw("=>getData", "fail(response.body()) : ",
                    "comicId ="+comicId, "episodeId = "+episodeId, "size = 1",
                    "responseMsg = "+responseMsg);
            return null;
        }
        List<EpisodeItem> episodeItems = CollectionUtils.map(bean.data.episodes, episodeNBean ->
                DataTypeConverter.Catalog.convertCompleteEpisodeNBeanToModel(comicId, episodeNBean));
        if (!CollectionUtils.isNullOrEmpty(episodeItems)) {
            logv("=>getData", "success(saveToDB) : ",
                    "comicId ="+comicId, "episodeId = "+episodeId, "size = 1",
                    " episodeItems = "+ episodeItems);
            logv("CReaderTrace", "success time = " +
                    ((System.nanoTime() - startTime)/1000000));
            return episodeItems;
        }
        logw("=>getData", "fail(convert) :  ",
                "comicId ="+comicId, "episodeId = "+episodeId, "size = 1",
                "episodeItems = "+ episodeItems);
        return null;
    }


    private void logv(String...parama) {
        doLog(false, parama);
    }

    private void logw(String...parama) {
        doLog(true, parama);
    }

    private static final String TAG = "CReaderDataServerHandler";
    /**
     * The first argument is a header and each further one goes on its own indented line inside
     * braces. For example ("=>getData", "a", "b") logs "=>getData{\n     a\n     b\n}  \n".
     * isError picks warning over debug level, and a null or empty argument list logs nothing.
     */
    private void doLog(boolean isError, String...parama) {
        if (parama != null && parama.length > 0) {
            if (parama.length > 1) {
                StringBuilder text = new StringBuilder(parama[0]);
                text.append("{");
                for (int i = 1, length = parama.length; i<length; i++) {
                    text.append("\n     ").append(parama[i]);
                }
                text.append("\n}");
                if(isError){
                    AcgComicLogger.w(TAG, text.toString() + "  \n");
                }else{
                    AcgComicLogger.d(TAG, text.toString() + "  \n");
                }
            } else if (isError){
                AcgComicLogger.w(TAG,  parama[0]+ "  \n");
            } else {
                AcgComicLogger.d(TAG,  parama[0]+ "  \n");
            }
        }


    }
}
