package com.pelrivio.adapter;

import android.widget.TextView;

/**
 * Text views of one push row, looked up freshly on each fill.
 */
class YHInformationAdapter$ViewHolder
{

    TextView dataBody;
    TextView dataTime;
    TextView dataTitle;

}
