/*
 * Holds the context, network fetcher, parameter provider, preference store and two flags that
 * other code in this package reads. Values are collected through the chained Builder and copied
 * once by the private constructor, so a Config can only be made through Builder.build.
 */
package org.velreren.video;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.sp.ISharedPreference;

public class Config {

    /**
     * These fields are package-private, so classes in org.velreren.video read them directly.
     */
    Context mContext;

    NetworkFetcher networkFetcher;

    IParamProvider paramProvider;

    ISharedPreference preference;

    /**
     * 是否自动拉取 iqid
     */
    boolean fetchIqidAuto;
    boolean preLoadOaid;

    private Config(Builder builder) {
        mContext = builder.context;
        paramProvider = builder.paramProvider;
        networkFetcher = builder.networkFetcher;
        preference = builder.preference;
        fetchIqidAuto = builder.fetchIqidAuto;
        preLoadOaid = builder.preLoadOaid;
    }

    public static class Builder {

        private Context context;
        private IParamProvider paramProvider;
        private NetworkFetcher networkFetcher;
        private ISharedPreference preference;
        /**
         * Unless the setters change them, iqid fetching starts on and OAID preloading starts off.
         */
        private boolean fetchIqidAuto = true;
        private boolean preLoadOaid = false;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new Config from the builder's current values without validation, so
         * any component never set stays null.
         */
        public Config build() {
            return new Config(this);
        }

        public Builder fetchIqidAuto(boolean autoFetch) {
            fetchIqidAuto = autoFetch;
            return this;
        }

        public Builder networkFetcher(NetworkFetcher fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        public Builder paramProvider(IParamProvider provider) {
            paramProvider = provider;
            return this;
        }

        public Builder preLoadOaid(boolean load) {
            preLoadOaid = load;
            return this;
        }

        public Builder sharePreference(ISharedPreference preference) {
            this.preference = preference;
            return this;
        }
    }

}
