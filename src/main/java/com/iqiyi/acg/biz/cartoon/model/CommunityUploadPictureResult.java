/*
 * Upload response for one picture, in which width and height arrive as strings rather than
 * numbers.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CommunityUploadPictureResult {
    public String file_id;
    public String share_url;
    public String width;
    public String height;
}
