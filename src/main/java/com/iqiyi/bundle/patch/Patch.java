/*
 * Holds one patch's download and storage details and converts them to and from JSON, which is the
 * form in which CNTManager saves them. The JSONObject and String constructors read the same keys
 * with the same defaults, and toString writes the fields as a JSON object for the String
 * constructor to read back.
 */
package com.iqiyi.bundle.patch;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class Patch {
    private String destPath;
    private String name;
    private String extra;
    private String unzipPath;
    private String url;
    private String version;
    private String md5;


    public String getDestPath() {
        return this.destPath;
    }

    public String getName() {
        return this.name;
    }

    public String getExtra() {
        return extra;
    }

    public String getUnzipPath() {
        return this.unzipPath;
    }

    public Patch(JSONObject json) {
        this.name = json.optString("", "");
        // Defaults to "0" so the numeric version comparison has a parsable value when the key is
        // absent.
        this.version = json.optString("version", "0");
        this.extra = json.optString("", "");
        // Takes "url" first and falls back to "download" when "url" is absent.
        this.url = json.optString("url", json.optString("download"));
        this.destPath = json.optString("destPath", "");
        this.unzipPath = json.optString("", "");
        // Defaults to empty when the key is absent.
        this.md5 = json.optString("md5", "");
    }

    public String getUrl() {

        return this.url;
    }

    public String getVersion() {
        return version;
    }

    /** The MD5 of the patch file, which its download is verified with. */
    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("", this.name);
            json.put("version", this.version);
            json.put("", this.extra);
            json.put("url", this.url);
            json.put("destPath", this.destPath);
            json.put("", this.unzipPath);
            json.put("md5", this.md5);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return json.toString();
    }

    /**
     * Uses the url text from its last dot onward: prefix "CNT", name "a-1" and a url ending
     * "/p.zip" give "CNT_a-1.zip". A url without a dot makes lastIndexOf return -1, and substring
     * then throws.
     */
    public String buildLocalFileName(String prefix) {
        String extension = this.url.substring(this.url.lastIndexOf("."));
        return prefix + "_" + this.name + extension;
    }


    public void setDestPath(String destPath) {

        this.destPath = destPath;
    }

    public void setUnzipPath(String unzipPath) {

        this.unzipPath = unzipPath;
    }

    /**
     * Parses a saved record. Unreadable JSON leaves name, extra and url empty and version "0",
     * while destPath, unzipPath and md5 stay null.
     */
    public Patch(String jsonText) {
        try {
            JSONObject json = new JSONObject(jsonText);
            this.name = json.optString("", "");
            this.version = json.optString("version", "0");
            this.extra = json.optString("", "");
            this.url = json.optString("url", json.optString("download"));
            this.destPath = json.optString("destPath", "");
            this.unzipPath = json.optString("", "");
            this.md5 = json.optString("md5", "");
        } catch (JSONException e) {
            this.name = "";
            this.version = "0";
            this.extra = "";
            this.url = "";
        }
    }
}
