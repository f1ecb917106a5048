/*
 * Supplies the part duration, retry limit and first-part policy used by the fetch handlers, and
 * receives their per-part events. Subclasses implement the abstract members; a preload count of 0
 * and disabled prefetch are the defaults. readStream copies a response into memory so the source
 * can be closed at once, and records a result code on the FetchPart when reading fails.
 */
package app.danmaku.fetch;

import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.lens.core.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public abstract class FetchConfig {
    public int getPreloadCount() {
        return 0;
    }

    public abstract int getMaxRetryTimes();

    public abstract int getPartDuration();

    public boolean isPrefetchEnabled() {
        return false;
    }

    public abstract boolean shouldLoadFirstPart();

    public abstract void onPartResult(FetchPart fetchpart, StreamReader streamreader);

    public abstract void onPartShow(FetchPart fetchpart);

    public abstract void onDanmakuLoaded(FetchPart fetchpart, DanmakuList danmakulist);

    public void onPartRequested(int part, boolean fetch) {
    }

    /**
     * Returns null for null input or any read error. On error resultCode is 1005 for a malformed
     * URL, 1006 for a socket timeout and 1007 for other I/O errors. The two specific catches must
     * come before IOException, which both extend.
     */
    protected InputStream readStream(InputStream inputStream, FetchPart part) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(10240);
        try {
            byte[] buff = new byte[1024];
            while (true) {
                int count = inputStream.read(buff, 0, 1024);
                if (count == -1) {
                    return new ByteArrayInputStream(baos.toByteArray());
                }
                baos.write(buff, 0, count);
            }
        } catch (MalformedURLException e) {
            part.resultCode = 1005;
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e2) {
            part.resultCode = 1006;
            e2.printStackTrace();
            return null;
        } catch (IOException e3) {
            part.resultCode = 1007;
            e3.printStackTrace();
            return null;
        } finally {
            // The input stream is closed on every path, including the successful return.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(baos);
        }
    }
}
