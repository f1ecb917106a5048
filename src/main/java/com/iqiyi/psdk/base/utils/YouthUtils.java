/*
 * Keeps a per-user youth flag in a single-line JSON file named psdk_model at the root of external
 * storage, mapping user ids to booleans. refreshYouthData posts a background job that makes sure
 * the file exists, reads the current object, puts the user's flag and rewrites the whole file.
 * readYouthData returns that same object. Reading and creating the file both depend on the
 * WRITE_EXTERNAL_STORAGE permission being granted.
 */
package com.iqiyi.psdk.base.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.iqiyi.psdk.base.PassportSdkFacade;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;

public class YouthUtils {

    public static JSONObject readYouthData(){
        return  readJsonFile(getExternalModelPath());
    }

    static String getDataFilePath(){
        return getExternalModelPath();
    }

    /**
     * Returns true when the file already exists or was just created. Returns false when the
     * permission is denied, the path is empty or creation throws.
     */
    private static boolean createFileIfPermitted(String path) {
        int permission = ContextCompat.checkSelfPermission(PassportSdkFacade.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (StringUtils2.isEmpty(path)) {
                PassportLog.logPassport("PsdkYouthUtils--->", "getExternalStorageDirectory file path is null");
                return false;
            }
            File file1 = new File(path);
            if (!file1.exists()) {
                try{
                    return file1.createNewFile();
                }catch (IOException e){
                    ExceptionLogger.printStackTrace(e);
                    PassportLog.logPassport("PsdkYouthUtils--->", "create file failed");
                    return false;
                }
            }
            PassportLog.logPassport("PsdkYouthUtils--->", "file already exit");
            return true;
        } else {
            PassportLog.logPassport("PsdkYouthUtils--->", "WRITE_EXTERNAL_STORAGE is deny");
            return false;
        }
    }

    static boolean canCreateFile(String path) {
        return createFileIfPermitted(path);
    }

    private static String getExternalModelPath(){
        File exSD = Environment.getExternalStorageDirectory();
        // The path is built by string concatenation with the external storage directory's
        // toString.
        return exSD + File.separator + "psdk_model";
    }

    /**
     * Only the first line is parsed, which holds the whole object because writeStringToFile writes
     * compact JSON with no line break. A denied permission or an empty first line gives an empty
     * object, but a missing file, a read error or bad JSON gives null.
     */
    private static JSONObject readJsonFile(String path) {
        int permission = ContextCompat.checkSelfPermission(PassportSdkFacade.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            PassportLog.logPassport("PsdkYouthUtils--->", "permission is deny");
            return new JSONObject();
        }

        FileInputStream inputStream = null;
        BufferedReader reader = null;
        JSONObject jsonObject = null;
        try {
            inputStream = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String firstLine = reader.readLine();
            if (StringUtils2.isEmpty(firstLine)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(firstLine);
            }

        } catch (JSONException | IOException e) {
            ExceptionLogger.printStackTrace(e);
            PassportLog.logPassport("PsdkYouthUtils--->", "FileNotFoundException");
        } finally {
            closeQuietly(reader);
            closeQuietly(inputStream);
        }
        return jsonObject;
    }

    /**
     * Close failures are logged, not thrown, so cleanup in finally blocks cannot replace the
     * method's result with an exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
    }

    private static void writeStringToFile(String jsonString, String path) {
        FileOutputStream outS = null;
        try {
            outS = new FileOutputStream(path);
            // The file is truncated and rewritten in full, encoded with the platform default
            // charset.
            outS.write(jsonString.getBytes());
        } catch (IOException e) {
            ExceptionLogger.printStackTrace(e);
        } finally {
            closeQuietly(outS);
        }
    }

    public static void refreshYouthData(String userId, boolean isYouth) {
        // A logged-out user with an empty id, or the sandbox storage model, writes nothing.
        // Otherwise the file work runs later on the job queue, not on the caller's thread.
        if (StringUtils2.isEmpty(userId)) {
            com.iqiyi.psdk.base.utils.PassportLog.logPassport("PsdkYouthUtils--->", "user is logout");
            return;
        }
        if (StorageCheckor.isSandboxModel()) {
            com.iqiyi.psdk.base.utils.PassportLog.logPassport("PsdkYouthUtils--->", "isSandboxModel when refreshYouthData, so do nothing");
            return;
        }

        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                String path = getDataFilePath();
                if (YouthUtils.canCreateFile(path))
                    saveYouthFlag(userId, isYouth, path);
            }
        });
    }

    private static void saveYouthFlag(String userId, boolean isYouth, String path) {
        JSONObject jsonObject = readJsonFile(path);
        // A null result from a missing or corrupt file starts a fresh object, so a bad file is
        // replaced rather than blocking every update. For example, {"a":true} with user "b" and
        // false becomes {"a":true,"b":false}, and the same id just overwrites its value.
        if (jsonObject == null) jsonObject = new JSONObject();
        try {
            jsonObject.put(userId, isYouth);
            writeStringToFile(String.valueOf(jsonObject), path);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
            PassportLog.logPassport("PsdkYouthUtils--->", e.getMessage());
        }
    }
}
