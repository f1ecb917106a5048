/*
 * Single callback that receives the index of a selected item.
 */
package com.iqiyi.acg.componentmodel.listener;

public interface IndexListener {

    void onIndexSelected(int selected);

}
