package com.iqiyi.dataloader.utils.lightning;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A helper class for reading info of epub file.
 */
public class EpubFile {

    private int code;
    private String parentDir;
    private String baseName;
    private String fileName;
    private String filePath;
    private String license;
    private String decryptKey;
    private List<OpfItem> manifestItems;

    /**
     * baseName is the file name up to its first dot, so "ch1.v2.epub" gives "ch1".
     * reserveExtractDir later replaces it.
     */
    public EpubFile(String decryptKey, String license, String filePath) {
        File file = new File(filePath);
        this.filePath = filePath;
        this.parentDir = file.getParent();
        this.fileName = file.getName();
        this.baseName = fileName.split("\\.")[0];
        this.license = license;
        this.decryptKey = decryptKey;
        this.code = 123;
    }

    /**
     * The path of OPF file after the archive is unzipped.
     */
    private String getManifestPath() {
        // Like every path built from baseName, this points into the reserved directory only after
        // reserveExtractDir has succeeded.
        return parentDir + File.separator + baseName + File.separator + "OEBPS" + File.separator + "content.opf";
    }

    /**
     * The base dir of content files after the archive is unzipped.
     */
    private String getContentDir() {
        return parentDir + File.separator + baseName + File.separator + "OEBPS";
    }

    public void readContent() {
        ReaderUtil.readStringFromFile(getDecryptedPath());
    }

    /**
     * Only the last segment of href is kept. For example, href "text/ch1.part.xhtml" gives
     * <contentDir>/ch1.part_decrypted.html. Returns null until loadManifest has found an XHTML
     * item.
     */
    public String getDecryptedPath() {
        String htmlPath = getContentHtmlPath();
        if (htmlPath == null) {
            return null;
        }
        String[] segs = htmlPath.split(File.separator);
        if (segs.length == 0) {
            return null;
        }
        String lastSeg = segs[segs.length - 1];
        String[] pathSegs = lastSeg.split("\\.");
        if (pathSegs.length == 0) {
            return null;
        }
        // A name with no dot is used whole.
        String path = pathSegs[0];
        // joins all dot-separated parts of the file name except the extension
        for (int i = 1; i < pathSegs.length - 1; i++) {
            path += "." + pathSegs[i];
        }
        path = getContentDir() + File.separator + path + "_decrypted.html";
        return path;
    }

    public int getCode() {
        return code;
    }

    /**
     * Takes the first XHTML item of the spine-filtered manifest. Returns null before loadManifest
     * or when there is none.
     */
    public String getContentHtmlPath() {
        if (manifestItems == null) {
            return null;
        }
        OpfItem item = null;
        for (int i = 0; i < manifestItems.size(); i++) {
            if (manifestItems.get(i).mediaType.equals("application/xhtml+xml")) {
                item = manifestItems.get(i);
                break;
            }
        }
        if (item != null) {
            return getExtractDir() + File.separator + "OEBPS" + File.separator + item.href;
        } else {
            return null;
        }

    }

    public String getFilePath() {
        return filePath;
    }

    public String getLicense() {
        return license;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public String getExtractDir() {
        return parentDir + File.separator + baseName;
    }

    public String getOriginalPath() {
        return parentDir + File.separator + fileName;
    }

    /**
     * Finds the media type and file path of each file in the epub archive.
     */
    public void loadManifest() throws IOException, XmlPullParserException {
        OpfParser parser = new OpfParser();
        // OpfParser closes the stream. Throws FileNotFoundException if the OPF has not been
        // extracted yet.
        manifestItems = parser.parse(new FileInputStream(getManifestPath()));
    }

    /**
     * Reserve unique directory to extract epub file
     *
     * @return whether unique directory is acquired successfully
     */
    public boolean reserveExtractDir() {
        // acquire a unique directory to extract the epub into
        String dirName = fileName.split("\\.")[0];
        // Keeps the file's stem as the prefix, so "ch1" may become "ch10381". On failure baseName
        // is left unchanged.
        String extractDir = LightningFiles.createUniqueDir(parentDir, dirName);

        if (!TextUtils.isEmpty(extractDir)) {
            baseName = extractDir;
            return true;
        }
        return false;
    }
}
