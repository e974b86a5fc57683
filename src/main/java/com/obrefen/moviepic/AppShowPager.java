/*
 * An Activity subclass with no members of its own.
 */
package com.obrefen.moviepic;

import android.app.Activity;

public class AppShowPager extends Activity {
}
