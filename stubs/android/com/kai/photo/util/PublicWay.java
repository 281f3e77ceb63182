/*
 * Stand-in for the photo picker library (com.kai.photo), written from the app's calls: the picker
 * screens that are open, so that one of them can close the others.
 */
package com.kai.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
