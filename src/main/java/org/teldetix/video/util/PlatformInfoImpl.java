/*
 * Answers the platform-info provider with only the platform code passed to the constructor,
 * returned for any context. Every other getter returns null, so this provider gives no platform
 * id, player id, agent type, platform type, boss platform, pingback values, channel key or AppT
 * value.
 */
package org.teldetix.video.util;

import android.content.Context;

import org.velreren.context.utils.PlatformUtil;

public class PlatformInfoImpl implements PlatformUtil.PlatformInfoProvider{

        private String platformCode;

        public PlatformInfoImpl(String platformCode) {
            this.platformCode = platformCode;
        }


        public String getPlatformCode(Context context) {
            return platformCode;
        }


        public String getPlatformId(Context context) {
            return null;
        }


        public String getPlayerId(Context context) {
            return null;
        }


        public String getAgentType(Context context) {
            return null;
        }


        public String getPlatformType(Context context) {
            return null;
        }


        public String getBossPlatform(Context context) {
            return null;
        }


        public String getPingbackP1(Context context) {
            return null;
        }


        public String getPingbackPlatform(Context context) {
            return null;
        }


        public String getGoogleChannelKey(Context context) {
            return null;
        }


        public String getAppT(Context context) {
            return null;
        }
    }
