package com.iqiyi.paopao.base.interfaces;

/**
 * A paopao screen whose views are counted in the statistics (a marker: it declares nothing).
 */
public interface IDotPage {
}
