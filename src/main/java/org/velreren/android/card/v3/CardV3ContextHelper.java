/*
 * Sets up the card framework and then the kz view library. initAtApplication writes block
 * managers, action finders, a video context, an HTTP client, a video manager factory and a layout
 * cache hook into static registries. Some of this happens at once and some is posted to the card
 * worker thread. initAndRegisterKzView gives the kz view manager an image loader backed by the
 * app's ImageLoader, then registers view builders under integer ids. Neither method returns
 * anything, so other code only sees their effects through those shared registries.
 */
package org.velreren.android.card.v3;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.qyplayercardview.block.PlayerCardBlockManager;
import com.velreren.kaizen.kzview.KzViewManager;
import com.velreren.kaizen.kzview.interfaces.IImageLoader;

import org.velreren.android.card.video.CardVideoFactory;
import org.velreren.android.card.video.ErrorCodeInfoFetcher;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.utils.CardVideoContext;
import org.velreren.basecard.v3.action.GlobalActionFinder;
import org.velreren.basecard.v3.layout.LayoutFetcher;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v4.kzviews.builders.KzCardButtonViewBuilder;
import org.velreren.basecard.v4.kzviews.builders.KzMarkViewBuilder;
import org.velreren.basecard.v4.kzviews.builders.KzMetaViewBuilder;
import org.velreren.basecard.v4.kzviews.builders.KzQiyiDraweeBuilder;
import org.velreren.basecard.v4.kzviews.builders.KzSpanClickableTextBuilder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.card.v3.block.MainBaseBlockManager;
import org.velreren.card.v3.block.MainBlockManager;
import org.velreren.card.v3.page.helper.CardPageLifecycleListener;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class CardV3ContextHelper {
    private static final String TAG = "CardV3ContextHelper";

    /**
     * main_base is registered synchronously, so it is in place when this method returns. The other
     * two block managers and the paopao notice are posted to the card worker handler, so they may
     * not be registered yet when this method returns.
     */
    public static void initAtApplication(final Application application) {
        BlockManager.getInstance().registerBlock("main_base", MainBaseBlockManager.get());
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                BlockManager.getInstance().registerBlock("mainclient", MainBlockManager.get());
                BlockManager.getInstance().registerBlock("playsdk", PlayerCardBlockManager.get());
                PaoPaoExBean paoPaoExBean = new PaoPaoExBean(2026);
                // the app registers no paopao module: without one the notice goes nowhere (a call on
                // the missing module would end this worker thread, which every card page posts to)
                ICommunication<PaoPaoExBean> paoPaoModule = ModuleManager.getInstance().getPaoPaoModule();
                if (paoPaoModule != null) {
                    paoPaoModule.sendDataToModule(paoPaoExBean);
                }
            }
        });
        CardContext.putConfig(new CardContextConfig(application));
        ScreenUtils.init(application);
        // Finders are keyed by type: 1 gets the base finder and GlobalActionFinder.PLAYER gets the
        // player finder.
        GlobalActionFinder.registerActionFinder(1, new CardV3BaseActionFinder());
        GlobalActionFinder.registerActionFinder(GlobalActionFinder.PLAYER, new CardV3PlayerActionFinder());
        CardContext.setCardVideoContext(new CardVideoContext());
        CardHttpRequest.setHttpClient(new CardHttpClientImpl());
        CardPageLifecycleListener.setCardVideoManagerBuilder(new CardVideoFactory());
        // This has to follow setCardVideoContext above; otherwise the fetcher would be set on
        // whatever video context was installed before.
        CardContext.getCardVideoContext().setErrorCodeInfoFetcher(new ErrorCodeInfoFetcher());

        LayoutLoader.init(application.getApplicationContext());
        // The hook is an anonymous class that captures application. It names the cached layout set
        // and reads that set's version from the app's manifest meta-data.
        LayoutFetcher.cacheLayout = new LayoutFetcher.ICacheLayout() {
            // An empty value means not read yet. Once a lookup stores any other value, including
            // null, the lookup is not repeated.
            private String cacheLayoutVersion = "";

            @Override
            public String getCacheLayoutName() {
                // pps_layout is returned only when the first check fails and the PPS check passes.
                // Every other package, including one that passes the first check, gets
                // base_layout.
                if (ApkInfoUtil.isQiyiPackage(application)) {
                    return "base_layout";
                } else if (ApkInfoUtil.isPpsPackage(application)) {
                    return "pps_layout";
                } else {
                    return "base_layout";
                }
            }

            @Override
            public String getCacheLayoutVersion() {
                // The meta-data key is the layout name, so most packages read the entry named
                // base_layout. A NameNotFoundException is printed and leaves the field empty, so
                // the next call tries again.
                try {
                    if ("".equals(cacheLayoutVersion)) {
                        cacheLayoutVersion = application.getPackageManager().
                                getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).
                                metaData.getString(getCacheLayoutName());
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return cacheLayoutVersion;
            }
        };
    }

    /**
     * The manager is initialised with its image loader before the debug flag is set and the
     * builders are registered. The flag is read from CardContext, so it reflects whatever config
     * was installed there before this call.
     */
    public static void initAndRegisterKzView(Context app) {
        //初始化kzView
        KzViewManager.getInstance().init(app, new IImageLoader() {
            @Override
            public void load(ImageView img, String url) {
                // ImageLoader.loadImage receives only the view, so the URL reaches it through the
                // view's tag, which replaces any earlier tag.
                img.setTag(url);
                ImageLoader.loadImage(img);
            }
        });
        KzViewManager.setIsDebug(CardContext.isDebug());
        //注册ViewBuilder
        KzViewManager.registerViewBuilder(10001, new KzMarkViewBuilder());
        KzViewManager.registerViewBuilder(10003, new KzQiyiDraweeBuilder());
        KzViewManager.registerViewBuilder(10002, new KzMetaViewBuilder());
        KzViewManager.registerViewBuilder(10004, new KzCardButtonViewBuilder());
        KzViewManager.registerViewBuilder(10006, new KzSpanClickableTextBuilder());
    }
}
