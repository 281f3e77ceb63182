/*
 * Shows a static about screen. The header has a visible back button, the title 关于 and no right
 * icon. The body shows the about text from string resources, trimmed, and the divider line is
 * hidden. Tapping back finishes the activity with a slide animation.
 */
package com.pelrivio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;

public class YHAboutActivity extends YHBaseActivity
{
    
    private RelativeLayout header_view;
    
    private LinearLayout leftHeadview;
    
    private TextView headviewTitle;
    
    private ImageView iv_RightIcon;
    
    private TextView tv_abouttext;
    
    private View lineView;
    
    /**
     * Header widgets are looked up inside header_view rather than the whole window.
     */
    private void init()
    {
        header_view = (RelativeLayout) findViewById(R.id.header_view);
        leftHeadview = (LinearLayout) header_view.findViewById(R.id.left_button);
        headviewTitle = (TextView) header_view.findViewById(R.id.header_title);
        iv_RightIcon = (ImageView) header_view.findViewById(R.id.iv_right_button);
        
        leftHeadview.setVisibility(View.VISIBLE);
        headviewTitle.setText("关于");
        iv_RightIcon.setVisibility(View.GONE);
        leftHeadview.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                YHAboutActivity.this.finish();
                // Called right after finish, so the exit uses the left-in, right-out slide instead
                // of the default transition.
                YHAboutActivity.this.overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_to_right);
            }
        });
        
        tv_abouttext = (TextView) findViewById(R.id.tv_abouttext);
        String aboutText = this.getResources().getString(R.string.aboutText).trim();
        tv_abouttext.setText(aboutText);
        
        lineView = findViewById(R.id.line_view);
        lineView.setVisibility(View.GONE);
    }
    
    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        // Content must be set before init, whose findViewById calls read this layout.
        setContentView(R.layout.yh_activity_about);
        init();
    }
}
