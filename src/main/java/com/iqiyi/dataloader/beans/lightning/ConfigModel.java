/*
 * Config holder whose nested Feature carries three integer switches; feature stays null until
 * assigned.
 */
package com.iqiyi.dataloader.beans.lightning;

public class ConfigModel {
    public Feature feature;

    public static class Feature {

        public int newUserFree;
        public int ltnrkernel;
        public int ptDevice;
    }
}
