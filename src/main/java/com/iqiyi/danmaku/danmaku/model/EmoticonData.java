package com.iqiyi.danmaku.danmaku.model;

import java.io.Serializable;
import java.util.List;

/**
 * An emoticon package from the emoticon config request (EmoticonSyncHelper): its id (the folder
 * it unzips to) and version, the zip's address (the first url entry) and the emoticons in it.
 */
public class EmoticonData implements Serializable {
    private String id;
    private String version;
    private List<EmoticonUrl> emoticonUrl;
    private List<EmoticonBean> emoticonList;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public List<EmoticonUrl> getEmoticonUrl() {
        return emoticonUrl;
    }

    public List<EmoticonBean> getEmoticonList() {
        return emoticonList;
    }

    /** An address of the package's zip. */
    public static class EmoticonUrl implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * One emoticon: its id, the names of its image and preview image in the zip (name.webp), the
     * aliases typed to get it, the code sent for it, the programmes it is limited to and its place
     * in the panel.
     */
    public static class EmoticonBean implements Serializable {
        private String id;
        private String name;
        private String previewName;
        private String alias;
        private String content;
        private String programIds;
        private int order;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPreviewName() {
            return previewName;
        }

        public String getAlias() {
            return alias;
        }

        public String getContent() {
            return content;
        }

        public String getProgramIds() {
            return programIds;
        }

        public int getOrder() {
            return order;
        }
    }
}
