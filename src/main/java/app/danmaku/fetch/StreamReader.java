/*
 * Consumer that turns a downloaded stream into an int result, plus a failure callback.
 */
package app.danmaku.fetch;

import java.io.InputStream;

public interface StreamReader {
    int read(InputStream inputStream, boolean flag);

    void onFail();
}
