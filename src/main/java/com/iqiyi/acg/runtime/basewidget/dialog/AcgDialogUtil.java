/*
 * Picks which of two dialog fragments should be on screen by comparing their priority levels,
 * where a smaller number ranks higher. comparePriority returns one of the PriorityCompareResult
 * codes and sorts out null inputs before it reads any level.
 */
package com.iqiyi.acg.runtime.basewidget.dialog;

public class AcgDialogUtil {
    public @interface PriorityCompareResult {
        int SHOW_NEW_DIALOG_AND_CLEAR_ALREADY_SHOWN = 0;
        int SHOW_NEW_DIALOG = 1;
        int HOLD_CUR_DIALOG = 2;
        int INVALID_COMPARE = -1;
    }

    /**
     * 比较两个弹窗的重要性。发送优先级(getPriority())越低，重要性越高。当两个弹窗优先级一样时，保持当前弹窗。
     * @param cur 当前弹窗
     * @param newDialog 新弹窗
     * @return 0 : 新对话框优先，并取消已显示过的对话框
     *         1 : 展示新对话框
     *         2 : 保持原对话框
     *         -1 : 非法输入
     */
    @PriorityCompareResult
    public static int comparePriority(AcgBaseDialogFragment cur, AcgBaseDialogFragment newDialog) {
        int result;
        // Nulls are handled first, so getPriorityLevel is only called when both dialogs exist.
        if (newDialog == null || cur == null) {
            if (newDialog == null){
                // With no new dialog, the current one stays in place.
                if (cur != null) {
                    result = PriorityCompareResult.HOLD_CUR_DIALOG;
                } else {
                    //非法输入
                    result = PriorityCompareResult.INVALID_COMPARE;
                }
            } else {
                //没有当前弹窗，展示新弹窗
                result = PriorityCompareResult.SHOW_NEW_DIALOG;
            }
        } else {
            int curDialogPriority = cur.getPriorityLevel();
            int newDialogPriority = newDialog.getPriorityLevel();
            // Level 0 wins before any comparison is made, even against a current level of 0. For
            // example, cur 0 and new 0 gives 0, while cur 3 and new 1 gives 1.
            if (newDialogPriority == 0) {
                //新弹窗最高优先级，直接显示
                result = PriorityCompareResult.SHOW_NEW_DIALOG_AND_CLEAR_ALREADY_SHOWN;
            } else if (newDialogPriority < curDialogPriority) {
                //新弹窗数字更小，优先级更高，则选新弹窗
                result = PriorityCompareResult.SHOW_NEW_DIALOG;
            } else {
                // Equal or larger numbers keep the current dialog: cur 2 with new 2 gives 2, and
                // so does cur 1 with new 4.
                result = PriorityCompareResult.HOLD_CUR_DIALOG;
            }
        }
        return result;
    }
}
