/*
 * Describes one local picture for upload: its pixel size, its path, metadata strings, and a
 * rotation in degree.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CommunityUploadPicture {
    public int width;
    public int height;
    public String path;
    public String size;
    public String name;
    public String mimeType;
    public String addTime;
    public int degree;
}
