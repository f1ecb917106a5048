package com.iqiyi.danmaku.danmaku.model;

import java.io.Serializable;
import java.util.List;

/**
 * The danmaku themes offered for a video (parsed from the theme config): the themes (meta) and
 * the videos and albums they apply to (criteria).
 */
public class ThemeOfTv {
    private MetaBean meta;
    private CriteriaBean criteria;

    public MetaBean getMeta() {
        return meta;
    }

    public CriteriaBean getCriteria() {
        return criteria;
    }

    public static class MetaBean {
        private List<ThemeListBean> themeList;

        public List<ThemeListBean> getThemeList() {
            return themeList;
        }

        /**
         * One theme: its id and name, its button picture, the bubble's background and its head,
         * middle and tail images, the two layer colours and the guide text shown on choosing it.
         */
        public static class ThemeListBean implements Serializable {
            private String id;
            private String name;
            private String picture;
            private String background;
            private String head;
            private String middle;
            private String tail;
            private String guide;
            private String layerColorA;
            private String layerColorB;
            private transient boolean select;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getBackground() {
                return background;
            }

            public String getHead() {
                return head;
            }

            public String getMiddle() {
                return middle;
            }

            public String getTail() {
                return tail;
            }

            public String getGuide() {
                return guide;
            }

            public String getLayerColorA() {
                return layerColorA;
            }

            public String getLayerColorB() {
                return layerColorB;
            }

            /** Whether the user has this theme chosen in the panel. */
            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }

    /** The videos (tv ids) and albums the themes apply to. */
    public static class CriteriaBean {
        private List<String> aidArray;
        private List<String> tvidArray;

        public List<String> getAidArray() {
            return aidArray;
        }

        public List<String> getTvidArray() {
            return tvidArray;
        }
    }
}
