package org.velreren.video.nativelib.repo;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.video.nativelib.config.NetworkConfig;
import org.velreren.video.nativelib.model.LibraryOwner;

/**
 * Requests the library list from the configured address: a JSON array of packages in
 * LibraryOwner's form. Without an address the request fails at once.
 */
public class NetworkLoader {
    private final NetworkConfig mConfig;
    private final Executor mExecutor;

    public NetworkLoader(Context context, NetworkConfig config, Executor executor) {
        mConfig = config != null ? config : new NetworkConfig();
        mExecutor = executor != null ? executor : Executors.newSingleThreadExecutor();
    }

    public void loadData(final Callback<List<LibraryOwner>> callback) {
        if (TextUtils.isEmpty(mConfig.requestUrl)) {
            callback.onFail(new IllegalStateException("no library list address"));
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<LibraryOwner> owners = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(request(mConfig.requestUrl));
                    for (int i = 0; i < array.length(); i++) {
                        owners.add(new LibraryOwner(array.getJSONObject(i)));
                    }
                } catch (IOException | JSONException e) {
                    callback.onFail(e);
                    return;
                }
                callback.onSuccess(owners);
            }
        });
    }

    private static String request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
