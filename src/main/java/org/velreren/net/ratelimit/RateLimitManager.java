/*
 * Applies server-issued rate-limit commands to outgoing requests and keeps those commands current.
 * Callers pass raw command strings to parseCmd, which filters out repeats and posts the rest to a
 * private handler thread. That thread parses them through RateLimitParser into rlmtCmdList and
 * also runs the timed refresh request. Request threads read the list through
 * changeRequestByRateLimitCmd, which may rewrite a request, return a substitute response or throw.
 * While commands exist, a loop re-sends the refresh request every two minutes plus 100 ms, and the
 * loop stops once the list empties.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class RateLimitManager {

    public static final String RLMT_MAGIC_PREFIX    = "QY";
    public static final String RLMT_MAGIC_PREFIX_V4 = "IQY";
    public static final String RLMT_REQUEST_URL     = "https://rlmt.service.example/rlmt";
    /**
     * Cool-down between refresh requests, in milliseconds. sendRlmtRequest rejects any send within
     * this window, so scheduled sends use this value plus 100 ms to land just past it.
     */
    private static final long SEND_RLMT_COLD_TIME = 1000 * 60 * 2; //2分钟

    /**
     * Initialized from HttpManager when the instance is created. While false, sendRlmtRequest
     * returns without sending, though received commands are still parsed and applied.
     */
    public boolean enableRlmt = HttpManager.isRlmtEnable();
    private IDecryptModule decryptModule = null;

    private RateLimitHandler handler = null;
    private HandlerThread handlerThread = null;

    /**
     * Replaced wholesale on the handler thread and read from request threads. The copy-on-write
     * list lets both sides iterate and remove expired entries without
     * ConcurrentModificationException. null and empty both mean no active commands.
     */
    private CopyOnWriteArrayList<RateLimitCmd> rlmtCmdList = null;
    /**
     * Digest of the last version-3 payload, used to skip re-parsing an identical one.
     */
    private String rlmtCmdMd5 = null;
    /**
     * Timestamp and "IQY_<ts>" prefix of the last accepted version-4 command. parseCmd drops later
     * data sharing that prefix before it reaches the handler.
     */
    private long rlmtCmdTs = 0;
    private String rlmtCmdPrefix = null;

    /**
     * True only while rlmtCmdList holds commands. It drives the periodic refresh loop and the
     * marker recorded on unmatched requests.
     */
    private boolean enableLoopCheck = false;

    /**
     * Cleared when a command arrives from one of HttpManager's business domains, which makes the
     * handler drop a pending startup send flagged true.
     */
    public boolean sendRlmtReqWhenStart = true;

    /**
     * Starts the dedicated handler thread first, so that the optional delayed startup send has a
     * looper to run on.
     */
    public RateLimitManager() {
        handlerThread = new HandlerThread("RateLimit");
        handlerThread.start();
        handler = new RateLimitHandler(handlerThread.getLooper(), this);
        decryptModule = HttpManager.getDecryptModule();
        int delayMs = HttpManager.getDelaySendRlmtReqMs();
        if (delayMs > 0) {
            HttpLog.v("send rlmt request %d ms later", delayMs);
            handler.sendRlmtRequestDelay(delayMs, true);
        }
    }

    /**
     * Syncs enableLoopCheck with whether rlmtCmdList has commands. needRefreshSend is false when
     * called from the handler's send branch, because that branch reschedules itself right after.
     */
    private void checkEnableLoopCheckStatus(boolean needRefreshSend) {
        if (enableLoopCheck) {
            if (rlmtCmdList == null || rlmtCmdList.isEmpty()) {
                HttpLog.v("disable loop check");
                enableLoopCheck = false;
                if (needRefreshSend) {
                    handler.removeMessages(MSG_SEND_RLMT_REQUEST);
                }
            }
        } else {
            if (rlmtCmdList != null && !rlmtCmdList.isEmpty()) {
                HttpLog.v("enable loop check");
                enableLoopCheck = true;
                if (needRefreshSend) {
                    refreshSendRlmtRequest();
                }
            }
        }
    }

    /**
     * Iterating the copy-on-write list walks a snapshot, so removing during the loop is allowed.
     * Expiry is checked against both wall-clock time and elapsed realtime.
     */
    private void cleanExpiredCmds() {
        if (rlmtCmdList != null && !rlmtCmdList.isEmpty()) {
            long currentTime = System.currentTimeMillis();
            long currentRunTime = SystemClock.elapsedRealtime();
            for (RateLimitCmd cmd : rlmtCmdList) {
                if (cmd.isExpired(currentTime, currentRunTime)) {
                    rlmtCmdList.remove(cmd);
                }
            }
        }
    }

    /**
     * Reads the field into a local once, since the handler thread may swap the list mid-loop.
     * Returns the first non-expired match in list order, pruning expired commands along the way.
     */
    private RateLimitCmd findMatchCmd(Request request) {
        CopyOnWriteArrayList<RateLimitCmd> cmdList = rlmtCmdList;
        if (cmdList != null && cmdList.size() > 0) {
            long currentTime = System.currentTimeMillis();
            long currentRunTime = SystemClock.elapsedRealtime();
            for (RateLimitCmd cmd : cmdList) {
                if (cmd.isExpired(currentTime, currentRunTime)) {
                    cmdList.remove(cmd);
                    continue;
                }
                if (cmd.match(request, currentTime, currentRunTime)) {
                    return cmd;
                }
            }
        }
        return null;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte: a byte of 0x0a gives v = 10, so
     * "0" is prepended to make "0a". Empty input, or a digest failure, returns the input
     * unchanged.
     */
    private static String md5(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        String md5Str = input;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b: result) {
                int v = b & 0xFF;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            md5Str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            //ignored
        } catch (UnsupportedEncodingException e) {
            //ignored
        }

        return md5Str;
    }

    /**
     * Returns null when no command matches or when the matching command rewrote the request in
     * place. Otherwise it returns the command's substitute response, or throws when there is none.
     * Each path records a short marker on the request's performance listener.
     */
    public ResponseEntity changeRequestByRateLimitCmd(Request request) throws ForbiddenByRateLimitException {
        RateLimitCmd cmd = findMatchCmd(request);
        if (cmd != null) {
            request.getPerformanceListener().setRlmt("mt");
            if (cmd.changeRequest(request)) {
                return null;
            } else {
                ResponseEntity entity = cmd.getResponseEntity(request);
                if (entity == null) {
                    request.addMarker("forbidden by rate limit.");
                    throw new ForbiddenByRateLimitException();
                } else {
                    request.getPerformanceListener().setRlmt("mk");
                }
                return entity;
            }
        } else {
            // With no match, the marker records the current command count, or a separate value
            // when no commands are active.
            if (enableLoopCheck) {
                CopyOnWriteArrayList<RateLimitCmd> cmdList = rlmtCmdList;
                request.getPerformanceListener().setRlmt("sz" + (cmdList == null ? 0 : cmdList.size()));
            } else {
                request.getPerformanceListener().setRlmt("nl");
            }
        }
        return null;
    }

    /**
     * Runs on the caller's thread and does only cheap filtering before posting to the handler,
     * whose looper applies all parsing and state changes one message at a time.
     */
    public void parseCmd(Uri uri, String rlmtCmdData) {
        if (TextUtils.isEmpty(rlmtCmdData)) {
            return;
        }

        // A bare prefix only clears commands in parseCmdInternal. With none active there is
        // nothing to clear, so it is dropped here.
        if (!enableLoopCheck && (RLMT_MAGIC_PREFIX.equals(rlmtCmdData) || RLMT_MAGIC_PREFIX_V4.equals(rlmtCmdData))) {
            return;
        }

        if (!rlmtCmdData.startsWith(RLMT_MAGIC_PREFIX) && !rlmtCmdData.startsWith(RLMT_MAGIC_PREFIX_V4)) {
            HttpLog.e("wrong rlmt data, %s", rlmtCmdData);
            return;
        }

        // A version-4 string carrying the already accepted timestamp prefix is dropped here, and
        // only pushes back the next refresh.
        if (rlmtCmdTs > 0 && rlmtCmdPrefix != null && rlmtCmdData.startsWith(rlmtCmdPrefix)) {
            if (enableLoopCheck) {
                HttpLog.d("already got same cmd, ignore");
                refreshSendRlmtRequest();
            }
            return;
        }

        if (sendRlmtReqWhenStart && HttpManager.getRlmtBizDomains() != null) {
            String host = uri.getHost();
            if (HttpManager.getRlmtBizDomains().contains(host)) {
                HttpLog.v("cancel send rlmt request");
                sendRlmtReqWhenStart = false;
            }
        }

        RateLimitBean bean = new RateLimitBean();
        bean.rlmtCmdData = rlmtCmdData;
        bean.uri = uri;
        Message msg = Message.obtain(handler, MSG_PARSE_CMD, bean);
        msg.sendToTarget();
    }

    /**
     * A bare prefix or an empty string clears every active command. The version-4 prefix must be
     * tested first. Loop status is resynced after any branch.
     */
    private void parseCmdInternal(Uri uri, String rlmtCmdData) {
        String host = uri.getHost();
        if (RLMT_MAGIC_PREFIX.equals(rlmtCmdData) || RLMT_MAGIC_PREFIX_V4.equals(rlmtCmdData) || TextUtils.isEmpty(rlmtCmdData)) {
            rlmtCmdList = null;
            rlmtCmdMd5 = null;
        } else if (rlmtCmdData.startsWith(RLMT_MAGIC_PREFIX_V4)) {
            processVersion4(host, rlmtCmdData);
        } else if (rlmtCmdData.startsWith(RLMT_MAGIC_PREFIX)){
            processVersion3(host, rlmtCmdData);
        }
        checkEnableLoopCheckStatus(true);
    }

    /**
     * Expects "IQY_<timestamp>", optionally followed by "_<data>". For "IQY_170_abc" the second
     * underscore is found at index 7, giving tsStr "170" and cmdData "abc". Without it, everything
     * after "IQY_" is the timestamp.
     */
    private void processVersion4(String host, String rlmtCmdData) {
        String tsStr;
        String cmdData = null;

        int cmdResData = -1;
        if (rlmtCmdData.startsWith(RLMT_MAGIC_PREFIX_V4 + "_")) {
            cmdResData = rlmtCmdData.indexOf('_', RLMT_MAGIC_PREFIX_V4.length() + 1);
        }

        if (cmdResData < 0) {
            tsStr = rlmtCmdData.substring(RLMT_MAGIC_PREFIX_V4.length() + 1);
        } else {
            tsStr = rlmtCmdData.substring(RLMT_MAGIC_PREFIX_V4.length() + 1, cmdResData);
            cmdData = rlmtCmdData.substring(cmdResData + 1);
        }

        if (TextUtils.isEmpty(tsStr)) {
            HttpLog.e("rlmt no timeStamp.");
            return;
        }

        long timestamp;
        try {
            timestamp = Long.parseLong(tsStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            HttpLog.e("wrong rlmt timeStamp.");
            return;
        }

        // A newer timestamp with no data only triggers a refresh request and is not stored. A
        // newer timestamp with data is recorded and parsed.
        if (timestamp > rlmtCmdTs) {
            if (TextUtils.isEmpty(cmdData)) {
                handler.sendRlmtRequest();
            } else {
                rlmtCmdTs = timestamp;
                rlmtCmdPrefix = RLMT_MAGIC_PREFIX_V4 + "_" + rlmtCmdTs;
                List<RateLimitCmd> list = RateLimitParser.parseRateLimitCmd(decryptModule, cmdData);
                if (list == null || list.isEmpty()) {
                    HttpLog.v("no legal cmd from %s", host);
                    rlmtCmdList = null;
                } else {
                    HttpLog.v("get %s cmds from %s", list.size(), host);
                    if (HttpLog.DEBUG) HttpLog.v("rlmt cmds = %s", list.toString());
                    rlmtCmdList = new CopyOnWriteArrayList<RateLimitCmd>(list);
                    if (enableLoopCheck) {
                        refreshSendRlmtRequest();
                    }
                }
            }
        } else {
            // An older or equal timestamp keeps the current commands, only pushing the refresh
            // back and pruning expired ones.
            if (rlmtCmdTs > 0 && enableLoopCheck) {
                refreshSendRlmtRequest();
            }
            cleanExpiredCmds();
        }

    }

    /**
     * Compares the whole string's digest with the last one. On a change, it drops the
     * two-character "QY" prefix before parsing.
     */
    private void processVersion3(String host, String rlmtCmdData) {
        String tempCmdMd5 = md5(rlmtCmdData);
        if (tempCmdMd5.equals(rlmtCmdMd5)) {
            if (!TextUtils.isEmpty(rlmtCmdMd5) && enableLoopCheck) {
                refreshSendRlmtRequest();
            }
            cleanExpiredCmds();
        } else {
            rlmtCmdMd5 = tempCmdMd5;
            List<RateLimitCmd> list = RateLimitParser.parseRateLimitCmd(decryptModule, rlmtCmdData.substring(2));
            if (list == null || list.isEmpty()) {
                HttpLog.v("no legal cmd from %s", host);
                rlmtCmdList = null;
            } else {
                HttpLog.v("get %s cmds from %s", list.size(), host);
                if (HttpLog.DEBUG) HttpLog.v("rlmt cmds = %s", list.toString());
                rlmtCmdList = new CopyOnWriteArrayList<RateLimitCmd>(list);
                if (enableLoopCheck) {
                    refreshSendRlmtRequest();
                }
            }
        }
    }

    /**
     * Cancels any pending refresh so only one is queued, then schedules one just past the
     * cool-down.
     */
    private void refreshSendRlmtRequest() {
        HttpLog.v("rlmt: delay send request 2 min later.");
        handler.removeMessages(MSG_SEND_RLMT_REQUEST);
        handler.sendRlmtRequestDelay(SEND_RLMT_COLD_TIME + 100, false);
    }

    /**
     * Message codes. A refresh message's obj is a Boolean that is true only for the constructor's
     * startup send.
     */
    public static final int MSG_SEND_RLMT_REQUEST = 0;
    public static final int MSG_PARSE_CMD = 1;
    private static class RateLimitHandler extends Handler {


        /**
         * elapsedRealtime of the last send. Starting at 0 means the first send passes only once
         * realtime exceeds the cool-down.
         */
        private long lastSendRlmtTimeStamp = 0;
        /**
         * Fetched lazily from the decrypt module and cached after the first non-null result.
         */
        private long[] keys = null;

        RateLimitManager rateLimitManager;

        public RateLimitHandler(Looper looper, RateLimitManager rateLimitManager) {
            super(looper);
            this.rateLimitManager = rateLimitManager;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HttpLog.v("get message %d", msg.what);

            switch (msg.what) {
                case MSG_PARSE_CMD:
                    RateLimitBean bean = (RateLimitBean) msg.obj;
                    rateLimitManager.parseCmdInternal(bean.uri, bean.rlmtCmdData);
                    break;
                case MSG_SEND_RLMT_REQUEST:
                    // A startup send is dropped once sendRlmtReqWhenStart has been cleared. Loop
                    // sends carry false and always proceed.
                    if (((Boolean)msg.obj) && !rateLimitManager.sendRlmtReqWhenStart) {
                        break;
                    }
                    // After sending, prunes and resyncs. If commands remain, the next send is
                    // rescheduled so the loop continues on its own.
                    sendRlmtRequest();
                    rateLimitManager.cleanExpiredCmds();
                    rateLimitManager.checkEnableLoopCheckStatus(false);
                    if (rateLimitManager.enableLoopCheck) {
                        removeMessages(MSG_SEND_RLMT_REQUEST);
                        sendRlmtRequestDelay(SEND_RLMT_COLD_TIME + 100, false);
                    }
                    break;
            }
        }

        public void sendRlmtRequestDelay(long delay, boolean times) {
            Message msg = Message.obtain(this, MSG_SEND_RLMT_REQUEST, times);
            sendMessageDelayed(msg, delay);
        }

        /**
         * Returns false without sending when disabled, without a decrypt module, inside the
         * cool-down, or without keys. The timestamp is updated before the key check, so a missing
         * key still starts a new cool-down.
         */
        private boolean sendRlmtRequest() {

            if (!rateLimitManager.enableRlmt || rateLimitManager.decryptModule == null) {
                return false;
            }

            long currentTimeStamp = SystemClock.elapsedRealtime();
            if (currentTimeStamp - lastSendRlmtTimeStamp <= SEND_RLMT_COLD_TIME) {
                return false;
            }

            lastSendRlmtTimeStamp = currentTimeStamp;
            if (keys == null) {
                keys = rateLimitManager.decryptModule.getReservedKeys();
            }

            if (keys == null || keys.length == 0) {
                return false;
            }

            // The key parameter is the current Unix seconds XOR a randomly chosen reserved key;
            // for seconds 1000 and key 7 it is "1007".
            Random random = new Random();
            int index = random.nextInt(keys.length);
            long seconds = System.currentTimeMillis() / 1000;
            long temp = keys[index];
            long key = seconds ^ temp;
            String keyStr = String.valueOf(key);
            Request rateLimit;
            rateLimit = new Request.Builder<String>()
                    .url(RLMT_REQUEST_URL)
                    .sign(true)
                    .reqSn(true)
                    .addParam("key", keyStr)
                    .disableAutoAddParams()
                    .retryOnSslError(false)
                    .build(String.class);
            // Both callbacks are empty, so the response and any error are ignored here.
            rateLimit.sendRequest(new IHttpCallback<String>() {
                @Override public void onResponse(String response) { }
                @Override public void onErrorResponse(HttpException httpException) { }
            });

            return true;
        }

    }

    /**
     * Carries a command string and its source Uri through a Message to the handler thread.
     */
    private static class RateLimitBean {
        private String rlmtCmdData;
        private Uri uri;
    }

}
