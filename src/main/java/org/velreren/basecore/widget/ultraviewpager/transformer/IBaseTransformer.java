package org.velreren.basecore.widget.ultraviewpager.transformer;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer of the galleries (UltraViewPager, the cards' view pagers).
 */
public interface IBaseTransformer extends ViewPager.PageTransformer {
}
