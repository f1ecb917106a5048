/*
 * Holds the IPv6 policy as a process-wide singleton: the enable switch, connect timeout, fail-rate
 * threshold, domain whitelist, first-for-all switch and an upstamp version. On first
 * initialization it picks the supplied or default storage and network. It then loads the saved
 * JSON from storage, or a bundled asset if storage is empty. update fetches a remote copy, and
 * onSuccess accepts it only when its code is 0 and its upstamp is larger than the current one; it
 * then saves the whole response and applies it. Stored and fetched JSON share the content.ipv6
 * layout that updateNetworkConfiguration parses.
 */
package org.velreren.android.network.share.ipv6.common;

import com.iqiyi.pushsdk.log.DebugLog;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;

public class NetworkConfiguration implements INetworkCallback {

    private final String TAG = "IPv6Configuration";
    private final String KEY_NETWORK_CONFIGURATION_INFO = "key_network_ipv6_configuration_info";

    private IStorage storage = null;
    private INetwork network = null;
    private Context context = null;

    private int ipv6ConnectTimeout = 0;
    private double ipv6FailRate = 0;
    private boolean ipv6Enable = false;
    private boolean ipv6FirstAll = false;
    private Set<String> ipv6Domains = new HashSet<>();
    /**
     * Version of the configuration now applied; starting at 0, a fetched configuration must carry
     * a strictly larger upstamp to replace it.
     */
    private long upstamp = 0;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkConfiguration instance = null;

    private NetworkConfiguration() {
    }

    public static NetworkConfiguration getInstance() {
        if (instance == null) {
            synchronized (NetworkConfiguration.class) {
                if (instance == null) {
                    instance = new NetworkConfiguration();
                }
            }
        }

        return instance;
    }

    public void initNetworkConfiguration(Builder builder) {
        // The context doubles as the initialized marker. A builder with a null context leaves it
        // unset, so a later call can still initialize, but the defaults created below would then
        // receive a null context.
        if (context != null) {
            return;
        }

        context = builder.context;

        if (builder.storage == null) {
            storage = new DefaultStorage(context);
        }else {
            storage = builder.storage;
        }

        if (builder.network == null) {
            network = new DefaultNetwork(context);
        }else {
            network = builder.network;
        }

        // Loading runs on the calling thread, which for the managers is inside their constructors.
        readNetworkConfiguration(context);
    }

    /**
     * Reads the whole asset as UTF-8 in 1024-character chunks. A missing asset raises IOException
     * and yields null, which the caller treats as having no configuration.
     */
    private String readConfigFromAssets(Context context) {
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open("network_ipv6_config.json");
            int length = 0;
            char[] temp = new char[1024];
            StringBuilder builder = new StringBuilder();
            Reader reader = new InputStreamReader(is, "UTF-8");
            // read returns -1 at end of stream, so the loop ends there; with a length of 1024 it
            // does not return 0 before then.
            while( (length = reader.read(temp, 0, 1024)) > 0) {
                builder.append(temp, 0, length);
            }

            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void readNetworkConfiguration(Context context) {
        if (storage == null) {
            return;
        }

        // A saved configuration takes priority, and the asset is read only when storage returns
        // nothing.
        String configuration = storage.read(KEY_NETWORK_CONFIGURATION_INFO);
        DebugLog.d(TAG, configuration);
        if (TextUtils.isEmpty(configuration)) {
            configuration = readConfigFromAssets(context);
            if (TextUtils.isEmpty(configuration)) {
                return;
            }
        }

        try {
            // Stored text is the whole fetched response, so parsing starts at the top level and
            // descends to content.ipv6. The code check from onSuccess is not repeated on this
            // path.
            JSONObject jsonObject = new JSONObject(configuration);
            updateNetworkConfiguration(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveNetworkConfiguration(JSONObject jsonObject) {
        if (jsonObject == null || storage == null) {
            return;
        }

        storage.save(KEY_NETWORK_CONFIGURATION_INFO, jsonObject.toString());
    }

    /**
     * Returns null rather than an empty set when the array is missing or empty, so ipv6Domains can
     * become null after an update.
     */
    private Set<String> convertIpv6JsonToSet(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        Set<String> ipv6DomainSet = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ipv6DomainSet.add(jsonArray.optString(i));
        }

        return ipv6DomainSet;
    }

    public boolean isIpv6Enable() {
        return ipv6Enable;
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    public double getIpv6FailRate() {
        return ipv6FailRate;
    }

    public Set<String> getIpv6DomainSet() {
        return ipv6Domains;
    }

    public boolean isIpv6FirstAll() {
        return ipv6FirstAll;
    }

    public void updateNetworkConfiguration(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONObject contentObject = JsonUtil.readObj(jsonObject, "content");
        if (contentObject == null) {
            return;
        }

        JSONObject configObject = JsonUtil.readObj(contentObject, "ipv6");
        if (configObject == null) {
            return;
        }

        // "ipv6_first_all": 1 表示全部域名优先使用IPv6，0 表示仅使用 "ipv6_domains" 白名单
        boolean ipv6Enable = JsonUtil.readInt(configObject, "ipv6", 0) == 1;
        // Missing keys read as 0, so an update without a timeout or fail rate sets that value to 0
        // rather than keeping the previous one.
        int ipv6ConnectTimeout = JsonUtil.readInt(configObject, "ipv6_conn_timeout", 0);
        double ipv6FailRate = JsonUtil.readDouble(configObject, "ipv6_fail_rate", 0);
        Set<String> ipv6Domains = convertIpv6JsonToSet(JsonUtil.readArray(configObject, "ipv6_domains"));
        long upstamp = JsonUtil.readLong(configObject, "upstamp", 0);
        boolean ipv6FirstAll = JsonUtil.readInt(configObject, "ipv6_first_all", 0) == 1;

        // Values are parsed first and then assigned together; the getters read these fields
        // without taking this lock.
        synchronized (this) {
            this.ipv6Enable = ipv6Enable;
            this.ipv6ConnectTimeout = ipv6ConnectTimeout;
            this.ipv6FailRate = ipv6FailRate;
            this.ipv6Domains = ipv6Domains;
            this.upstamp = upstamp;
            this.ipv6FirstAll = ipv6FirstAll;
        }
    }

    public void update() {
        if (network == null) {
            return;
        }

        // The response comes back through this object's onSuccess or onFail.
        network.fetch("https://config.example/fusion/3.0/https/ipv6", this);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing code reads as -1, so the response is treated as a failure.
            int code = JsonUtil.readInt(jsonObject, "code", -1);
            if (code != 0) {
                return;
            }

            JSONObject contentObject = JsonUtil.readObj(jsonObject, "content");
            if (contentObject == null) {
                return;
            }

            JSONObject configObject = JsonUtil.readObj(contentObject, "ipv6");
            if (configObject == null) {
                return;
            }

            long upstamp = JsonUtil.readLong(configObject, "upstamp", 0);
            // Rejects equal or older versions. Example: with current upstamp 5, a response with 5
            // is ignored, while one with 6 is saved and applied.
            if (upstamp <= this.upstamp) {
                return;
            }

            // Saving comes before applying, so the next start loads this same configuration
            // through readNetworkConfiguration.
            saveNetworkConfiguration(jsonObject);
            updateNetworkConfiguration(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Exception e) {
        e.printStackTrace();
    }

    /**
     * Collects optional collaborators; a null storage or network makes initNetworkConfiguration
     * use DefaultStorage or DefaultNetwork.
     */
    public static class Builder {

        private IStorage storage = null;
        private INetwork network = null;
        private Context context = null;

        public Builder storage(IStorage storage) {
            this.storage = storage;
            return this;
        }

        public Builder network(INetwork network) {
            this.network = network;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

    }
}
