package com.pelrivio.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pelrivio.views.swipe.SwipeLayout;

/**
 * Delete click for one row. It sends a message to the adapter's handler and then closes the swipe.
 */
class YHInformationAdapter$3
    implements android.view.View.OnClickListener
{

    YHInformationAdapter$3(YHInformationAdapter yhinformationadapter, int i, SwipeLayout swipelayout)
    {
        super();
        adapter = yhinformationadapter;
        position = i;
        swipeLayout = swipelayout;
    }

    public void onClick(View view)
    {
        // ask the owner to delete the item at this position
        Message message = new Message();
        // The receiving handler must check what == 110 and read the index under the "position"
        // key.
        message.what = 110;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        message.setData(bundle);
        adapter.handler.sendMessage(message);
        // Closed after sending so the row does not stay swiped open.
        swipeLayout.close();
    }

    final YHInformationAdapter adapter;
    private final int position;
    private final SwipeLayout swipeLayout;
}
