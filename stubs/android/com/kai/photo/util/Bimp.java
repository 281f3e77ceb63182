/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: the photos
 * picked so far, shared by the picker screens and the app.
 */
package com.kai.photo.util;

import java.util.ArrayList;

public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
