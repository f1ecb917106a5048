/*
 * Turns card clicks and incoming link intents into navigation. A card click arrives as a
 * ClickEventBean whose eventType selects an ActionHandler registered in initArray. That handler
 * then routes with either a Context or a View. A link intent enters through executeRouterFromLink,
 * which reads router_type and target from the intent and takes one of four paths: a numeric target
 * turned into a ClickEventBean, a card action carried in the extras, a JSON plugin route resolved
 * by StepResolver into a Router target, or a plain Router call with the intent's parameters. One
 * shared instance is reached through getInstance, and it also holds a link intent set on it until
 * a link is routed.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.androidroutermap.RouterHandler;
import com.iqiyi.acg.androidroutermap.RouterStep;
import com.iqiyi.acg.androidroutermap.StepResolver;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$Classify;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$CDetail;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$CReader;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$Main;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$LnDetail;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$Rank;
import com.iqiyi.acg.androidroutermap.bd.BDTargetConstants$Task;
import com.iqiyi.acg.comichome.playaction.VideoPlayClickAction;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.card.base.CHBaseCardManager;
import org.velreren.basecore.utils.StringUtils;

public class ActionManager extends CHBaseCardManager<ActionHandler> {
    /**
     * Set by setLinkIntent and cleared at the end of executeRouterFromLink, except when that
     * method returns early.
     */
    private Intent mLinkIntent;

    /**
     * Marked volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile ActionManager mActionManager = null;

    /**
     * Returns the ClickEventBean stored as a Serializable under params_card_action, or null when
     * the intent, its extras or that key is missing.
     */
    private ClickEventBean getClickEventFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        } else if ((intent.getExtras() != null) && intent.getExtras().containsKey("params_card_action")) {
            return (ClickEventBean) (intent.getExtras()).getSerializable("params_card_action");
        }
        return null;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both passed the first from each creating an instance.
     */
    public static ActionManager getInstance() {
        if (mActionManager == null) {
            synchronized (ActionManager.class) {
                if (mActionManager == null) {
                    mActionManager = new ActionManager();
                }
            }
        }
        return mActionManager;
    }

    private void registerAction(ActionHandler actionHandler) {
        // Stores the handler in the base class's array, keyed by the handler's own getActionId
        // value.
        mSparseArray.put(actionHandler.getActionId(), actionHandler);
    }

    /**
     *  @param context   执行路由的 Activity
     *  @param clickEvent        从 Click 中获取的路由信息
     *  */
    public boolean execRouter(Context context, ClickEventBean clickEvent) {
        // Delegates with no ActionAware.
        return execRouter(context, clickEvent, null);
    }

    /**
     *  @param context   执行路由的 Activity
     *  @param clickEvent        从 Click 中获取的路由信息
     *  */
    public boolean execRouter(Context context, ClickEventBean clickEvent, ActionAware actionAware) {
        // Returns false without routing for a null context or event, an empty eventType, or an
        // eventType with no registered handler. Otherwise it returns the handler's own result.
        if (context == null || clickEvent == null || TextUtils.isEmpty(clickEvent.eventType)) {
            return false;
        } else {
            ActionHandler actionHandler = getTypeItem(clickEvent.eventType);
            if (actionHandler == null) {
                return false;
            } else {
                return actionHandler.execute(context, clickEvent, actionAware);
            }
        }
    }

    /**
     *  处理点击事件
     *  @param view     执行路由的 View
     *  @param clickEvent    从 Click 中获取的路由信息
     *  */
    public boolean execRouter(View view, ClickEventBean clickEvent) {
        return execRouter(view, clickEvent, null);
    }

    /**
     *  处理点击事件
     *  @param view     执行路由的 View
     *  @param clickEvent    从 Click 中获取的路由信息
     *  */
    public boolean execRouter(View view, ClickEventBean clickEvent, ActionAware actionAware) {
        // Makes the same checks as the Context overload, but the handler receives the View through
        // executeOnView instead of execute.
        if (view == null || clickEvent == null || TextUtils.isEmpty(clickEvent.eventType)) {
            return false;
        } else {
            ActionHandler actionHandler = getTypeItem(clickEvent.eventType);
            if (actionHandler == null) {
                return false;
            } else {
                return actionHandler.executeOnView(view, clickEvent, actionAware);
            }
        }
    }

    public void executeCardActionRouter(Context context, Intent intent) {
        if (context != null && intent != null) {
            // A missing params_card_action gives a null bean, which execRouter rejects; the
            // boolean result is not used here.
            ClickEventBean clickEventBean = getClickEventFromIntent(intent);
            execRouter(context, clickEventBean);
        }
    }

    public void executeH5Router(Context context, String target, Intent intent) {
        // H5 路由
        Bundle extras = new Bundle();
        if (intent != null) {
            if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getQuery())) {
                Uri data = intent.getData();
                for (String key : data.getQueryParameterNames()) {
                    extras.putString(key, data.getQueryParameter(key));
                }
            } else if (intent.getExtras() != null) {
                extras.putAll(intent.getExtras());
            }
        }
        // 如果参数包含 s1 字段，设置 s1
        if (extras.containsKey("s1")) {
            PingbackSender.setS1Value(extras.getString("s1"));
        }
        // target is passed through exactly as it was read from the link, together with the
        // collected bundle.
        Router.route(context, target, extras);
    }

    public void executePluginRouter(final Context context, Intent intent) {
        if (context != null && intent != null) {
            // The route is a JSON string read from the params extra or query parameter.
            String json = getStringValueFromIntent("params", intent);
            AcgLog2.verbose("TriggerActivity", "PluginRouter = " + json);
            // The handler gives StepResolver both halves of the work. parseRouterStep turns the
            // JSON into a RouterStep with Gson, and handleRoute maps a step's target, and its
            // sub-step where one exists, to a Router target name and bundle.
            StepResolver stepResolver = new StepResolver(new RouterHandler() {
                @Override
                public boolean handleRoute(RouterStep routerStep) {
                    Bundle data = new Bundle();
                    String target = null;
                    // Main defaults to home_page. A sub-step of Collection, Community or Mine
                    // narrows it, and any other sub-step keeps home_page.
                    if (routerStep.getTarget().equals(new BDTargetConstants$Main().getTarget())) {
                        target = "home_page";
                        if (routerStep.getSubStep() != null) {
                            String nextStep = routerStep.getSubStep().getTarget();
                            if (nextStep.equals(new BDTargetConstants$Main.Collection().getTarget())) {
                                //bookshelf
                                target = "bookshelf_collect";
                            } else if (nextStep.equals(new BDTargetConstants$Main.Community().getTarget())) {
                                target = "community";
                            } else if (nextStep.equals(new BDTargetConstants$Main.Mine().getTarget())) {
                                target = "mine";
                            }
                        }
                    } else if (routerStep.getTarget().equals(new BDTargetConstants$LnDetail().getTarget())) {
                        target = "novel_detail";
                        // Extras values are cast to String, so a missing qipu id puts a null
                        // bookId.
                        String qpId = (String) routerStep.getExtras().get("key_qipu_id");
                        data.putString("bookId", qpId);
                    } else if (routerStep.getTarget().equals(new BDTargetConstants$Rank().getTarget())) {
                        target = "merge_rank";
                        // A sub-step of LN sends action 5 and Cartoon sends 3; any other sub-step,
                        // or none, sends 0.
                        if (routerStep.getSubStep() != null) {
                            RouterStep rankTargetStep = routerStep.getSubStep();
                            if (rankTargetStep.getTarget().equals(new BDTargetConstants$Rank.LN().getTarget())) {
                                //novel rank
                                data.putString("action", "5");
                            } else if (rankTargetStep.getTarget().equals(new BDTargetConstants$Rank.Cartoon().getTarget())) {
                                //comic rank
                                data.putString("action", "3");
                            } else {
                                //day rank
                                data.putString("action", "0");
                            }
                        } else {
                            data.putString("action", "0");
                        }
                    } else if (routerStep.getTarget().equals(new BDTargetConstants$Classify().getTarget())) {
                        target = "classify_detail";
                        // classify_detail stays unless the sub-step is LN (light_classify) or
                        // Cartoon (classify_anime).
                        if (routerStep.getSubStep() != null) {
                            if (routerStep.getSubStep().getTarget().equals(new BDTargetConstants$Classify.LN().getTarget()))
                                target = "light_classify";
                            else if (routerStep.getSubStep().getTarget().equals(new BDTargetConstants$Classify.Cartoon().getTarget())) {
                                target = "classify_anime";
                            }
                        }
                    } else if (routerStep.getTarget().equals(new BDTargetConstants$CDetail().getTarget())) {
                        target = "comic_detail";
                        String qpId = (String) routerStep.getExtras().get("key_qipu_id");
                        data.putString("EXTRA_COMIC_ID", qpId);
                    } else if (routerStep.getTarget().equals(new BDTargetConstants$CReader().getTarget())) {
                        target = "comic_reader";
                        String qpId = (String) routerStep.getExtras().get("key_qipu_id");
                        String chapterId = (String) routerStep.getExtras().get("key_chapter_id");
                        String pageOrder = (String) routerStep.getExtras().get("key_page_order");
                        // Page order defaults to 1. A missing or non-numeric key_page_order makes
                        // parseInt throw NumberFormatException, which is caught, so "12" gives 12
                        // while null or "abc" gives 1.
                        int order = 1;
                        try {
                            order = Integer.parseInt(pageOrder);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        data.putString("EXTRA_COMIC_ID", qpId);
                        data.putString("EXTRA_EPISODE_ID", chapterId);
                        data.putInt("EXTRA_PAGE_ORDER", order);
                        data.putString(RPageRegistry.rpageValue, "trigger");
                    } else if (routerStep.getTarget().equals(new BDTargetConstants$Task().getTarget())) {
                        target = "task_center";
                    } else if (routerStep.getTarget().equals("publish")) {
                        target = "community_publish_feed";
                    }
                    // An unmatched target returns false without routing; any match routes and
                    // returns true.
                    if (target == null) {
                        return false;
                    } else {
                        Router.route(context, target, data);
                        return true;
                    }
                }

                @Override
                public RouterStep parseRouterStep(String content) {
                    return JsonUtils.prettyGson.fromJson(content, RouterStep.class);
                }
            });
            stepResolver.resolveStep(json);
        }
    }

    /**
     * Registers the handlers by their action id. The first commit also registered 79 handlers
     * under short generated names that it does not hold; their action ids have no handler.
     */
    @Override
    public synchronized void initArray() {
        registerAction(new VideoPlayClickAction());
        registerAction(new ClassifyDetailAction());
        registerAction(new ComicVideoPlayAction());
        registerAction(new DecorateSuitMineAction());
        registerAction(new DecorateExpressionAction());
        registerAction(new DecorateThemeDetailAction());
        registerAction(new TaskCenterAction());
        registerAction(new PartitionPageAction());
        registerAction(new FeedCommentDetailAction());
        registerAction(new CartoonChaseAction());
        registerAction(new CardAction$Action_1002());
    }

    /**
     * Only stores the intent. executeRouterFromLink works on its own intent argument and clears
     * this field once it has routed.
     */
    public void setLinkIntent(Intent intent) {
        mLinkIntent = intent;
    }

    public Intent getLinkIntent() {
        return mLinkIntent;
    }

    /**
     * Extras win when they contain the key; otherwise the data URI's query parameter is read.
     * Returns "" for a null intent or when neither extras nor data exist. Returns null when the
     * URI lacks the parameter or the extra is not a String.
     */
    public String getStringValueFromIntent(String params, Intent intent) {
        if (intent == null)
            return "";
        String result = "";
        if (intent.getExtras() != null && intent.getExtras().containsKey(params)) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey(params))
                result = bundle.getString(params);
        } else if (intent.getData() != null) {
            result = intent.getData().getQueryParameter(params);
        }
        return result;
    }

    public void executeRouterFromLink(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // router_type chooses the path and target is shared by the numeric and H5 paths. Each
        // non-numeric branch sets AppGlobals.logLevel only while it is still negative, so a level
        // set earlier is kept.
        String key = getStringValueFromIntent("router_type", intent);
        String target = getStringValueFromIntent("target", intent);
        // A numeric target, as StringUtils judges it, takes precedence over router_type and is
        // handed with the data URI to ClickEventBean.createClickEventBean.
        if (StringUtils.isNumber(target)) {
            if (intent == null) {
                return;
            }
            ClickEventBean clickEventBean = ClickEventBean.createClickEventBean(intent.getData(), target);
            execRouter(context, clickEventBean);
        } else if (TextUtils.equals(key, "new_touter")) {
            // 新插件化路由
            if (AppGlobals.logLevel < 0)
                AppGlobals.logLevel = 8;
            executePluginRouter(context, intent);
        } else if (TextUtils.equals(key, "type_card_action")) {
            if (AppGlobals.logLevel < 0)
                AppGlobals.logLevel = 4;
            executeCardActionRouter(context, intent);
        } else {
            if (AppGlobals.logLevel < 0)
                AppGlobals.logLevel = 9;
            // Any other router_type, including none, falls back to the plain Router call with the
            // link's target.
            executeH5Router(context, target, intent);
        }
        // Cleared only after a branch ran; the early returns above leave mLinkIntent as it was.
        mLinkIntent = null;
    }
}
