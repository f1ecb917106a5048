/*
 * Static entry points to a native cipher library. The static block loads the library named
 * whitebox once, when the class is first used, and the one-argument methods forward to the native
 * methods with the fixed CRYPTO_VERSION.
 */
package com.iqiyi.security.crypto;

public class CryptoToolbox {
    private final static int CRYPTO_VERSION = 101;

    static{
        try{
            System.loadLibrary("whitebox");
        }catch(Exception e){}
    }

    public static String encryptData(String data){
        return encryptData(data, CRYPTO_VERSION);
    }

    public static String decryptData(String data){
        return decryptData(data, CRYPTO_VERSION);
    }

    public static String getCryptoVersion(){
        return getCryptoVersion(CRYPTO_VERSION);
    }

    public static native String encryptData(String data, int version);
    public static native String decryptData(String data, int version);
    public static native String getCryptoVersion(int version);

}
