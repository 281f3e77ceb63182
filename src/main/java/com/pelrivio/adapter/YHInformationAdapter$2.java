package com.pelrivio.adapter;

import com.pelrivio.views.swipe.SwipeLayout;
import com.pelrivio.views.swipe.SwipeLayout$DoubleClickListener;

/**
 * Double-click listener that ignores the event, so double-tapping a row has no effect.
 */
class YHInformationAdapter$2
    implements SwipeLayout$DoubleClickListener
{

    public void onDoubleClick(SwipeLayout layout, boolean flag)
    {
    }

    final YHInformationAdapter adapter;

    YHInformationAdapter$2(YHInformationAdapter yhinformationadapter)
    {
        super();
        adapter = yhinformationadapter;
    }
}
