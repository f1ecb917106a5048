/*
 * Holds a single integer score, with no other fields or logic.
 */
package com.iqiyi.lightning.model;

public class ScoreBean {
    public int score;
}
