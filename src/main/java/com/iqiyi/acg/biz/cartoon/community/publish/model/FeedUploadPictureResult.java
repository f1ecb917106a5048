/*
 * Plain field holder for what a picture upload returns: file id, path, share URL and inner URL.
 */
package com.iqiyi.acg.biz.cartoon.community.publish.model;

public class FeedUploadPictureResult {
    public String file_id;      // 上传图片后返回的fileId
    public String file_path;
    public String share_url;
    public String httpInnerUrl;
}
