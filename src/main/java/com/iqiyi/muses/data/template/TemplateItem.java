/*
 * Abstract base type for template entries, adding nothing to BaseEditData.
 */
package com.iqiyi.muses.data.template;

import com.iqiyi.muses.data.base.BaseEditData;

public abstract class TemplateItem extends BaseEditData {

}
