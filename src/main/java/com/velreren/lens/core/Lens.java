package com.velreren.lens.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velreren.lens.core.plugin.DeviceProperties;

import java.util.ArrayList;
import java.util.List;

public class Lens {

    @SuppressLint("StaticFieldLeak")
    private static Lens instance;

    public final Context context;
    public final Callback2 listener;
    public final int policy;
    public final String apiClassName;
    public final boolean enabled;
    public final List<String> urls;
    public final int updateMode;

    public Lens(Builder builder) {
        instance = this;
        this.context = builder.context;
        this.listener = builder.listener;
        this.policy = builder.policy;
        this.apiClassName = builder.apiClassName;
        this.enabled = builder.enabled;
        this.urls = builder.urls;
        this.updateMode = builder.updateMode;
    }

    public static Lens getInstance() {
        return instance;
    }

    private LensApi createApi() {
        LensApi api = LensLoader.createApi(context, apiClassName, policy);
        if (listener != null) {
            listener.onLoaded(api);
        }
        return api;
    }

    public void start() {
        createApi().init(DeviceProperties.getInstance(), updateMode);
    }

    public interface Callback2 {

        void onLoaded(LensApi api);
    }

    public static class Builder {
        private final Context context;
        private String apiClassName = "com.velreren.lens.LensApiImpl";
        private List<String> urls = new ArrayList<>();

        private Callback2 listener;
        private int policy;
        private boolean enabled;
        private int updateMode;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(Callback2 callback) {
            this.listener = callback;
            return this;
        }

        public Builder setPolicy(int policy) {
            this.policy = policy;
            return this;
        }


        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setUpdateMode(int value) {
            this.updateMode = value;
            return this;
        }

        public void start() {
            new Lens(this).start();
        }
    }
}
