/*
 * Abstract callback through which the pad and its popup report key events, with a type code and
 * content, and report the pad opening and closing.
 */
package org.velreren.android.video.pay.wallet.utils.keyboard;

public abstract class WOnKeyClickCallBack {

    /**
     * 关闭键盘之后回调
     */
    public abstract void onKeyBoardDismiss();


    /**
     * 按键点击回调
     */
    public abstract void onClickCallBack(int type, Object content);

    /**
     * 键盘打开之后回调
     */
    public abstract void onKeyBoardCreated();
}
