package org.velreren.basecore.concurrentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The error-code texts the server hands out (account banned, concurrent play ...), kept whole as a
 * serialized blob in the app's content provider and read back by code.
 */
public class ErrorCodeInfoReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ErrorCodeInfo> concurrent;

    public static class ErrorCodeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mbd_error_code;
        public String platform;
        public String proper_title;
        public String proper_title_traditional;
        public String button_name;
        public String button_name_traditional;
        public String button_name_new;
        public String button_name_new_traditional;
        public String entity_url;
        public String url_new;
        public String unfreeze_time_min;
        public String unfreeze_time_max;

        @Override
        public String toString() {
            return "ErrorCodeInfo{mbd_error_code=" + mbd_error_code + ", platform=" + platform
                    + ", proper_title=" + proper_title + ", button_name=" + button_name
                    + ", entity_url=" + entity_url + ", url_new=" + url_new + "}";
        }
    }
}
