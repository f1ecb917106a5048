/*
 * Serializable pair of strings, label and tag, each starting empty rather than null.
 */
package com.iqiyi.dataloader.beans.publish;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class Detect extends AcgSerializeBean implements Serializable {
    public String label = "";
    public String tag = "";
}
