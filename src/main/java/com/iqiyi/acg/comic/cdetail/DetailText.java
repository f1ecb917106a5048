/*
 * Mutable holder for a single string, with no behavior of its own.
 */
package com.iqiyi.acg.comic.cdetail;

public class DetailText {
    public String text;
}
