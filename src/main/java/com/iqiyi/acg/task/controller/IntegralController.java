/*
 * Talks to the integral service through one Retrofit API built in the private constructor. Each
 * request puts its parameters in a map, signs the sorted map and runs the call synchronously
 * inside an Rx source; RxUtils.asyncTransformer moves the work off the calling thread before any
 * result reaches a callback. Task-list queries decide whether a task can be claimed or matches a
 * TaskType. Reward, login-gift and task-completion requests report through RewardCallback,
 * SeedTaskCallback or an Action/Consumer pair. The shared CompositeDisposable tracks only the
 * subscriptions of checkUpdateTask and requestFirstLoginReward; release nulls it and those two
 * methods create it again.
 */
package com.iqiyi.acg.task.controller;

import android.content.res.Resources;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.ClientInfo;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;
import com.iqiyi.acg.task.api.IntegralApi;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.acg.task.model.IntegralAddResponse;
import com.iqiyi.acg.task.model.IntegralRewardResponse;
import com.iqiyi.acg.task.model.IntegralServerBean;
import com.iqiyi.acg.task.model.IntegralTaskList;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Response;

public class IntegralController {
    /**
     * Built once in the constructor and used by every request; all calls go through the
     * interceptors and the 5, 5, 5 values given to HttpConfig.
     */
    private IntegralApi taskApi;
    private static volatile IntegralController instance;
    /**
     * Holds only the subscriptions from checkUpdateTask and requestFirstLoginReward; release
     * disposes it and sets it to null, so both methods check for null before adding.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Receives the outcome of claimReward and claimRewards; onSuccess gets back the channel code
     * that was claimed, and onFailure's Throwable may carry no message.
     */
    public interface RewardCallback {
        void onSuccess(String code);
        void onFailure(String channelCode, Throwable e);
	    }

    /**
     * Used by checkTask: onMatched can fire once for each matching task in the list, and onDone
     * follows after the list is processed or after the request fails.
     */
    public interface TaskCheckCallback {
        void onMatched();
        void onDone();
	    }
    /**
     * Outcome of claimSeedTask and claimSeedTasks; onSuccess is only ever called with Data set to
     * true.
     */
    public interface SeedTaskCallback{
        void onSuccess(String channelCode, Boolean Data);
        void onFailure(String channelCode,Throwable e);
    }
    /**
     * Uses the player agent name as the channel and decrypts through AcgHttpUtil; the null and
     * false passed to buildInterceptorsWithAuth differ from RuleEngineController, which passes an
     * auth cookie supplier and true.
     */
    private IntegralController() {
        String channel = PlayerConfigHelper.getPlayerAgentName();
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptorsWithAuth(
                s -> AcgHttpUtil.decrypt(AppGlobals.appContext, s), null, false), 5, 5, 5);
        taskApi = AcgApiFactory.createApiWithConfig(IntegralApi.class,channel, httpConfig);
    }

    /**
     * Creates the controller on the first call; later calls return the same object and so share
     * taskApi and disposables.
     */
    public static IntegralController getInstance() {
        if (instance == null) {
            instance = new IntegralController();
        }
        return instance;
    }

    /**
     * Claims the update reward under CM_EXP with agenttype 21, since isSign is false. On success
     * it opens TaskCompletionActivity with the three update strings. On failure it shows a toast
     * with the error text, but stays silent for the bare Throwables that claimReward creates for
     * non-A0000 codes, because their message is null and TextUtils.isEmpty treats null as empty.
     */
    private void requestUpdateReward() {
        claimReward("update", "CM_EXP", false, new RewardCallback() {
            @Override
            public void onSuccess(String code) {
                Resources resources = AppGlobals.appContext.getResources();
                String taskDesc = resources.getString(R.string.integral_task_update);
                String taskOther = resources.getString(R.string.integral_task_update_gift);
                String giftTip = resources.getString(R.string.integral_task_update_gift_tip);
                TaskCompletionActivity.start(AppGlobals.appContext, taskDesc, taskOther, giftTip);
            }

            @Override
            public void onFailure(String channelCode, Throwable e) {
                if (TextUtils.isEmpty(e.getMessage())) {
                    return;
                }
                ToastHelper.show(AppGlobals.appContext, e.getMessage());
            }
        });
    }

    /**
     * Disposes every tracked subscription and drops the container. Requests from claimReward,
     * claimRewards, checkTask and the seed methods are never added to it, so release does not
     * cancel them.
     */
    public void release() {
        if(disposables != null){
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }
    }

	/**
	 * 检查升级部分任务是否满足条件
	 */
	public void checkUpdateTask(){

		// Runs on each subscription and builds the CM_EXP task-list query with agenttype 21; both
		// version fields come from DeviceInfo.getDefaultVersion here.
		Observable.create(new ObservableOnSubscribe<IntegralTaskList>() {
			@Override
			public void subscribe(ObservableEmitter<IntegralTaskList> e) throws Exception {
				Map<String, String> params = new HashMap<>();
				params.put("verticalCode", "CM");
				params.put("typeCode", "CM_EXP");
				params.put("userId", TaskCenterUtils.getUserId());
				params.put("agenttype", "21");
				params.put("agentversion", DeviceInfo.getDefaultVersion());
				params.put("srcplatform", PlayerConfigHelper.getPlayerDeviceId());
				params.put("appver", DeviceInfo.getDefaultVersion());
				params.put("authCookie", TaskCenterUtils.getUserIdOrEmpty());
				params.put("appKey", "basic_android");
				// Must stay the last put: sign hashes only the keys present at this moment, so a
				// parameter added afterwards would be sent without being covered by the signature.
				params.put("sign", sign(params));


				retrofit2.Call<IntegralTaskList> call = taskApi.getIntegralTaskList(params);
				retrofit2.Response<IntegralTaskList> response = null;
				try {
					response = call.execute();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// If the call threw, response stays null and no event is emitted at all. A
				// non-successful status or an empty body still completes, just without onNext.
				if (response != null) {
					if (!e.isDisposed()) {
						if (response.isSuccessful() && response.body() != null) {
							e.onNext(response.body());
						}
						e.onComplete();
					}
				}
			}
		}).compose(RxUtils.<IntegralTaskList>asyncTransformer()).subscribe(new Observer<IntegralTaskList>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Recreates the container if release has set it to null, so a later release can
				// still dispose this subscription.
				if (disposables == null) {
					disposables = new CompositeDisposable();
				}
				disposables.add(d);
			}
			@Override
			public void onNext(IntegralTaskList integralTaskList) {
				// Only CM_EXP tasks are inspected; an empty or missing list ends the check without
				// any reward request.
				List<IntegralTaskList.Task> taskList = integralTaskList.getTask("CM_EXP");
				if (CollectionUtils.isEmpty(taskList)) {
					return;
				}
				for (IntegralTaskList.Task task : taskList) {
					if (task != null) {
						// For the update channel a reward is requested when processTotalCount
						// exceeds getRewardTotalCount. For example, 2 processed and 1 rewarded
						// triggers requestUpdateReward, while 1 and 1 does not; each such task in
						// the list triggers its own request.
						if (TextUtils.equals("update", task.channelCode)) {
							//更新任务
							if (task.processTotalCount > task.getRewardTotalCount) {
								requestUpdateReward();
							}
						}
					}
				}
			}
			@Override
			public void onError(Throwable e) {
			}
			@Override
			public void onComplete() {
			}
		});

	}

	/**
	 * 检查任务是否满足条件
	 */
    public void checkTask(TaskType taskType, TaskCheckCallback callBack) {

        // Queries CM_CK tasks with agenttype 60. Unlike checkUpdateTask, a thrown call, a failed
        // status or a null body becomes onError, so the callback's onDone still runs.
        Observable.create(new ObservableOnSubscribe<IntegralTaskList>() {
            @Override
            public void subscribe(ObservableEmitter<IntegralTaskList> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("verticalCode", "CM");
                params.put("typeCode", "CM_CK");
                params.put("userId", TaskCenterUtils.getUserId());
                params.put("agenttype", "60");
                params.put("agentversion", DeviceInfo.getDefaultVersion());
                params.put("srcplatform", PlayerConfigHelper.getPlayerDeviceId());
                params.put("appver", DeviceInfo.getDefaultVersion());
                params.put("authCookie", TaskCenterUtils.getUserIdOrEmpty());
                params.put("appKey", "basic_android");
                params.put("sign", sign(params));

                retrofit2.Call<IntegralTaskList> call = taskApi.getIntegralTaskList(params);
                retrofit2.Response<IntegralTaskList> response = null;
                try {
                    response = call.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Once the subscriber has disposed, no event is emitted, and the callback gets
                // neither onMatched nor onDone.
                if (!e.isDisposed()) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        e.onNext(response.body());
                        e.onComplete();
                    } else {
                        e.onError(new Exception());
                    }
                }
            }
        }).compose(RxUtils.<IntegralTaskList>asyncTransformer()).subscribe(new Observer<IntegralTaskList>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(IntegralTaskList integralTaskList) {
                List<IntegralTaskList.Task> taskList = integralTaskList.getTask("CM_CK");
                if (!CollectionUtils.isEmpty(taskList)) {
                    for (IntegralTaskList.Task task : taskList) {
                        String code = TaskRequestBuilder.getChannelCode(taskType);
                        // The channel code for taskType is looked up for each task. A task matches
                        // when its channelCode equals that code and either processCount is below
                        // limitPerDay (for example 2 of 3), or the code is EXPLORE, which ignores
                        // the daily limit.
                        if (TextUtils.equals(code, task.channelCode)
								&&(task.processCount < task.limitPerDay || TextUtils.equals("EXPLORE",code))) {
                            callBack.onMatched();
                        }
                    }
                }
                // Runs after the loop whether or not any task matched, including when the CM_CK
                // list is empty.
                callBack.onDone();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request ends the check the same way as a list with no match, without
                // onMatched.
                callBack.onDone();
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Returns the hex MD5 of the assembled sign source, computed by TaskCenterUtils.
     */
    private String signString(String signSource) {
        return TaskCenterUtils.md5Hex(signSource);
    }

    /**
     * Requests the login gift and, when the Completable finishes, opens TaskCompletionActivity
     * with the first-login strings. Errors, including NoLoginGift, go to an empty consumer and are
     * dropped. The Disposable is kept so that release can cancel it.
     */
    public void requestFirstLoginReward() {
        if(disposables == null){
            disposables = new CompositeDisposable();
        }
        disposables.add(requestLoginGift(new Action() {
            @Override
            public void run() throws Exception {
                Resources resources = AppGlobals.appContext.getResources();
                String taskDesc = resources.getString(R.string.integral_task_first_login);
                String taskOther = resources.getString(R.string.integral_task_first_login_gift);
                String giftTip = resources.getString(R.string.integral_task_first_login_gift_tip);
                TaskCompletionActivity.start(AppGlobals.appContext, taskDesc, taskOther, giftTip);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Sends an addIntegral request for the loadingapp channel under CM_EXP and turns the reply
     * into a Completable. It completes only when the outer code is A00000 and some item in data
     * has code A0000; otherwise it fails with NoLoginGift or GetLoginGiftFailed. The returned
     * Disposable belongs to the caller.
     */
    public Disposable requestLoginGift(Action onSuccess, Consumer<Throwable> onError) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("verticalCode", "CM");
                params.put("typeCode", "CM_EXP");
                params.put("channelCode", "loadingapp");
                params.put("userId", TaskCenterUtils.getUserId());
                params.put("agenttype", "21");
                // Unlike the task-list queries, agentversion and appver come from
                // ClientInfo.appVersion and ClientInfo.sdkVersion here.
                params.put("agentversion", ClientInfo.appVersion);
                params.put("srcplatform", PlayerConfigHelper.getPlayerDeviceId());
                params.put("appver", ClientInfo.sdkVersion);
                params.put("scoreType", "1");
                params.put("durationType", "0");
                params.put("authCookie", TaskCenterUtils.getUserIdOrEmpty());
                params.put("appKey", "basic_android");
                params.put("sign", sign(params));

                retrofit2.Call<IntegralServerBean<List<IntegralAddResponse>>> call = taskApi.addIntegral(params);
                retrofit2.Response<IntegralServerBean<List<IntegralAddResponse>>> response = null;
                try {
                    response = call.execute();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // When the subscriber is gone, the response checks are skipped entirely.
                if (e.isDisposed()) {
                    return;
                }
                if (response != null && response.isSuccessful() && response.body() != null
                        && TextUtils.equals("A00000", response.body().code)
                        && !CollectionUtils.isEmpty(response.body().data)) {
                    // The first item with code A0000 completes the Completable, and the items
                    // after it are not examined.
                    for (IntegralAddResponse legalData : response.body().data) {
                        if (TextUtils.equals("A0000", legalData.code)) {
                            e.onComplete();
                            return;
                        }
                    }
                    // The outer call succeeded, but no item in data carried A0000.
                    e.onError(new Exception("NoLoginGift"));
                    return;
                }
                // Reached when the call threw, the HTTP status failed, the body was null, the
                // outer code was not A00000 or data was empty.
                e.onError(new Exception("GetLoginGiftFailed"));
            }
        }).compose(RxUtils.asyncTransformer()).subscribe(onSuccess, onError);
    }

    /**
     * Runs one fetchReward and reports through callback. It reports success only when data.code is
     * A0000; any other code or a missing body/data gives a failure with a message-less Throwable,
     * and a request error is passed on unchanged. The subscription is not tracked, so release
     * cannot cancel it.
     */
    public void claimReward(String channelCode, String typeCode, boolean isSign, RewardCallback callback) {
        fetchReward(channelCode, typeCode, isSign)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<IntegralRewardResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(channelCode, e);
                    }

                    @Override
					public void onNext(IntegralRewardResponse integralRewardResponse) {

						if(integralRewardResponse != null && integralRewardResponse.data != null){

							if (TextUtils.equals("A0000", integralRewardResponse.data.code)) {
								callback.onSuccess(channelCode);
							} else {
								callback.onFailure(channelCode, new Throwable());
							}

						}else {
							callback.onFailure(channelCode,new Throwable());

						}

					}

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Sends two fetchReward requests for the same channel, one for each of the first two
     * typeCodes, and zips the replies into one Boolean. typeCodes needs at least two entries, and
     * entries after the second are ignored. If either request errors, zip passes that error to
     * onFailure.
     */
    public void claimRewards(String channelCode, boolean isSign, String[] typeCodes, RewardCallback callback) {

        Observable.zip(
                fetchReward(channelCode, typeCodes[0], isSign),
                fetchReward(channelCode, typeCodes[1], isSign),
                new BiFunction<IntegralRewardResponse, IntegralRewardResponse, Boolean>() {
                    @Override
                    public Boolean apply(IntegralRewardResponse integralRewardResponse, IntegralRewardResponse integralRewardResponse2) throws Exception {

						// Missing data on either side counts as failure instead of throwing inside
						// the zip.
						if (integralRewardResponse.data == null || integralRewardResponse2.data == null) {
							return false;
						}

                        // Accepted pairs are both A0000, or one A0000 with the other A0006. For
                        // example, A0006 with A0006 gives false, as does A0000 with any third
                        // code.
                        return ("A0000".equals(integralRewardResponse.data.code)
                                && "A0000".equals(integralRewardResponse2.data.code))
                                || ("A0006".equals(integralRewardResponse.data.code)
                                && "A0000".equals(integralRewardResponse2.data.code))
                                || ("A0000".equals(integralRewardResponse.data.code)
                                && "A0006".equals(integralRewardResponse2.data.code));
                    }
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(channelCode, e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A false from the zip becomes a failure that carries a message-less
                        // Throwable.
                        if (aBoolean) {
                            callback.onSuccess(channelCode);
                        } else {
                            callback.onFailure(channelCode, new Throwable());
                        }
                    }

                    @Override
                    public void onComplete() {
                        AcgLog2.trace("11","11");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        AcgLog2.trace("11","11");
                    }
                });
    }

    /**
     * Returns a cold Observable that signs and runs a getIntegralReward call on each subscription,
     * blocking the subscribing thread, so callers apply asyncTransformer. isSeed picks agenttype
     * 60 when true and 21 when false. It emits the body and completes on a successful status with
     * a body, and errors otherwise.
     */
    public Observable<IntegralRewardResponse> fetchReward(String channelCode, String typeCode, boolean isSeed) {
        return Observable.create(new ObservableOnSubscribe<IntegralRewardResponse>() {
            @Override
            public void subscribe(ObservableEmitter<IntegralRewardResponse> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("verticalCode", "CM");
                params.put("typeCode", typeCode);
                params.put("channelCode", channelCode);
                params.put("userId", TaskCenterUtils.getUserId());
                params.put("agenttype", isSeed ? "60" : "21");
                params.put("agentversion", ClientInfo.appVersion);
                params.put("srcplatform", PlayerConfigHelper.getPlayerDeviceId());
                params.put("appver", ClientInfo.sdkVersion);
                params.put("scoreType", "1");
                params.put("durationType", "0");
                params.put("authCookie", TaskCenterUtils.getUserIdOrEmpty());
                params.put("appKey", "basic_android");
                params.put("sign", sign(params));

                Call<IntegralRewardResponse> call = taskApi.getIntegralReward(params);
                retrofit2.Response<IntegralRewardResponse> response = null;
                try {
                    response = call.execute();
                } catch (Exception exception) {
                    e.onError(exception);
                    exception.printStackTrace();
                }

                // After onError is called in the catch block, the create emitter reports itself
                // disposed, so this return prevents a second error from the null check below.
                if (e.isDisposed()) {
                    return;
                }
                if (response == null) {
                    e.onError(new Exception());
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    e.onNext(response.body());
                    e.onComplete();
                } else {
                    // Uses the HTTP reason phrase; concatenating with an empty string turns a null
                    // message into the text null.
                    String message = response.message();
                    e.onError(new Exception("" + message));
                }
            }
        });
    }

    /**
     * 通用任务接入
     * @param seedTypeCode
     * @param seedChannelCode
     */
    public void claimSeedTask(String seedChannelCode, Boolean IS_SEED,String seedTypeCode,SeedTaskCallback seedTaskCallback) {
        // Sends a single completeIntegralTask report through fetchSeedReward. Success needs body
        // code A00000 and is reported with Data true; any other code gives a message-less failure,
        // and request errors pass through unchanged.
        fetchSeedReward(seedChannelCode,IS_SEED,seedTypeCode)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicServerBean>() {

                    @Override
                    public void onError(Throwable e) {
                        seedTaskCallback.onFailure(seedChannelCode,e);
                    }

                    @Override
                    public void onNext(ComicServerBean serverBean) {
                        Boolean data = TextUtils.equals("A00000", serverBean.code);
                        if(data) {
                            seedTaskCallback.onSuccess(seedChannelCode,data);
                        } else {
                            seedTaskCallback.onFailure(seedChannelCode,new Throwable());
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 通用任务的接入（做任务完成后上报）
     * @param seedTypeCodes
     * @param seedChannelCode
     * @param seedTaskCallback
     *
     */
    public void claimSeedTasks(String seedChannelCode, Boolean IS_SEED, String[] seedTypeCodes, SeedTaskCallback seedTaskCallback) {
        // Works like claimRewards but against completeIntegralTask and with six-character codes:
        // both A00000, or one A00000 with the other A00006, counts as success. seedTypeCodes needs
        // at least two entries.
        Observable.zip(
                fetchSeedReward(seedChannelCode, IS_SEED,seedTypeCodes[0]),
                fetchSeedReward(seedChannelCode, IS_SEED,seedTypeCodes[1]),
                new BiFunction<ComicServerBean, ComicServerBean, Boolean>() {
                    @Override
                    public Boolean apply(ComicServerBean serverBean, ComicServerBean serverBean1) throws Exception {
                        return (TextUtils.equals("A00000",serverBean.code) && TextUtils.equals("A00000", serverBean1.code))
                                || (TextUtils.equals("A00006",serverBean.code) && TextUtils.equals("A00000", serverBean1.code))
                                || (TextUtils.equals("A00000",serverBean.code) && TextUtils.equals("A00006", serverBean1.code));
                    }
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        seedTaskCallback.onFailure(seedChannelCode, e);
                    }

                    @Override
                    public void onNext(Boolean data) {
                        if (data) {
                            seedTaskCallback.onSuccess(seedChannelCode, data);
                        } else {
                            seedTaskCallback.onFailure(seedChannelCode, new Throwable());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Returns a cold Observable that signs and runs a completeIntegralTask call on each
     * subscription. A thrown call, a failed status and a null body all become the same bare
     * Exception, so callers cannot tell them apart. IS_SEED must be non-null, because comparing it
     * with true unboxes it.
     */
    public Observable<ComicServerBean> fetchSeedReward(String seedChannelCode, Boolean IS_SEED, String typeCode){
        return Observable.create(new ObservableOnSubscribe<ComicServerBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicServerBean> e) throws Exception {

                Map<String,String> params = new HashMap<>();
                params.put("verticalCode","CM");
                params.put("typeCode",typeCode);
                params.put("channelCode",seedChannelCode);
                params.put("userId",TaskCenterUtils.getUserId());
                params.put("agenttype",IS_SEED == true ? "60":"21");
                params.put("agentversion",ClientInfo.appVersion);
                params.put("srcplatform", PlayerConfigHelper.getPlayerDeviceId());
                params.put("appver",ClientInfo.sdkVersion);
                params.put("scoreType","1");
                params.put("durationType","0");
                params.put("authCookie",TaskCenterUtils.getUserIdOrEmpty());
                params.put("appKey","basic_android");
                params.put("sign",sign(params));
                Call<ComicServerBean> call  = taskApi.completeIntegralTask(params);
                retrofit2.Response<ComicServerBean> response = null;
                try {
                    response = call.execute();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (!e.isDisposed()){
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        e.onNext(response.body());
                        e.onComplete();
                    } else {
                        e.onError(new Exception());
                    }
                }
            }
        });
    }
    /**
     * 签名算法
     */
    private String sign(Map<String, String> params) {

        // Joins key=value| pairs in ascending key order, adds the fixed string at the end and
        // returns the MD5 hex. For example, {userId=7, appKey=k} becomes appKey=k|userId=7| before
        // the fixed string.
        StringBuilder builder = new StringBuilder();
        // The TreeMap gives a stable order, which the HashMaps that callers pass do not; it is
        // also a copy, so the caller's map is left unchanged.
        SortedMap<String, String> map = new TreeMap<>(params);
        map.remove("sign");//自己排除sign键
        for (String key : map.keySet()) {
            builder.append(key).append("=").append(map.get(key)).append("|");
        }
        //以下为固定串
        builder.append("YOUR_SIGN_SALT");
        return signString(builder.toString());
    }
}
