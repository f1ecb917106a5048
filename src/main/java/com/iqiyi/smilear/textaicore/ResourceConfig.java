/*
 * Mutable holder for three optional settings that RhythmAnalyzer.applyConfig reads: a hot-fix
 * pinyin file path, a main pinyin dictionary path and a replacement set of separator characters.
 */
package com.iqiyi.smilear.textaicore;

public class ResourceConfig {

    private String hotFixPath;
    private String pinyinDictPath;
    private String punctuation;


    public void setHotFixPath(String hotFixPath) {
        this.hotFixPath = hotFixPath;
    }

    public String getHotFixPath() {
        return hotFixPath;
    }

    public String getPinyinDictPath() {
        return pinyinDictPath;
    }

    public String getPunctuation() {
        return punctuation;
    }

    public void setPinyinDictPath(String pinyinDictPath) {
        this.pinyinDictPath = pinyinDictPath;
    }

    public void setPunctuation(String punctuation) {
        this.punctuation = punctuation;
    }

}
