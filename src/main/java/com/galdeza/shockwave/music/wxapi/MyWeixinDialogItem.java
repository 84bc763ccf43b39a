package com.galdeza.shockwave.music.wxapi;

/**
 * Entry of a WeChat share choice list; the tree only declares lists of it.
 */
public class MyWeixinDialogItem {
}
