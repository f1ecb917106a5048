/*
 * Abstract source of the text that HotFix#getDescription returns unchanged.
 */
package com.iqiyi.hotfix;

public abstract class HotFixDelegate {

    public abstract String getDescription();

}
