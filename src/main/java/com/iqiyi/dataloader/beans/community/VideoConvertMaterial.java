/*
 * Carries one material's size, upload and form type, click location, inner and outer addresses and
 * an extension field. Each private field has one plain getter and setter, and no method checks or
 * converts a value. An unset int therefore reads as zero and an unset string as null.
 */
package com.iqiyi.dataloader.beans.community;

public class VideoConvertMaterial {

    private int width;
    private int uploadType;
    //点击行为位置
    private String location;
    private int height;
    private int formType;
    /**
     * The outer and inner addresses are separate fields with separate setters, and nothing ties
     * one to the other.
     */
    private String httpOuterUrl;
    private String httpInnerUrl;
    //扩展字段
    private String area;

    public String getArea() {
        return area;
    }

    public int getFormType() {
        return formType;
    }

    public int getHeight() {
        return height;
    }

    public String getHttpInnerUrl() {
        return httpInnerUrl;
    }

    public String getHttpOuterUrl() {
        return httpOuterUrl;
    }

    public String getLocation() {
        return location;
    }

    public int getUploadType() {
        return uploadType;
    }

    public int getWidth() {
        return width;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHttpInnerUrl(String httpInnerUrl) {
        this.httpInnerUrl = httpInnerUrl;
    }

    public void setHttpOuterUrl(String httpOuterUrl) {
        this.httpOuterUrl = httpOuterUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
