package com.pelrivio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.model.YHPush;
import com.pelrivio.views.swipe.SwipeLayout;
import com.pelrivio.views.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

/**
 * Swipeable list of push messages. The delete button asks the handler to remove an item rather
 * than changing listPush itself.
 */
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
		// Must match the SwipeLayout id inside item_dialogue.
		return R.id.swipe;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// Views are looked up again on every fill, and this holder is not stored.
		YHInformationAdapter$ViewHolder vh=new YHInformationAdapter$ViewHolder();
		vh.dataTitle=(TextView)convertView.findViewById(R.id.tvDataTitle);
		vh.dataTime=(TextView)convertView.findViewById(R.id.tvDataTime);
		vh.dataBody=(TextView)convertView.findViewById(R.id.tvDataBody);
		YHPush push=listPush.get(position);
		vh.dataTitle.setText(push.getPushtitle());
		vh.dataBody.setText(push.getPushtext());
		vh.dataTime.setText(push.getPushtime());
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Listeners are attached once per generated view, so the delete position is fixed here.
		// fillValues does not change it.
		View v = LayoutInflater.from(context).inflate(R.layout.item_dialogue, parent, false);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.addSwipeListener(new YHInformationAdapter$1(this));
		swipeLayout.setOnDoubleClickListener(new YHInformationAdapter$2(this));
		v.findViewById(R.id.ivDelete).setOnClickListener(new YHInformationAdapter$3(this, position, swipeLayout));
		return v;
	}

	@Override
	public int getCount() {
		return listPush.size()>0?listPush.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
