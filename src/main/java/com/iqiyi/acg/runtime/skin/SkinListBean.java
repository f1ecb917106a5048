/*
 * Response payload that wraps the skin list; SkinManager treats a null result as a failed request.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SkinListBean extends AcgSerializeBean {

	private List<SkinInfoBean> result;

	public List<SkinInfoBean> getResult() {
		return result;
	}

	public class MetaBean extends AcgSerializeBean{

	}
}
