/*
 * An empty subclass of the Umeng WXCallbackActivity; all behaviour comes from that parent class.
 */
package com.obrefen.moviepic.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
