package org.velreren.video.util.oaid;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.velreren.video.security.MD5Util;
import org.velreren.video.util.EncryptUtil;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

/**
 * The certificate that the OAID SDK is started with (OaidGetter.initCert). The id service hands
 * it out as Base64 content with its MD5 (NetworkProcessor.fetchOaidCert); PrefUtil keeps the
 * content, and this holds the text of the one loaded, with its MD5, which the service and the
 * OAID reports compare.
 */
public class OaidCertManager {
    /** The id service's certificate address (the same service as the id fetch). */
    private static final String CERT_URL = "https://service.example/iqid_service/fetchOaidCert?";

    private static volatile String sCertContent;
    private static volatile String sCertMd5 = "";

    /**
     * Loads the stored certificate again (after the service gave a new one) and answers its text;
     * "" when none is stored.
     */
    public static synchronized String loadCertContent(Context context) {
        String content = context == null ? "" : EncryptUtil.decodeBase64(PrefUtil.getCertContent(context));
        sCertContent = content;
        sCertMd5 = TextUtils.isEmpty(content) ? "" : MD5Util.toMd5(content);
        return content;
    }

    /** The MD5 of the certificate in use, loading it first if none is; "" without one. */
    public static String getCertMd5(Context context) {
        if (sCertContent == null) {
            loadCertContent(context);
        }
        return sCertMd5;
    }

    /**
     * The certificate request: the service's address with the id requests' common parameters;
     * "" without a context.
     */
    public static String buildUrl(Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(CERT_URL);
        boolean addAnd = false;
        for (Map.Entry<String, String> entry : ParamUtil.getCommonParams(context).entrySet()) {
            if (addAnd) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            addAnd = true;
        }
        return sb.toString();
    }
}
