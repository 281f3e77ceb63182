/*
 * Activity subclass with no members, adding nothing to Activity.
 */
package com.pelrivio.views;

import android.app.Activity;

public class YHEmptyActivity extends Activity {

}
