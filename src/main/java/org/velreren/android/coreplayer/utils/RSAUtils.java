package org.velreren.android.coreplayer.utils;

/**
 * Checks that a player core package's md5.cfg carries its publisher's RSA signature
 * (md5.cfg.sig) before the libraries it lists are trusted. The publisher's public key does not
 * ship with this source, so no signature can be verified and every package is refused: a
 * downloaded or sideloaded core is never taken into use, the built-in one stays.
 */
public final class RSAUtils {
    private RSAUtils() {
    }

    public static boolean ismd5cfgFileUnmodified(String md5CfgPath, String md5CfgSigPath) {
        return false;
    }
}
