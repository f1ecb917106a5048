/*
 * Endpoint URLs for the upload service, each built by appending a path to one of two hosts. When
 * UploadConfig.IS_DEBUG is set, both hosts switch to the same plain-HTTP debug address, so that
 * flag redirects every URL here.
 */
package com.iqiyi.sdk.cloud.upload.http.consts;

import com.iqiyi.sdk.cloud.upload.api.consts.UploadConfig;

public class HttpConst {

    public static final String QICHUAN_HOST = UploadConfig.IS_DEBUG ? "http://10.110.22.78" : "http://transfer.example";
    public static final String SECURE_UPLOAD_HOST = UploadConfig.IS_DEBUG ? "http://10.110.22.78" : "https://sectransfer.example";

    // 上报上传的用户信息的地址
    public static final String UPLOAD_USER_META_INFO_URL = SECURE_UPLOAD_HOST + "/upload_meta";
    // 上传单个小文件的url
    public static final String COMMON_SMALL_FILE_UPLOAD_URL = SECURE_UPLOAD_HOST + "/common_upload";

    // 请求视频ID的地址
    public static final String GET_FILE_ID_FOR_LARGE_FILE = QICHUAN_HOST + "/split_upload_request";
    // 完成合并的地址
    public static final String FINISH_SPLIT_UPLOAD = QICHUAN_HOST + "/split_upload_finish";

    // 完成合并的地址
    public static final String FINISH_SPLIT_UPLOAD_FOR_PGC = QICHUAN_HOST + "/msuploadfinish";


}
