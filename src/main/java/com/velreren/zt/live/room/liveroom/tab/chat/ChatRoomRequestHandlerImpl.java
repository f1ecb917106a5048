/*
 * Serves the chat room's moderation requests (ban, unban, add or remove room manager, authority
 * lookup, message deletion) and sends operation-page pingbacks. Each request method returns an
 * Observable built with Observable.create, so no HTTP call starts until subscription. The inner
 * ChatRoomApi call runs through HttpManager.BackgroundTransformer, and its Disposable is stored in
 * one shared CompositeDisposable that dispose() cancels. Only results (onNext) and API errors
 * (onError) are forwarded, so callers should react to the first value and not wait for completion.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import com.velreren.zt.live.player.ScreenMode;
import retrofit2.Response;
import com.velreren.zt.live.room.api.ChatRoomApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.chat.ChatRoomRequestHandler;
import com.velreren.zt.live.room.chat.ui.RoomAuthority;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChatRoomRequestHandlerImpl implements ChatRoomRequestHandler {
    /**
     * One API service per handler instance, shared by every request method.
     */
    private final ChatRoomApi apiService = HttpManager.createService(ChatRoomApi.class);
    /**
     * Holds the inner subscription of every request; once dispose() has run, RxJava's
     * CompositeDisposable disposes any later additions at once, so a disposed handler cannot issue
     * working requests.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public boolean isNotLandscape() {
        // True for portrait and for any other non-landscape mode.
        return LiveRoomDataManager.getInstance().getScreenMode() != ScreenMode.LANDSCAPE;
    }

    @Override
    public Observable<Object> unbanUser(final long beOperatorId, final long chatId, final long roomId) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // Runs once per subscription, so subscribing twice sends two unban requests.
                apiService.unbanUser(beOperatorId, chatId, roomId)
                        .compose(new HttpManager.BackgroundTransformer<>())
                        .subscribe(new APISubscriber<Response<Void>>() {
                            @Override
                            public void onAPIError(APIException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Stored so dispose() can cancel a request that is still in
                                // flight.
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Response<Void> response) {
                                emitter.onNext(response);
                            }
                        });
            }
        });
    }

    @Override
    public void sendOperationShowPingback(List<Integer> operType) {
        Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder("operation_page");
        builder.setBlock(null != operType && operType.size() > 0 ? String.valueOf(operType.get(0)) : "0");
        Analytics.sendShowPingback(builder.build());

    }

    @Override
    public Observable<Integer> removeRoomManager(final long beOperatorId, final long roomId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                apiService.removeRoomManager(beOperatorId, roomId).compose(new HttpManager.BackgroundTransformer<>())
                        .subscribe(new APISubscriber<Integer>() {
                            @Override
                            public void onAPIError(APIException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Integer result) {
                                emitter.onNext(result);
                            }
                        });
            }
        });
    }

    /**
     * Cancels every inner request at once; emitters of cancelled calls receive nothing further.
     */
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void sendOperationClickPingback(String partnerId, List<Integer> operType) {
        Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("operation_page");
        builder.setRseat(partnerId);
        builder.setBlock(null != operType && operType.size() > 0 ? String.valueOf(operType.get(0)) : "0");
        Analytics.sendClickPingback(builder.build());
    }

    @Override
    public Observable<RoomAuthority> getRoomAuthority(final long beOperatorId, final long chatId, final long roomId) {
        return Observable.create(new ObservableOnSubscribe<RoomAuthority>() {
            @Override
            public void subscribe(final ObservableEmitter<RoomAuthority> emitter) throws Exception {
                apiService.getRoomAuthority(beOperatorId, chatId, roomId)
                        .compose(new HttpManager.BackgroundTransformer<>())
                        .subscribe(new APISubscriber<RoomAuthority>() {
                            @Override
                            public void onAPIError(APIException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(RoomAuthority r) {
                                emitter.onNext(r);
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Object> banUser(final long beOperatorId, final long chatId, final long roomId, final String banType) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                apiService.banUser(beOperatorId, chatId, roomId, banType)
                        .compose(new HttpManager.BackgroundTransformer<>())
                        .subscribe(new APISubscriber<Response<Void>>() {
                            @Override
                            public void onAPIError(APIException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Response<Void> response) {
                                emitter.onNext(response);
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Integer> addRoomManager(final long beOperatorId, final long roomId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                apiService.addRoomManager(beOperatorId, roomId).compose(new HttpManager.BackgroundTransformer<>())
                        .subscribe(new APISubscriber<Integer>() {
                            @Override
                            public void onAPIError(APIException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Integer result) {
                                emitter.onNext(result);
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Object> deleteMessages(final String beOperatorId, final long chatId, final long roomId, final String msgIds) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                apiService.deleteMessages(beOperatorId, chatId, roomId, msgIds).compose(new HttpManager.BackgroundTransformer<>())
                        .subscribe(new APISubscriber<Response<Void>>() {
                            @Override
                            public void onAPIError(APIException e) {
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Response<Void> response) {
                                emitter.onNext(response);
                            }
                        });
            }
        });
    }
}
