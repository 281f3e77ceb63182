/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls.
 */
package com.kai.photo.activity;

import android.app.Activity;

public class GalleryActivity extends Activity {
}
