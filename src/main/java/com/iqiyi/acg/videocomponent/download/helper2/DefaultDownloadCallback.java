/*
 * Empty implementation of AutoDownloadRegistry.Callback that adds no members of its own.
 */
package com.iqiyi.acg.videocomponent.download.helper2;

public class DefaultDownloadCallback implements AutoDownloadRegistry.Callback{
}
