/*
 * Runs a caller-supplied job on a background thread, optionally behind a modal progress dialog,
 * and reports a boolean result back on the main thread. Each static start creates a fresh instance
 * and runs its single AsyncTask. onPreExecute shows the dialog only when a message exists,
 * doInBackground passes the stored param to Callback.onBackground, and onPostExecute dismisses the
 * dialog before calling Callback.onPostExecute.
 */
package com.iqiyi.hcim.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressTask {

    public interface Callback {
        Boolean onBackground(String param);
        void onPostExecute(Context context, boolean isSuccess);
    }

    /**
     * The string resource is resolved through context.getString before the task is built, so the
     * dialog shows the localised text.
     */
    public static void start(Context context, int stringId, String param, Callback callback) {
        new ProgressTask(context,context.getString(stringId),param, callback).start();
    }

    public static void start(Context context, String msg, String param, Callback callback) {
        new ProgressTask(context, msg, param, callback).start();
    }

    /**
     * A null message means onPreExecute shows no dialog, so the job runs with no visible progress.
     */
    public static void start(Context context, String param, Callback callback) {
        new ProgressTask(context, null, param, callback).start();
    }

    private Context context;
    private String message;
    private String param;
    private Callback callback;
    private ProgressDialog dialog;

    private ProgressTask(Context context, String msg, String param, Callback callback) {
        this.context = context;
        this.message = msg;
        this.param = param;
        this.callback = callback;
    }

    /**
     * The anonymous task reads the outer fields only when its callbacks run, after the constructor
     * has set them.
     */
    private AsyncTask<Void, Void, Boolean> mAsyncTask = new AsyncTask<Void, Void, Boolean>() {
        @Override
        protected void onPreExecute() {
            dialog = message!=null ? ProgressDialog.show(context, "", message) : null;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return runCallbackInBackground();
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            notifyCallbackResult(ret);
        }

        protected Boolean runCallbackInBackground() {
            return callback.onBackground(param);
        }

        protected void notifyCallbackResult(Boolean ret) {
            if (dialog != null) {
                dialog.dismiss();
            }

            // A null result counts as failure, so returning null or Boolean.FALSE from
            // onBackground both give isSuccess false.
            boolean isSuccess = ret!=null ? ret : false;
            callback.onPostExecute(context, isSuccess);
        }
    };

    private void  start() {
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel instead of queuing behind one
        // another on the default serial executor.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
