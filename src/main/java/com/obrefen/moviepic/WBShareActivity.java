/*
 * Empty subclass that makes the Umeng Weibo share callback activity available under this app's
 * package.
 */
package com.obrefen.moviepic;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
