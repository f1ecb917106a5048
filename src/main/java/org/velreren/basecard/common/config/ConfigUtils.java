package org.velreren.basecard.common.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.v3.parser.gson.GsonParser;

/**
 * Stored card settings: each bean is kept as JSON in a file of its name under the app's files
 * folder; saving happens on the cards' worker thread.
 */
public class ConfigUtils {

    public interface ISaveConfigListener {
        void onResult(boolean success);
    }

    private static File fileOf(String name) {
        Context context = CardContext.getContext();
        return context == null ? null : new File(context.getFilesDir(), "card_config_" + name);
    }

    /** The stored bean, or null when none is stored or it cannot be read. */
    public static <T extends BaseStoredBean> T loadConfig(Class<T> clazz, String name) {
        File file = fileOf(name);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return GsonParser.getInstance().parse(new String(data, 0, read, StandardCharsets.UTF_8), clazz);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static void saveConfig(final BaseStoredBean bean, final String name, final ISaveConfigListener listener) {
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                File file = fileOf(name);
                if (file != null && bean != null) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(GsonParser.getInstance().toJson(bean).getBytes(StandardCharsets.UTF_8));
                        success = true;
                    } catch (IOException e) {
                        success = false;
                    }
                }
                if (listener != null) {
                    listener.onResult(success);
                }
            }
        });
    }
}
