/*
 * Binds a list of YHHospitalSearch results into rows showing a 1-based index, name, distance,
 * address and phone, with two tappable areas per row. One area opens the dialer on the row's phone
 * text. The other opens YHSendNoteActivity with the row's hospital details and the user, but only
 * when the user has at least one attention entry. Rows are recycled through a ViewHolder kept in
 * the view's tag. Both click handlers read the text the holder's TextViews show at click time, not
 * the list item, so they follow whatever position the row was last bound to.
 */
package com.pelrivio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivio.R;
import com.pelrivio.activity.YHSendNoteActivity;
import com.pelrivio.model.YHAttentionInfo;
import com.pelrivio.model.YHHospitalSearch;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.PromptUtil;

import java.util.ArrayList;

public class YHHospitalSearchAdapter extends BaseAdapter {
	Context context;
	/**
	 * Holds the item of the most recent getView call and is overwritten on every bind, so it only
	 * means something inside getView.
	 */
	private YHHospitalSearch info;
	private LayoutInflater inflater;
	private ArrayList<YHHospitalSearch> listHospital;
	YHUser yhUser;
	/**
	 * Rebuilt on each note click; the field only keeps the last intent started.
	 */
	Intent noteIntent;
	
	public YHHospitalSearchAdapter(Context context, ArrayList<YHHospitalSearch> listHospital,YHUser yhUser) {
		this.context = context;
		this.listHospital = listHospital;
		this.yhUser = yhUser;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in it.
		return listHospital == null ? 0 : listHospital.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hospital_search,null);
			viewHolder.rlPhone = (RelativeLayout) convertView.findViewById(R.id.rlPhone);
			viewHolder.rlNote = (RelativeLayout) convertView.findViewById(R.id.rlNote);
			viewHolder.hospitalIndex = (TextView) convertView.findViewById(R.id.tv_hospital_index);
			viewHolder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			viewHolder.hospitalDistance = (TextView) convertView.findViewById(R.id.tv_hospital_distance);
			viewHolder.hospitalAddress = (TextView) convertView.findViewById(R.id.tv_hospital_address);
			viewHolder.hospitaPhone = (TextView) convertView.findViewById(R.id.tv_hospital_phone_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			info = listHospital.get(position);

			// The listeners below need a final copy because viewHolder is reassigned above and so
			// cannot be captured by the anonymous classes.
			final ViewHolder holder = viewHolder;
			// Listeners are replaced on every bind, and at click time they read the phone text set
			// further down for the current position.
			viewHolder.rlPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneData = holder.hospitaPhone.getText().toString().trim();
					if (!phoneData.equals("")) {
						// only the first of several comma-separated numbers is dialled
						String[] strs = phoneData.split(",");
						String une = strs[0];
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse((new StringBuilder("tel:")).append(une).toString()));
						// NEW_TASK is needed when the stored context is not an Activity, since
						// starting an activity from such a context requires it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						return;
					} else {
						PromptUtil.MyToast(context, "\u672A\u80FD\u641C\u7D22\u5230\u8BE5\u533B\u9662\u7684\u7535\u8BDD");
						return;
					}
				}
			});
			
			viewHolder.rlNote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<YHAttentionInfo> listAI = yhUser.getListAttention();
					// A null or empty attention list shows a toast and stops, so the note screen
					// only opens for a user with at least one attention entry.
					if (listAI == null || listAI.size() <= 0) {
						Toast.makeText(context, "\u8BF7\u5148\u6DFB\u52A0\u5173\u6CE8\u4EBA", Toast.LENGTH_SHORT).show();
						return;
					} else {
						noteIntent = new Intent(context, YHSendNoteActivity.class);
						String hpaPhone = holder.hospitaPhone.getText().toString().trim();
						String hpaName = holder.hospitalName.getText().toString().trim();
						String hpaAdd = holder.hospitalAddress.getText().toString().trim();
						noteIntent.putExtra("hospitaPhone", hpaPhone);
						noteIntent.putExtra("hospitalName", hpaName);
						noteIntent.putExtra("hospitalAddress", hpaAdd);
						// The whole user object goes into the intent, so its type must be
						// Parcelable or Serializable for this putExtra overload to compile.
						noteIntent.putExtra("yhUser", yhUser);
						context.startActivity(noteIntent);
						return;
					}
				}
			});

			// The index is 1-based, so position 0 shows "1" and position 4 shows "5".
			viewHolder.hospitalIndex.setText((position + 1) + "");
			viewHolder.hospitaPhone.setText(info.getHospitalPhone());
			viewHolder.hospitalName.setText(info.getHospitalName());
			viewHolder.hospitalAddress.setText(info.getHospitalAddress());
			viewHolder.hospitalDistance.setText(info.getHospitalDistance());
		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout rlPhone, rlNote;
		TextView hospitalIndex, hospitalName, hospitalDistance, hospitalAddress, hospitaPhone;
	}

}
