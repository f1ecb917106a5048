package com.iqiyi.dataloader.beans.video;

import java.util.List;

/**
 * The fun-member offers shown around a video, one result per interface the page asked for.
 */
public class FunInteract {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * The answer of one interface, told apart by its code.
     */
    public static class ResultBean {
        private String interfaceCode;
        private InterfaceData interfaceData;

        public String getInterfaceCode() {
            return interfaceCode;
        }

        public InterfaceData getInterfaceData() {
            return interfaceData;
        }
    }

    public static class InterfaceData {
        private RespData respData;

        public RespData getRespData() {
            return respData;
        }
    }

    public static class RespData {
        private List<Covers> covers;
        private List<String> realTimeDynamics;

        public List<Covers> getCovers() {
            return covers;
        }

        public List<String> getRealTimeDynamics() {
            return realTimeDynamics;
        }
    }

    /**
     * fc is the code of the offer that the cover sells.
     */
    public static class Covers {
        private String fc;
        private Detail detail;

        public String getFc() {
            return fc;
        }

        public Detail getDetail() {
            return detail;
        }
    }

    public static class Detail {
        private String text1;
        private NewStyleType newstyletype;

        public String getText1() {
            return text1;
        }

        public NewStyleType getNewstyletype() {
            return newstyletype;
        }
    }

    public static class NewStyleType {
        private String newstylepic;
        private String text1;
        private SubtitleType subtitleType;

        public String getNewstylepic() {
            return newstylepic;
        }

        public String getText1() {
            return text1;
        }

        public SubtitleType getSubtitleType() {
            return subtitleType;
        }
    }

    public static class SubtitleType {
        private String rightImgUrl1;
        private String rightText1;
        private LinkType rightLinkType1;
        private String rightImgUrl2;
        private String rightText2;
        private LinkType rightLinkType2;
        private String rightImgUrl3;
        private String rightText3;
        private LinkType rightLinkType3;
        private String button;
        private String bubble;
        private LinkType linkType;

        public String getRightImgUrl1() {
            return rightImgUrl1;
        }

        public String getRightText1() {
            return rightText1;
        }

        public LinkType getRightLinkType1() {
            return rightLinkType1;
        }

        public String getRightImgUrl2() {
            return rightImgUrl2;
        }

        public String getRightText2() {
            return rightText2;
        }

        public LinkType getRightLinkType2() {
            return rightLinkType2;
        }

        public String getRightImgUrl3() {
            return rightImgUrl3;
        }

        public String getRightText3() {
            return rightText3;
        }

        public LinkType getRightLinkType3() {
            return rightLinkType3;
        }

        public String getButton() {
            return button;
        }

        public String getBubble() {
            return bubble;
        }

        public LinkType getLinkType() {
            return linkType;
        }
    }

    /**
     * type "4" opens url, "5" asks to log in.
     */
    public static class LinkType {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
