package com.velreren.share.wrapper;

/**
 * The QQ / QQ Zone share's screen (ShareQQ starts it with the bean).
 */
public class ShareQQActivity extends PluginShareActivity {
}
