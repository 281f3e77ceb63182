package com.pelrivio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one news row, stored as the row's tag.
 */
class YHNewsAdapter$ViewHolder {
	ImageView newsImage;
	TextView tvNewsData;
	TextView tvNewsTitle;
	TextView tvCommentCount;
}
