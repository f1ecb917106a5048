/*
 * Holds lightning search suggestions as a plain list of strings.
 */
package com.iqiyi.acg.searchcomponent.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchLightningSuggestData extends AcgSerializeBean{

    public List<String> elements;
}
