/*
 * Hosts the app's four-tab main screen. Clicks on the home, counsel, information and more tabs
 * restyle the tab bar, then ask FragmentIndicator to switch to the fragment at index 0 to 3.
 * onCreate looks up the user by the phone number passed in the intent, builds the views and
 * registers a receiver for the consult-message broadcast that drives the unread badge
 * tvConsultCount; onDestroy unregisters it. The back key opens an exit dialog instead of leaving.
 * onResume forces the home tab back whenever the static isdisplay flag is set.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.message.PushAgent;
import com.pelrivio.R;
import com.pelrivio.YHHealthApplication;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.FragmentIndicator;
import com.pelrivio.model.YHUser;
import com.pelrivio.util.SmartBarUtil;
import com.pelrivio.views.YHExitActivityDialog;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener
{
    
    private RelativeLayout homePage, counsel, information, more;
    
    private ImageView ivHomePage, ivCounsel, ivInformation, ivMore;
    
    private TextView tvHomePage, tvCounsel, tvInformation, tvMore;

    private FragmentIndicator fragmentIndicator;
    
    private View view;
    
    private static final String TAG = MainActivity.class.getName();
    
    private Context context;
    
    public YHUser yhUser;
    
    /**
     * Badge text copied when the counsel tab is opened. The receiver resets it to "0" when a zero
     * or "null" count arrives, but leaves it unchanged when a non-zero count arrives.
     */
    public String consultCount = "0";
    TextView tvConsultCount;
    
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private YHConsultTextReceiver consultTextReceiver;
    
    /**
     * Read and cleared in onResume; while true, the next resume reselects the home tab.
     */
    public static boolean isdisplay = false;
    
    /**
     * Phone number from the launching intent, used as the key for the user lookup in onCreate.
     */
    public String PhoneNumber1;
    
    /**
     * Must run after setContentView, because every lookup is by id in the inflated layout. It ends
     * by switching to fragment 0, so the home fragment is the one shown at start.
     */
    private void init()
    {
        homePage = (RelativeLayout) findViewById(R.id.home_page);
        counsel = (RelativeLayout) findViewById(R.id.counsel);
        information = (RelativeLayout) findViewById(R.id.information);
        more = (RelativeLayout) findViewById(R.id.more);
        ivHomePage = (ImageView) findViewById(R.id.iv_home_page);
        ivCounsel = (ImageView) findViewById(R.id.iv_counsel);
        ivInformation = (ImageView) findViewById(R.id.iv_information);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvHomePage = (TextView) findViewById(R.id.tv_home_page);
        tvCounsel = (TextView) findViewById(R.id.tv_counsel);
        tvInformation = (TextView) findViewById(R.id.tv_information);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvConsultCount = (TextView) findViewById(R.id.tv_consult_count);
        
        fragmentIndicator = new FragmentIndicator(this);
        fragmentIndicator.switchFragment(fragmentIndicator.getFragment(0), 0);
    }
    
    /**
     * Relies on init having filled the four tab fields; all four tabs share this activity's
     * onClick.
     */
    private void setListenr()
    {
        homePage.setOnClickListener(this);
        counsel.setOnClickListener(this);
        information.setOnClickListener(this);
        more.setOnClickListener(this);
    }
    
    /**
     * Resets all four tabs to their unselected icon and text colour. onClick and onResume call it
     * first and then highlight a single tab, so only that tab looks selected.
     */
    private void setTextColor()
    {
        ivHomePage.setImageDrawable(getResources().getDrawable(R.drawable.house));
        tvHomePage.setTextColor(getResources().getColor(R.color.tab_unchange_text_color));
        
        ivCounsel.setImageDrawable(getResources().getDrawable(R.drawable.homepageofadvice));
        tvCounsel.setTextColor(getResources().getColor(R.color.tab_unchange_text_color));
        
        ivInformation.setImageDrawable(getResources().getDrawable(R.drawable.homepageofhint));
        tvInformation.setTextColor(getResources().getColor(R.color.tab_unchange_text_color));
        
        ivMore.setImageDrawable(getResources().getDrawable(R.drawable.author));
        tvMore.setTextColor(getResources().getColor(R.color.tab_unchange_text_color));
    }
    
    /**
     * setCancelable(false) keeps the back key from dismissing the quit dialog.
     */
    private void showQuitDialog()
    {
        Dialog loginDialog = new YHExitActivityDialog(context, R.style.MyDialog);
        loginDialog.setCancelable(false);
        loginDialog.show();
    }
    
    /**
     * Intercepts the back key before normal dispatch. Any back event other than key-up shows the
     * quit dialog and returns true to mark it handled, so a press shows the dialog on its down
     * event and its up event goes to the default dispatch. Every other key passes through
     * unchanged.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean hasSend = true;
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP)
        {
            showQuitDialog();
        }
        else
        {
            hasSend = super.dispatchKeyEvent(event);
        }
        return hasSend;
    }
    
    @Override
    public void onClick(View view)
    {
        // Defaults to 0, so a click from a view not matched below switches to the home fragment.
        int selectIndex = 0;
        switch (view.getId())
        {
            case R.id.home_page:
                AppConfig.isHomeSelected = true;
                setTextColor();
                ivHomePage.setImageDrawable(getResources().getDrawable(R.drawable.house1));
                tvHomePage.setTextColor(getResources().getColor(R.color.text_color));
                selectIndex = 0;
                
                this.view.invalidate();
                
                break;
            
            case R.id.counsel:
                // This activity's own receiver acts only on a countMsg extra, so it does nothing
                // with this consultRefactor broadcast.
                Intent refirstMessage = new Intent();
                refirstMessage.setAction("com.consultMessage.getmessage");
                refirstMessage.putExtra("consultRefactor", true);
                context.sendBroadcast(refirstMessage);
                // Snapshots the badge text as the current consult count when the counsel tab
                // opens.
                consultCount = tvConsultCount.getText().toString().trim();
                
                setTextColor();
                ivCounsel.setImageDrawable(getResources().getDrawable(R.drawable.advice1));
                tvCounsel.setTextColor(getResources().getColor(R.color.text_color));
                selectIndex = 1;
                this.view.invalidate();
                break;
            
            case R.id.information:
                selectIndex = 2;
                setTextColor();
                ivInformation.setImageDrawable(getResources().getDrawable(R.drawable.information1));
                tvInformation.setTextColor(getResources().getColor(R.color.text_color));
                
                this.view.invalidate();
                break;
            
            case R.id.more:
                selectIndex = 3;
                setTextColor();
                ivMore.setImageDrawable(getResources().getDrawable(R.drawable.more1));
                tvMore.setTextColor(getResources().getColor(R.color.text_color));
                
                this.view.invalidate();
                break;
        }
        
        // Runs after every case, so each click restyles the bar first and then switches fragments.
        fragmentIndicator.switchFragment(fragmentIndicator.getFragment(selectIndex), selectIndex);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SmartBarUtil.hide(this, getWindow());
        view = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(view);
        
        PhoneNumber1 = getIntent().getStringExtra("PhoneNumber");
        
        try
        {
            // Takes the first stored YHUser whose phoneNumber column equals the intent's
            // PhoneNumber extra.
            yhUser =
                (YHUser) YHHealthApplication.mDao.findFirst(Selector.from(YHUser.class).where("phoneNumber",
                    "=",
                    PhoneNumber1));
        }
        catch (DbException e)
        {
            
            // On a database error yhUser stays null and startup continues.
            e.printStackTrace();
        }
        // Set before the receiver registration below, and before any back press can reach
        // showQuitDialog; both use it.
        context = this;
        init();
        setListenr();
        
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Reports the app start to the Umeng push agent.
        mPushAgent.onAppStart();
        
        IntentFilter consultFilter = new IntentFilter();
        consultFilter.addAction("com.consultMessage.getmessage");
        consultTextReceiver = new YHConsultTextReceiver(MainActivity.this);
        // Paired with the unregister in onDestroy, so the receiver does not outlive the activity.
        context.registerReceiver(consultTextReceiver, consultFilter);
    }
    
    /**
     * Updates the unread-consult badge from broadcasts that carry a countMsg string. Example:
     * countMsg "3" shows the badge with 3. "0", or the literal text "null", hides the badge and
     * sets consultCount to "0". Broadcasts without countMsg change nothing.
     */
    private class YHConsultTextReceiver extends BroadcastReceiver
    {
        /**
         * Reference to the activity whose badge fields onReceive writes.
         */
        final MainActivity activity;
        
        YHConsultTextReceiver(MainActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent refirstReaderIntent)
        {
            Bundle bundle = refirstReaderIntent.getExtras();
            if (bundle.containsKey("countMsg"))
            {
                if (bundle.getString("countMsg").equals("0"))
                {
                    activity.consultCount = "0";
                    activity.tvConsultCount.setVisibility(View.GONE);
                    activity.tvConsultCount.setText(bundle.getString("countMsg"));
                }
                else if (bundle.getString("countMsg").equals("null"))
                {
                    activity.consultCount = "0";
                    activity.tvConsultCount.setVisibility(View.GONE);
                    activity.tvConsultCount.setText("0");
                }
                else
                {
                    activity.tvConsultCount.setVisibility(View.VISIBLE);
                    activity.tvConsultCount.setText(bundle.getString("countMsg"));
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        context.unregisterReceiver(consultTextReceiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the flag before switching, so later resumes keep whichever tab the user chose.
        if (isdisplay)
        {
            isdisplay = false;
            setTextColor();
            ivHomePage.setImageDrawable(getResources().getDrawable(R.drawable.house1));
            tvHomePage.setTextColor(getResources().getColor(R.color.text_color));
            
            view.invalidate();
            
            fragmentIndicator.switchFragment(fragmentIndicator.getFragment(0), 0);
        }
    }
    
}
