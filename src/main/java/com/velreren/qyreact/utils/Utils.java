package com.velreren.qyreact.utils;

import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.context.QyContext;

import java.util.Random;

/**
 * Values the React pages read from the container.
 */
public class Utils {

    private Utils() {
    }

    /**
     * A new event id ("ce") as the app's pingbacks make it: the MD5 of the Qiyi id, the current
     * millis and a random int.
     */
    public static String getCe() {
        return MD5Algorithm.md5(QyContext.getQiyiId(QyContext.getAppContext())
                + System.currentTimeMillis() + new Random().nextInt());
    }
}
