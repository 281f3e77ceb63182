/*
 * Shows YHPush items as swipeable rows through BaseSwipeAdapter. generateView inflates a row and
 * wires its listeners once. fillValues binds the title, body and time, and stores the row's
 * position as the delete icon's tag. Tapping delete sends the owner's Handler a message with what
 * 110 and that position under the key "position", then closes the swipe. The adapter never removes
 * the item itself, so changing the list and refreshing are left to the handler's owner.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.model.YHPush;
import com.pelrivio.views.swipe.SimpleSwipeListener;
import com.pelrivio.views.swipe.SwipeLayout;
import com.pelrivio.views.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

public class YHInformationAdapter extends BaseSwipeAdapter {

	private ArrayList<YHPush> listPush;
	private Context context;
	Handler handler;

	public YHInformationAdapter(Context context, ArrayList<YHPush> listPush,Handler handler) {
		this.context = context;
		this.listPush = listPush;
		this.handler=handler;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// A new holder is made on every bind and never stored in a tag, so each bind looks up the
		// three views again.
		ViewHolder vh=new ViewHolder();
		vh.dataTitle=(TextView)convertView.findViewById(R.id.tvDataTitle);
		vh.dataTime=(TextView)convertView.findViewById(R.id.tvDataTime);
		vh.dataBody=(TextView)convertView.findViewById(R.id.tvDataBody);
		YHPush push=listPush.get(position);
		vh.dataTitle.setText(push.getPushtitle());
		vh.dataBody.setText(push.getPushtext());
		vh.dataTime.setText(push.getPushtime());
		// The position is autoboxed to Integer here and cast back in the delete listener.
		convertView.findViewById(R.id.ivDelete).setTag(position);
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Listeners are attached once per generated view; the delete reads the position that
		// fillValues last gave the row.
		View v = LayoutInflater.from(context).inflate(R.layout.item_dialogue, parent, false);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout1) {
			}
		});
		swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
			@Override
			public void onDoubleClick(SwipeLayout layout, boolean flag) {
			}
		});
		v.findViewById(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ask the owner to delete the item at this position
				Message message = new Message();
				message.what = 110;
				Bundle bundle = new Bundle();
				// Unboxing the tag requires fillValues to have run for this row before the first
				// tap; a missing tag would be null.
				bundle.putInt("position", (Integer) view.getTag());
				message.setData(bundle);
				handler.sendMessage(message);
				// Closing the swipe after sending keeps the row from staying open over whatever
				// content the owner shows next at this position.
				swipeLayout.close();
			}
		});
		return v;
	}

	@Override
	public int getCount() {
		return listPush.size()>0?listPush.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself, so the position is the only
		// identity a row has.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView dataBody;
		TextView dataTime;
		TextView dataTitle;
	}
}
