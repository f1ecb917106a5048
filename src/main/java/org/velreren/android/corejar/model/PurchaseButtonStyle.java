/*
 * Pairs an int type with a string value; toString prints both, quoting the value.
 */
package org.velreren.android.corejar.model;

public class PurchaseButtonStyle {

    public int type;
    public String value;

    public String toString() {
        return "PurchaseButtonStyle{" +
                "type=" + type +
                ", value='" + value + '\'' +
                '}';
    }
}
