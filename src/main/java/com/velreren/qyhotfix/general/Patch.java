/*
 * Holds the id, version, signature and download URL of one patch entry from the manifest; it has
 * no setters, so values are fixed at construction.
 */
package com.velreren.qyhotfix.general;

public class Patch {

    private String id;
    private String version;
    private String signature;
    private String url;

    public Patch(String id, String version, String signature, String url) {
        this.id = id;
        this.version = version;
        this.signature = signature;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getSignature() {
        return signature;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Produces a multi-line text with a leading newline, which is how the console prints a
        // verified patch.
        String sId = "\nid:" + id + "\n";
        String sVersion = "version:" + version + "\n";
        String sSignature = "signature:" + signature + "\n";
        String sUrl = "url:" + url + "\n";
        return sId + sVersion + sSignature + sUrl;
    }
}
