/*
 * Shows the carousel play list tab, switching between loading, error and list views as
 * CarouselPresenter reports through the CarouselView callbacks. onCreate wires presenter, adapter
 * and a chat listener for type 1017 messages, and initData starts the first load once the base
 * class decides the tab is ready. Status 1001 and 1003 schedule a reload after a random delay;
 * 1002 applies the carried current and next items, falling back to a full reload when the adapter
 * is empty or rejects the update. onDestroy stops the adapter timer, drops pending handler work
 * and removes the listener.
 */
package com.velreren.zt.live.room.liveroom.tab.carousel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.Random;

public class CarouselFragment extends BaseTabFragment implements CarouselView {

    private RecyclerView recyclerView;
    private CarouselAdapter adapter;
    private View loadingView;
    private View errorView;

    private CarouselController presenter;

    private Gson gson;

    private Handler handler = new Handler(Looper.getMainLooper());

    private ChatMessageListener msgListener = new ChatMessageListener() {
        @Override
        public void onMessage(MsgInfo msgInfo) {
            if (msgInfo.getType() == 1017) {
                if (msgInfo.getStatus() == 1001 || msgInfo.getStatus() == 1003) {
                    // wait update
                    scheduleRetry(5000);
                } else if (msgInfo.getStatus() == 1002) {
                    // An empty adapter has no head to match, so a full reload replaces the
                    // incremental update.
                    if (adapter.isEmpty()) {
                        // Posting to the main-looper handler keeps presenter and adapter work on
                        // the main thread whatever thread delivers the message.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadPlayList();
                            }
                        });
                    } else {
                        String json = msgInfo.getExtJson();
                        // The JSON is parsed before posting; its currentItem and nextItem feed
                        // updateCurrent.
                        final CarouselUpdateMessage message = gson.fromJson(json, CarouselUpdateMessage.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!adapter.updateCurrent(message.currentItem, message.nextItem)) {
                                    presenter.loadPlayList();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    private void scheduleRetry(int time) {
        // nextInt(time) yields 0 to time - 1 ms, so scheduleRetry(5000) reloads somewhere within
        // five seconds.
        int delay = new Random().nextInt(time);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadPlayList();
            }
        }, delay);
    }

    public static CarouselFragment newInstance() {
        return new CarouselFragment();
    }

    @Override
    public void initData() {
        presenter.loadPlayList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the adapter, which keeps a reference to it for overrun
        // reloads.
        presenter = new CarouselPresenter();
        presenter.attachView(this);
        gson = new Gson();
        adapter = new CarouselAdapter(getContext(), presenter);
        // Registered for the fragment's whole life rather than the view's, and removed in
        // onDestroy.
        ChatRoomManager.getInstance().addTypedListener(1017, msgListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.zt_fragment_carousel, container, false);
        recyclerView = contentView.findViewById(R.id.zfc_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingView = contentView.findViewById(R.id.zfc_page_loading);
        errorView = contentView.findViewById(R.id.zfc_page_err);

        TextView reload = contentView.findViewById(R.id.zfc_retry_btn);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPlayList();
            }
        });
        ViewUtils2.applyBackground(contentView, 0.0f);
        ViewUtils2.applyBackground(loadingView, 0.0f);
        ViewUtils2.applyBackground(errorView, 0.0f);
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.stopTimer();
        // Cancels pending retries and posted updates so none reach the presenter after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        ChatRoomManager.getInstance().removeTypedListener(1017, msgListener);
    }

    @Override
    public void showLoading() {
        // Each show call leaves exactly one of the three views visible.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showPlayList(CarouselPlayList playList) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setPlayList(playList);
    }
}
