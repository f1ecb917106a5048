/*
 * Execution modes that RMarchCallAdapter maps onto MarchCall's execute, lExecute, enqueue and run.
 */
package com.iqiyi.acg.march.ret.enums;

public enum MExecutions {
    EXECUTE,

    ENQUEUE,

    L_EXECUTE,

    RUN
}
