/*
 * Lists the followed people passed in under the "listAttention" extra and lets the user pick one.
 * A tap returns the chosen entry's remark as "nickname" and its phone as "phone", with result code
 * 209, and then closes the screen. The back area closes the screen without setting a result, so
 * the caller sees a cancelled result.
 */
package com.pelrivio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.adapter.YHSelectAttentionUserAdappter;
import com.pelrivio.model.YHAttentionInfo;

import java.util.ArrayList;

public class YHSelectAttentionUserActivity extends YHBaseActivity implements
		OnClickListener {

	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;

	private ListView listAttentionView;
	private YHSelectAttentionUserAdappter selectAdapter;

	private Context context;

	ArrayList<YHAttentionInfo> listAttention;

	@Override
	protected void initContentView(Bundle savedInstanceState) {

		setContentView(R.layout.ui_select_sendnote);
		context = this;

		Bundle bundle = getIntent().getExtras();
		// The extras must contain this list, because both the adapter and the item click handler
		// read from this same object.
		listAttention = (ArrayList<YHAttentionInfo>) bundle
				.getSerializable("listAttention");
		init();
		setListener();
	}

	private void init() {

		header_view = (RelativeLayout) findViewById(R.id.header_view);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_left_headview);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.tv_headview_title);
		headviewTitle.setText("我关注的人");

		listAttentionView = (ListView) findViewById(R.id.lv_sendnote_attentionperson);
		selectAdapter = new YHSelectAttentionUserAdappter(context,
				listAttention);
		listAttentionView.setAdapter(selectAdapter);
		selectAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		leftHeadview.setOnClickListener(this);

		listAttentionView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the same list the adapter was built from, so the tapped row and
				// the entry read here stay aligned as long as the list is not changed.
				YHAttentionInfo yhAttention = listAttention.get(position);
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putString("nickname", yhAttention.getAttentionRemark());
				bundle.putString("phone", yhAttention.getAttentionPhone());

				intent.putExtras(bundle);
				// setResult must come before finish, or the picked person would not reach the
				// caller.
				setResult(209, intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_headview:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		}
	}

}
