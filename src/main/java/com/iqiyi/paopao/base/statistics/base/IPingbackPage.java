package com.iqiyi.paopao.base.statistics.base;

/**
 * A page whose views send pingbacks in its name (the paopao screens; the vote and card views take
 * it through their setPingbackPage).
 */
public interface IPingbackPage {
}
