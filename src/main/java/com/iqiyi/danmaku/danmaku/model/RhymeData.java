package com.iqiyi.danmaku.danmaku.model;

import java.io.Serializable;

/**
 * The rhyme activity of the air entity: its time window in epoch milliseconds (-1 when a bound
 * is not set); rhyme danmaku are on only inside it.
 */
public class RhymeData implements Serializable {
    public long startTime = -1;
    public long endTime = -1;
}
