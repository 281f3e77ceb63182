package com.pelrivio.adapter;

import com.pelrivio.views.swipe.SimpleSwipeListener;
import com.pelrivio.views.swipe.SwipeLayout;

/**
 * Swipe listener with an empty open callback, so opening a row triggers no action.
 */
class YHInformationAdapter$1 extends SimpleSwipeListener
{

    public void onOpen(SwipeLayout layout1)
    {
    }

    final YHInformationAdapter adapter;

    YHInformationAdapter$1(YHInformationAdapter yhinformationadapter)
    {
        super();
        adapter = yhinformationadapter;
    }
}
