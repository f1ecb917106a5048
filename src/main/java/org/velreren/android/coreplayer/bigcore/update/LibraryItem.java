/*
 * Holds one downloadable library package: its ids, version, expected MD5, URL, expected size and
 * the lastModified time recorded after unpacking. downloadStart uses fileSize to decide whether an
 * existing file is complete, and the verifier uses md5Value and lastModified.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

public class LibraryItem {
    public String kernelId = "";
    public String zipId = "";
    public String version = "";
    public String md5Value = "";
    public String downloadUrl = "";
    public long fileSize;

    public String hcdnVersion;
    public boolean validate;
    public long lastModified;

    @Override
    public boolean equals(Object obj) {
        // Equality covers kernelId, zipId, version, md5Value, fileSize and lastModified;
        // downloadUrl, hcdnVersion and validate are ignored.
        if (obj == null || !(obj instanceof LibraryItem)) {
            return false;
        }
        LibraryItem other = ((LibraryItem) obj);
        if (TextUtils.equals(kernelId, other.kernelId) &&
                TextUtils.equals(zipId, other.zipId) &&
                TextUtils.equals(version, other.version) &&
                TextUtils.equals(md5Value, other.md5Value) &&
                fileSize == other.fileSize &&
                lastModified == other.lastModified) {
            return true;
        } else {
            return false;
        }
    }

    public String generateUniqueKey(){
        return LibraryPersistenceOperator.getZipFileNamePreFix(this);
    }

    public int hashCode() {
        // Sums the hashes of four fields that equals also compares, so equal items always get
        // equal hash codes.
        int hashCode = kernelId.hashCode() + zipId.hashCode() + version.hashCode()
                + md5Value.hashCode();
        return hashCode;
    }

    /**
     * Requires a non-empty zipId and md5Value and a fileSize of at least 1; the validate field is
     * not consulted.
     */
    public boolean isValidate() {
        if (TextUtils.isEmpty(zipId)) {
            return false;
        }
        if (TextUtils.isEmpty(md5Value)) {
            return false;
        }
        if (fileSize < 1) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LibraryItem{" +
                "kernelId='" + kernelId + '\'' +
                ", zipId='" + zipId + '\'' +
                ", version='" + version + '\'' +
                ", md5Value='" + md5Value + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileSize=" + fileSize +
                ", hcdnVersion='" + hcdnVersion + '\'' +
                ", validate=" + validate +
                ", lastModified=" + lastModified +
                '}';
    }

}
