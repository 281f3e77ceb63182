package com.pelrivio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one comment row, stored as the row's tag.
 */
class YHNewsCommentAdapter$ViewHolder {
	ImageView newsImage;
	TextView tvNickname, tvCommentTime, tvCommentData;
}
