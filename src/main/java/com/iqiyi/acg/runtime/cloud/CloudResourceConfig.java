/*
 * Describes downloadable fonts as parsed from JSON, each with a source url, an expected MD5 and a
 * local file extension.
 */
package com.iqiyi.acg.runtime.cloud;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class CloudResourceConfig extends AcgSerializeBean{

    public static class CloudResource extends AcgSerializeBean {
        public String url = "";
        public String md5 = "";
        public String extension = "";
    }

    public List<CloudResource> fonts;
}
