/*
 * Keeps an in-memory registry of emoticon albums and text matchers, plus the ordered set of emoji
 * ids the user has used. load zips a remote query with the bundled emotion.json asset. The results
 * fill iconInfoMap (keyed by album emoji id), matcherMap (remote matchers, one per album id) and
 * matcherList (asset matchers). Readers hold the instance lock and start a reload when no album is
 * loaded. EventBus events either reload everything or refresh the used ids, and each successful
 * refresh posts a ValueHolder with code 78.
 */
package com.iqiyi.dataloader.emojis;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.emojis.douya.DouyaEmotionUtil;
import com.iqiyi.dataloader.emojis.match.EmojiMatcher;
import com.iqiyi.dataloader.emojis.match.EmoticonMatch;
import com.iqiyi.dataloader.utils.FeedCommentGuidesManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmotionManager {


    /**
     * The holder class is initialized only on the first call, and JVM class initialization makes
     * that creation thread-safe.
     */
    public static EmotionManager getInstance() {
        return EmotionManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static EmotionManager instance = new EmotionManager();
    }

    private List<String> DEFAULT_EMOTICON_LIST = new ArrayList<String>(){{
        add("[bud_棒棒]");
        add("[bud_比心]");
        add("[bud_沙发]");
        add("[bud_汗]");
        add("[bud_震惊]");
        add("[bud_喝茶]");
        add("[bud_求你了]");
    }};

    private Pattern emoticonPattern;

    private LinkedHashSet<String> usedEmojiIds = new LinkedHashSet<>();

    //常规表情都在内存中
    private Map<String, EmojiDetailIconInfoBean> iconInfoMap = new HashMap<>();

    private List<EmojiMatcher> matcherList = new ArrayList<>();
    private Map<String, EmojiMatcher> matcherMap = new HashMap<>();

    private EmotionManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Matches bracketed tokens that contain no brackets, e.g. "[smile]" in "hi[smile]!". In
        // "[a[b]]" it matches only "[b]".
        emoticonPattern = Pattern.compile("\\[[^\\[\\]]+\\]");
    }

    /**
     * Swaps in fresh collections and forces loadState to 0, so load runs again even after an
     * earlier load finished. usedEmojiIds is kept.
     */
    private void reset() {
        iconInfoMap = new HashMap<>();
        matcherList = new ArrayList<>();
        matcherMap = new HashMap<>();
        loadState = 0;
        load(AppGlobals.appContext);
    }

    /**
     * 54、60：清空并重新加载；70、73：带数据时刷新已使用表情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 54:
            case 60:
                reset();
                break;
            case 70:
            case 73:
                if (event.payload == null) {
                    return;
                }
                loadUsedEmojis();
                break;
        }
    }

    /**
     * Only load moves it from 0 to 1. onComplete sets 2, while onError and reset put it back to 0
     * so that a later load call retries.
     */
    private int loadState = 0;//<state> begin: 0, loading: 1, done: 2

    /**
     * Every bean gets an EmoticonMatch in matcherMap, even when registerIconInfo skips it for
     * lacking an album or emoticons.
     */
    private void addIconInfos(List<EmojiDetailIconInfoBean> iconInfoBeans) {
        if (iconInfoBeans == null || iconInfoBeans.isEmpty()) {
            return;
        }

        for (EmojiDetailIconInfoBean iconInfoBean :
                iconInfoBeans) {
            registerIconInfo(iconInfoBean);
            EmoticonMatch emoticonMatch = new EmoticonMatch();
            emoticonMatch.addAll(iconInfoBean);
            registerMatcher(emoticonMatch);
        }
    }

    /**
     * A null or empty list keeps the previous set. Otherwise the set is rebuilt in list order,
     * skipping null beans and blank ids, so the ids [a, b, a] give {a, b}.
     */
    private void updateUsedEmojiIds(List<EmojiDetailBean> usedEmojiList) {
        if (usedEmojiList == null || usedEmojiList.isEmpty()) {
            return;
        }
        usedEmojiIds = new LinkedHashSet<>();
        for (EmojiDetailBean bean :
                usedEmojiList) {
            if (bean == null || TextUtils.isEmpty(bean.getEmojiId())) {
                continue;
            }
            usedEmojiIds.add(bean.getEmojiId());
        }
    }

    /**
     * Refreshes only the used ids, leaving albums and matchers alone. A failed query leaves the
     * previous ids in place.
     */
    private void loadUsedEmojis() {
        new DouyaEmotionUtil()
                .getUsedEmojiList()
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<EmojiDetailBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<EmojiDetailBean> emojiDetailIconInfoBeans) {
                        updateUsedEmojiIds(emojiDetailIconInfoBeans);
                        EventBus.getDefault().post(new ValueHolder(78));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public synchronized void load(Context applicationContext) {
        // Together with the synchronized method, this guard lets at most one load start until that
        // load fails or reset runs.
        if (loadState != 0) {
            return;
        }
        loadState = 1;
        Observable<Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>>> qyObservable = new DouyaEmotionUtil().queryEmoticons();

        // loadEmotion runs right here while the chain is built, because Observable.just takes an
        // already computed value. Only the doOnNext step waits for subscription.
        Observable<Boolean> manifestObservable = loadManifest(applicationContext);

        // zip emits only after both sources have emitted. The manifest side maps its failures to
        // false, so errors reaching onError come from the remote side.
        Observable
                .zip(qyObservable, manifestObservable, ZipResultFunction.INSTANCE)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>> pair) {
                        addIconInfos(pair.first);
                        updateUsedEmojiIds(pair.second);
                        EventBus.getDefault().post(new ValueHolder(78));
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadState = 0;
                    }

                    @Override
                    public void onComplete() {
                        loadState = 2;
                    }
                });
        // Guide fetching runs on every load that passes the guard, whatever the emoticon result.
        FeedCommentGuidesManager.getInstance().fetchGuides(applicationContext);
    }

    /**
     * A null context yields false without reading the asset. Asset albums are indexed whenever
     * they have an album, even with no emoticons, and their matchers go to matcherList.
     */
    private Observable<Boolean> loadManifest(Context applicationContext) {
        if (applicationContext == null) {
            return Observable.just(false);
        }

        return Observable
                .just(EmotionManifest.loadEmotion(applicationContext))
                .doOnNext((list) -> {
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    synchronized (EmotionManager.this) {
                        for (EmojiDetailIconInfoBean iconInfoBean :
                                list) {
                            if (iconInfoBean == null) {
                                return;
                            }
                            if (iconInfoBean.getAlbum() != null) {
                                iconInfoMap.put(iconInfoBean.getAlbum().getEmojiId(), iconInfoBean);
                            }
                            EmoticonMatch emoticonMatch = new EmoticonMatch();
                            emoticonMatch.addAll(iconInfoBean);
                            matcherList.add(emoticonMatch);
                        }
                    }
                })
                .map((list) -> true)
                .onErrorReturnItem(false);
    }

    /**
     * With no album loaded, this triggers reset and returns null. Otherwise matcherMap matchers
     * are tried before matcherList ones, and the first result with a non-empty string wins. If
     * none matches, the last matcher's value is returned, which may be null or a pair with an
     * empty string.
     */
    public synchronized Pair<String, Integer> matchEmoticon(String source) {
        if (CollectionUtils.isMapEmpty(iconInfoMap)) {
            reset();
            return null;
        }
        List<EmojiMatcher> matchers = new ArrayList<>();
        matchers.addAll(Collections.unmodifiableCollection(matcherMap.values()));
        matchers.addAll(Collections.unmodifiableList(matcherList));
        if (matchers.isEmpty()) {
            return null;
        }

        Pair<String, Integer> matchResult = null;
        for (EmojiMatcher matcher :
                matchers) {
            if (matcher == null) {
                continue;
            }
            matchResult = matcher.match(source);
            if (matchResult == null || TextUtils.isEmpty(matchResult.first)) {
                continue;
            }
            break;
        }
        return matchResult;
    }

    /**
     * 获取已使用贴纸
     */
    public synchronized List<EmojiDetailIconInfoBean> getUsedIconInfos() {
        // Follows usedEmojiIds order and skips ids with no loaded album, so the list can be
        // shorter than the set.
        List<EmojiDetailIconInfoBean> result = new ArrayList<>();
        // With no used ids it starts a load if none has completed and returns an empty list.
        if (CollectionUtils.isEmpty(usedEmojiIds)) {
            load(AppGlobals.appContext);
            return result;
        }

        for (String id :
                usedEmojiIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            EmojiDetailIconInfoBean iconInfoBean = iconInfoMap.get(id);
            if (iconInfoBean == null) {
                continue;
            }
            result.add(iconInfoBean);
        }
        return result;
    }

    public Pattern getPattern() {
        return emoticonPattern;
    }

    /**
     * Only albums with an album bean and at least one emoticon are indexed. A later bean with the
     * same emoji id replaces the earlier one.
     */
    public void registerIconInfo(EmojiDetailIconInfoBean iconInfoBean) {
        if (iconInfoBean == null
                || iconInfoBean.getAlbum() == null
                || iconInfoBean.getEmoticons() == null
                || iconInfoBean.getEmoticons().isEmpty()) {
            return;
        }

        iconInfoMap.put(iconInfoBean.getAlbum().getEmojiId(), iconInfoBean);
    }

    public synchronized void registerMatcher(EmojiMatcher matcher) {
        if (matcher == null) {
            return;
        }
        if (matcherMap == null) {
            matcherMap = new HashMap<>();
        }
        // A matcher whose albumId is already present replaces the earlier one.
        matcherMap.put(matcher.albumId(), matcher);
    }

    /**
     * Returns null for a blank id, before any album is loaded, or for an unknown id. Unlike
     * matchEmoticon, it never triggers a load.
     */
    public synchronized EmojiDetailIconInfoBean getIconInfo(String emojiId) {
        if (TextUtils.isEmpty(emojiId)) {
            return null;
        }
        if (iconInfoMap == null || iconInfoMap.isEmpty()) {
            return null;
        }
        return iconInfoMap.get(emojiId);
    }
}
