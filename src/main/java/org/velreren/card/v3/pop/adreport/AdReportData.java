/*
 * Holds one feedback reason: orderId, the display text desc, descId (sent as the event id on
 * submit) and userDesc (sent as user_content).
 */
package org.velreren.card.v3.pop.adreport;

public class AdReportData {
    public int orderId;
    public String desc;
    public String descId;
    public String userDesc;


    public AdReportData(){

    }

    public AdReportData(int orderId, String desc,String descId,String userDesc){
            this.orderId = orderId;
            this.desc = desc;
            this.descId = descId;
            this.userDesc = userDesc;
    }

    @Override
    public String toString() {
        // userDesc is left out of the string form.
        return "AdReportData{" +
                "orderId=" + orderId +
                ", desc=" + desc +
                ", descId=" + descId +
                '}';
    }
}
