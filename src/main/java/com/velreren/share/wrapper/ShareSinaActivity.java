package com.velreren.share.wrapper;

/**
 * The Weibo share's screen (ShareWeibo starts it with the bean).
 */
public class ShareSinaActivity extends PluginShareActivity {
}
