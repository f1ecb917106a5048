/*
 * Tracks the paths for one encrypted EPUB: the archive itself, a sibling folder it unpacks into,
 * the OEBPS content inside that folder, and a decrypted HTML file next to it. Calls follow an
 * order: construct, optionally resetBaseDir, then parseContent once content.opf exists in the
 * folder. Only after parseContent do getEncryptedHtmlPath, getDecryptedHtmlPath and buildHtmlStr
 * resolve a file; before it they get null. The license, user id and decryption object id are
 * carried along for callers.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class EpubInfo {

    // 解压前文件夹路径
    private String parentPath;

    // 加密epub文件名
    private String zippedFileName;

    // 解压后文件夹名
    private String unzippedFolder;

    private String license;

    private String uid;

    private int decryptionObjId;

    private String epubFilePath;

    private List<EpubChapterElement> elements;

    private String htmlStr;

    public EpubInfo(String uid,String license,String filePath) {
        // The folder name is the file name up to its first dot: "/data/b/123.epub" gives parent
        // "/data/b" and folder "123", and "123.v2.epub" also gives "123".
        File inputFile = new File(filePath);
        this.epubFilePath = filePath;
        this.parentPath = inputFile.getParent();
        this.zippedFileName = inputFile.getName();
        this.unzippedFolder = zippedFileName.split("\\.")[0];
        this.license = license;
        this.uid = uid;
        decryptionObjId = 123;
    }

    public boolean resetBaseDir() {
        // Switches to the folder name returned by FileUtils.createRandomFolderOnBase for the same
        // base. When that name is empty, the current folder is kept and false is returned.
        String baseName = zippedFileName.split("\\.")[0];
        String newFolderName = FileUtils.createRandomFolderOnBase(parentPath, baseName);
        if (!TextUtils.isEmpty(newFolderName)) {
            unzippedFolder = newFolderName;
            return true;
        }
        return false;
    }

    public String getUnzippedFolderPath(){
        return parentPath + File.separator + unzippedFolder;
    }

    public String getZippedFilePath(){
        return parentPath + File.separator + zippedFileName;
    }

    private String getContentPath() {
        return parentPath + File.separator + unzippedFolder + File.separator + "OEBPS";
    }

    private String getContentFilePath() {
        return parentPath + File.separator + unzippedFolder + File.separator + "OEBPS" + File.separator + "content.opf";
    }

    public void parseContent() throws IOException, XmlPullParserException {
        ContentParser parser = new ContentParser();
        // 读content.opf得到对应小节xhtml路径集合
        elements = parser.parse(new FileInputStream(getContentFilePath()));
    }

    public String getEncryptedHtmlPath(){
        // Picks the first spine-listed manifest item with media type application/xhtml+xml, so
        // only one chapter file is resolved. Returns null when parseContent hasn't run or no such
        // item exists.
        if (elements == null){
            return null;
        }
        EpubChapterElement chapterItem = null;
        for (int i = 0;i < elements.size();i++){
            if (elements.get(i).mediaType.equals("application/xhtml+xml")){
                chapterItem = elements.get(i);
                break;
            }
        }
        if (chapterItem != null){
            String encryptedHtmlPath = getUnzippedFolderPath() + File.separator + "OEBPS" + File.separator + chapterItem.href;
            return encryptedHtmlPath;
        }else {
            return null;
        }
    }

    public void buildHtmlStr(){
        //获取html字符串
        htmlStr = ReaderUtil.readStringFromFile(getDecryptedHtmlPath());
    }

    public String getDecryptedHtmlPath(){
        String encryptedHtmlPath = getEncryptedHtmlPath();
        if (encryptedHtmlPath == null){
            return null;
        }
        String[] paths = encryptedHtmlPath.split(File.separator);
        if (paths.length == 0){
            return null;
        }
        // Strips only the last extension and places the result directly in OEBPS, not in the
        // href's subfolder: "Text/ch.1.xhtml" becomes OEBPS/ch.1_decrypted.html, and a name with
        // no dot is kept whole.
        String filename = paths[paths.length - 1];
        String[] split = filename.split("\\.");
        if (split.length == 0){
            return null;
        }
        String baseHtmlName = split[0];
        for (int i = 1; i < split.length - 1;i++){
            baseHtmlName += "." + split[i];
        }
        return getContentPath() + File.separator + baseHtmlName + "_decrypted.html";
    }

    public String getLicense(){
        return license;
    }

    public String getUid(){
        return uid;
    }

    public int getDecryptionObjId(){
        return decryptionObjId;
    }

    public String getEpubPath(){
        return epubFilePath;
    }
}
