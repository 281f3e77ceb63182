package com.pelrivio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrivio.engine.YHConsulting;

/**
 * 说明：免费咨询Freagment中的计数广播监听器
 *
 */
class YHConsultTextReceiver extends BroadcastReceiver {
	/**
	 * Kept so the receiver can update the fragment's count and badge in place.
	 */
	final YHConsultFragment fragment;
	YHConsultTextReceiver(YHConsultFragment fragmet){
		this.fragment = fragmet;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	Bundle bd = intent.getExtras();  //在bundle 读取数据
        // "countMsg" is checked first, so a broadcast carrying both keys only updates the count.
        if (bd.containsKey("countMsg")) { 
       	 if(bd.getString("countMsg").equals("0")){
            fragment.consultCount="0";
    	 	fragment.tvConsultText.setVisibility(View.GONE);
       	 	fragment.tvConsultText.setText(bd.getString("countMsg")); 
    	 }else{
    		if (bd.getString("countMsg").equals("null")) {  // 字符串 "null" 按 0 处理
    			fragment.consultCount="0";
				fragment.tvConsultText.setVisibility(View.GONE);
    			fragment.tvConsultText.setText("0");
			}else{
				// The activity's copy is updated as well, so a newly created fragment starts with
				// the latest count.
				fragment.activity.consultCount = bd.getString("countMsg");
				fragment.consultCount = fragment.activity.consultCount;
				fragment.tvConsultText.setVisibility(View.VISIBLE);
				fragment.tvConsultText.setText(fragment.consultCount);
			}
		}
    	 	
       }else if (bd.containsKey("consultRefactor")) {
    	   // Reloads today's list with the same arguments as initData; the fragment's handler
    	   // receives the reply.
    	   YHConsulting.TodayConsulting("20", "1", fragment.tadayConsulting, fragment.consultingHandler);
    	   
	   }
    }
}
