/*
 * Invisible entry point that turns an incoming intent into a screen and then finishes at once.
 * onCreate reads router_type and target from the extras or the URI query and calls launchMain
 * first, which starts the main screen or the splash. It then dispatches one of three ways: a JSON
 * router-step string, a serialized card action bean, or a plain target name with a parameter
 * bundle. getParam and getRouteBundle decide where each value is read from.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.androidroutermap.RouterStep;
import com.iqiyi.acg.androidroutermap.RouterStepCallback;
import com.iqiyi.acg.androidroutermap.RouterStepRunner;
import com.iqiyi.acg.androidroutermap.plugin.target.ClassifyTarget;
import com.iqiyi.acg.androidroutermap.plugin.target.ComicDetailTarget;
import com.iqiyi.acg.androidroutermap.plugin.target.ComicReaderTarget;
import com.iqiyi.acg.androidroutermap.plugin.target.MainTarget;
import com.iqiyi.acg.androidroutermap.plugin.target.NovelDetailTarget;
import com.iqiyi.acg.androidroutermap.plugin.target.RankTarget;
import com.iqiyi.acg.androidroutermap.plugin.target.TaskCenterTarget;
import com.iqiyi.acg.biz.cartoon.navigation.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.biz.cartoon.statistics.StatisticsHelper;
import com.iqiyi.acg.init.AppInitializer;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.ActivityRouter;
import com.iqiyi.acg.runtime.baseutils.JsonHolder;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.config.AppConfig;
import com.iqiyi.acg.runtime.skin.SkinManager;

import java.util.Set;

public class TriggerActivity extends Activity {
    private String mType;
    private String mTarget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either value may be null or empty; TextUtils.equals handles null, and an unknown or
        // empty type falls to routeDefault.
        mType = getParam("router_type");
        mTarget = getParam("target");
        launchMain();
        if (TextUtils.equals(mType, "new_touter")) {
            routePlugin();
        } else if (TextUtils.equals(mType, "type_card_action")) {
            handleCardAction();
        } else {
            routeDefault();
        }
        // finish runs after every branch, so this activity never stays open; the screens it
        // requested are started before it closes.
        finish();
    }

    private void routePlugin() {
        String params = getParam("params");
        LogUtils.d("TriggerActivity", "PluginRouter = " + params);
        routeNewRouter(params);
    }

    private void handleCardAction() {
        ClickEventBean bean = getCardActionBean();
        // bean is null when the intent carries no params_card_action extra, and it is passed on as
        // is.
        ActionManager.getInstance().execRouter(this, bean);
    }

    private void routeDefault() {
        Bundle bundle = getRouteBundle();
        // The s1 source value is stored for statistics before navigation.
        if (bundle.containsKey("s1")) {
            StatisticsHelper.saveSourceParam(bundle.getString("s1"));
        }
        // ComicNavigator receives the target name, which may be empty or null, along with the
        // bundle from getRouteBundle.
        ComicNavigator.navigate(this, mTarget, bundle);
    }

    private void routeNewRouter(String jsonParam) {
        // The runner is given the JSON text. parseStep turns each step string into a RouterStep
        // with Gson. onRoute maps the step to a router target name plus a bundle, returning false
        // and opening nothing when no branch matches.
        new RouterStepRunner(new RouterStepCallback() {
            @Override
            public RouterStep parseStep(String s) {
                return JsonHolder.GSON.fromJson(s, RouterStep.class);
            }

            @Override
            public boolean onRoute(RouterStep step) {
                boolean isRoute = false;
                String target = null;
                Bundle bundle = new Bundle();
                // Main-screen tabs: the bookshelf, community and mine substeps pick their tab, and
                // any other substep, or none, opens the home page.
                if (step.getTarget().equals(new MainTarget().getTarget())) {
                    if (step.getSubStep() != null) {
                        String subStepTarget = step.getSubStep().getTarget();
                        if (subStepTarget.equals(new MainTarget.BookshelfTarget().getTarget())) {
                            target = "bookshelf_collect";
                        } else if (subStepTarget.equals(new MainTarget.CommunityTarget().getTarget())) {
                            target = "community";
                        } else if (subStepTarget.equals(new MainTarget.MineTarget().getTarget())) {
                            target = "mine";
                        } else {
                            target = "home_page";
                        }
                    } else {
                        target = "home_page";
                    }
                }
                //小说详情页
                else if (step.getTarget().equals(new NovelDetailTarget().getTarget())) {
                    // The id is read from extras as a String; a missing key puts null into the
                    // bundle.
                    bundle.putString("bookId", (String) step.getExtras().get("key_qipu_id"));
                    target = "novel_detail";
                }
                //排行榜页面
                else if (step.getTarget().equals(new RankTarget().getTarget())) {
                    // Both branches open merge_rank; the substep only chooses the action value,
                    // "5", "3" or the default "0".
                    if (step.getSubStep() != null) {
                        target = "merge_rank";
                        RouterStep subStep = step.getSubStep();
                        if (subStep.getTarget().equals(new RankTarget.TypeFiveTarget().getTarget())) {
                            bundle.putString("action", "5");
                        } else if (subStep.getTarget().equals(new RankTarget.TypeThreeTarget().getTarget())) {
                            bundle.putString("action", "3");
                        } else {
                            bundle.putString("action", "0");
                        }
                    } else {
                        target = "merge_rank";
                        bundle.putString("action", "0");
                    }
                }
                //分类详情页
                else if (step.getTarget().equals(new ClassifyTarget().getTarget())) {
                    if (step.getSubStep() != null) {
                        if (step.getSubStep().getTarget().equals(new ClassifyTarget.LightClassifyTarget().getTarget())) {
                            target = "light_classify";
                        } else if (step.getSubStep().getTarget().equals(new ClassifyTarget.AnimeClassifyTarget().getTarget())) {
                            target = "classify_anime";
                        } else {
                            target = "classify_detail";
                        }
                    } else {
                        target = "classify_detail";
                    }
                }
                //漫画详情页
                else if (step.getTarget().equals(new ComicDetailTarget().getTarget())) {
                    bundle.putString("EXTRA_COMIC_ID", (String) step.getExtras().get("key_qipu_id"));
                    target = "comic_detail";
                }
                //漫画阅读
                else if (step.getTarget().equals(new ComicReaderTarget().getTarget())) {
                    String qipuId = (String) step.getExtras().get("key_qipu_id");
                    String chapterId = (String) step.getExtras().get("key_chapter_id");
                    String order = (String) step.getExtras().get("key_page_order");
                    // Page order falls back to 1 when key_page_order is absent or not an integer,
                    // since Integer.parseInt throws NumberFormatException for both null and
                    // non-numeric text.
                    int pageOrder = 1;
                    try {
                        pageOrder = Integer.parseInt(order);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("EXTRA_COMIC_ID", qipuId);
                    bundle.putString("EXTRA_EPISODE_ID", chapterId);
                    bundle.putInt("EXTRA_PAGE_ORDER", pageOrder);
                    target = "comic_reader";
                }
                //任务中心
                else if (step.getTarget().equals(new TaskCenterTarget().getTarget())) {
                    target = "task_center";
                }
                // The return value tells the runner whether this step was handled.
                if (target == null) {
                    isRoute = false;
                } else {
                    isRoute = true;
                    ActivityRouter.open(TriggerActivity.this, target, bundle);
                }

                return isRoute;
            }
        }).route(jsonParam);
    }

    private Bundle getRouteBundle() {
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            // A URI query takes precedence: every query parameter is copied as a string, and
            // intent extras are used only when there is no query.
            if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQuery())) {
                Uri uri = getIntent().getData();
                Set<String> parameterKeys = uri.getQueryParameterNames();
                for (String parameterKey : parameterKeys) {
                    bundle.putString(parameterKey, uri.getQueryParameter(parameterKey));
                }
            } else if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }
        }
        return bundle;
    }

    private String getParam(String paramKey) {
        // Returns the empty string when there is no intent or neither source applies. It can
        // return null when the extra under the key is not a String, or when the key is absent from
        // the URI query.
        String param = "";
        Intent intent = getIntent();
        if (intent == null) {
            return param;
        }
        // Extras win only when they contain this key; otherwise the URI query is consulted.
        if (intent.getExtras() != null && intent.getExtras().containsKey(paramKey)) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey(paramKey)) {
                param = bundle.getString(paramKey);
            }
        } else if (intent.getData() != null) {
            param = intent.getData().getQueryParameter(paramKey);
        }
        return param;
    }

    private ClickEventBean getCardActionBean() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("params_card_action")) {
            return null;
        }
        return (ClickEventBean) intent.getExtras().getSerializable("params_card_action");
    }

    private void launchMain() {
        Intent intent = new Intent(this, ComicsMainActivity.class);
        // On a cold start with no router type and an empty target or "main", only the splash is
        // started. A cold start with a route instead initialises the skin, home operation data and
        // app setup before main opens.
        if (AppConfig.isColdStart) {
            if (TextUtils.isEmpty(mType) && (TextUtils.isEmpty(mTarget) || "main".equals(mTarget))) {
                launchSplash();
                return;
            } else {
                SkinManager.getInstance().initSkin();
                March.obtainAction("ComicHomeComponent", AppConfig.mAppContext, "actionInitOperationData").build().run();
                AppInitializer.getInstance().init();
                // An empty extras bundle is attached only on this cold-start path.
                intent.putExtras(new Bundle());
            }
        }
        startActivity(intent);
    }

    private void launchSplash() {
        Intent intent = new Intent(this, ComicSplashActivity.class);
        startActivity(intent);
    }
}
