package com.iqiyi.hcim.service;

/** What the binders do to each registered callback. */
interface IterationRunnable<T> {
    void run(T element);
}
