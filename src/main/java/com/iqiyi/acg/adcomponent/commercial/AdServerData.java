/*
 * Groups the serializable models for ad-server data, but only Nfc and NfcChild carry fields: a
 * named, ordered group whose child options each have an id, order and name. These are the objects
 * the dislike dialog reads from its arguments and shows in its grid.
 */
package com.iqiyi.acg.adcomponent.commercial;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class AdServerData extends AcgSerializeBean {

    /**
     * Implements Serializable so a whole group, with its child array, can be put in and read back
     * from a Bundle under "nfc_data".
     */
    public static class Nfc extends AcgSerializeBean implements Serializable {
        public long id;
        public String name;
        public int order;
        public NfcChild[] child;
    }
    public static class NfcChild extends AcgSerializeBean {
        public long id ;
        public int order;
        public String name;
    }
    public static class CupidExtras extends AcgSerializeBean{}

    public static class UrlConfig extends AcgSerializeBean{}

    public static class Inv extends AcgSerializeBean{}

    public static class AdSlot extends AcgSerializeBean{}

    public static class Ad extends AcgSerializeBean{}

    public static class AdConfigInfo extends AcgSerializeBean{}

    public static class CreativeObject extends AcgSerializeBean{}
}
