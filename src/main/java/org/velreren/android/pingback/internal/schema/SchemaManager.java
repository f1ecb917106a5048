package org.velreren.android.pingback.internal.schema;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Loads the schema the app ships (assets/{@value #ASSET}); without one nothing is filtered. In
 * test mode (the schema console) the version loaded is logged.
 */
public final class SchemaManager {
    private static final String TAG = "PingbackManager.Schema";
    static final String ASSET = "pingback_schema.json";

    private static volatile boolean sEnabled = true;
    private static volatile boolean sTestMode = false;

    private final ParameterDelegate mDelegate;
    private volatile Schema mSchema;

    public SchemaManager(@NonNull ParameterDelegate delegate) {
        mDelegate = delegate;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    /**
     * Null while disabled or before a schema loaded.
     */
    @Nullable
    public Schema getSchema() {
        return sEnabled ? mSchema : null;
    }

    public void loadSchema() {
        if (!sEnabled) {
            return;
        }
        Context context = mDelegate.getContext();
        if (context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            mSchema = Schema.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (sTestMode) {
                PingbackLog.i(TAG, "Schema loaded, version ", mSchema.version());
            }
        } catch (FileNotFoundException e) {
            PingbackLog.v(TAG, "No schema shipped.");
        } catch (IOException | JSONException e) {
            PingbackLog.e(TAG, e);
        }
    }
}
