package com.velreren.qyreact.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A bundle's version as its head carries it: the first run of ten digits in its first 128 bytes
 * (the app reads its asset bundles' versions the same way).
 */
public class BundleInfo {
    private static final int HEAD_SIZE = 128;
    private static final Pattern VERSION = Pattern.compile("(\\d{10})");

    private final String bundlePath;
    private final long bundleVersion;

    private BundleInfo(String bundlePath, long bundleVersion) {
        this.bundlePath = bundlePath;
        this.bundleVersion = bundleVersion;
    }

    /**
     * The version of the bundle at "assets://..." or "file://..."; null when the bundle cannot be
     * read or its head holds no version.
     */
    public static BundleInfo parseBundle(Context context, String bundlePath) {
        if (TextUtils.isEmpty(bundlePath)) {
            return null;
        }
        String head;
        try (InputStream in = open(context, bundlePath)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[HEAD_SIZE];
            int read = 0;
            int count;
            while (read < HEAD_SIZE && (count = in.read(buffer, read, HEAD_SIZE - read)) != -1) {
                read += count;
            }
            head = new String(buffer, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            QYReactLog.e("parseBundle fail", bundlePath, e.getMessage());
            return null;
        }
        Matcher matcher = VERSION.matcher(head);
        return matcher.find() ? new BundleInfo(bundlePath, Long.parseLong(matcher.group(1))) : null;
    }

    private static InputStream open(Context context, String bundlePath) throws IOException {
        if (bundlePath.startsWith("assets://")) {
            return context.getAssets().open(bundlePath.substring("assets://".length()));
        }
        if (bundlePath.startsWith("file://")) {
            return new FileInputStream(bundlePath.substring("file://".length()));
        }
        return null;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public long getBundleVersion() {
        return bundleVersion;
    }
}
