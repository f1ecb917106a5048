/*
 * Receives one outcome as an integer status code and a string of data.
 */
package com.iqiyi.webcontainer.utils;

public interface ResultCallback {

    void onResult(int statusCode,String data);

}
