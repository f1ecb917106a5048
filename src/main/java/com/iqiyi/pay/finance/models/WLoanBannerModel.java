/*
 * Fills one loan banner from a JSON object. parse copies the id, name, links, ordering, type and
 * business data into public fields and returns the same instance so it can be added to a list
 * directly.
 */
package com.iqiyi.pay.finance.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

import org.json.JSONObject;

public class WLoanBannerModel extends PayBaseModel {
    public String id;

    public String name;

    public String link;

    public String imageLink;

    public String orderby;

    public String type;

    public String bizData;


    /**
     * A null object changes nothing and still returns this, so callers can add the result without
     * a separate check.
     */
    public WLoanBannerModel parse(JSONObject jso) {
        if (jso != null) {
            this.id = readString(jso, "id");
            this.name = readString(jso, "name");
            this.link = readString(jso, "link");
            this.imageLink = readString(jso, "image_link");
            this.orderby = readString(jso, "order_by");
            this.type = readString(jso, "type");
            // biz_data is kept as its raw JSON text rather than parsed into fields, and bizData is
            // left unchanged when readObj gives null.
            JSONObject bizDataJSON = readObj(jso, "biz_data");
            if (bizDataJSON != null) {
                this.bizData = bizDataJSON.toString();
            }
        }

        return this;
    }

}
