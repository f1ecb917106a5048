/*
 * Empty interface with no methods, kept in the download config package.
 */
package com.iqiyi.video.download.filedownload.config;

public interface IFileAction {
}
