/*
 * Extends a cover tab with the fragment it displays.
 */
package com.iqiyi.dataloader.beans.album;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

public class CoverTabBeanWrap  extends CoverTabBean{
    public AcgBaseCompatFragment fragment;
}
