/*
 * Shows one consultation thread as a chat list and lets the user send new messages into it.
 * initContentView reads the phone number, inquiry id and flags from the intent, builds views and
 * listeners, and creates advisoryHandler. It then starts network calls whose results come back as
 * handler messages: 510 for a page of history, 250 for a sent comment and 320 for clearing the
 * unread reminder. History is staged in listChat1 and moved to the front of listChat, which backs
 * the adapter. Pulling the list down asks for the next older page with the cursor from the last
 * reply, until firstPage is 1.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivio.R;
import com.pelrivio.config.AppConfig;
import com.pelrivio.adapter.YHAdvisoryDetailsAdapter;
import com.pelrivio.engine.YHAdvisory;
import com.pelrivio.engine.YHConsulting;
import com.pelrivio.model.YHAdvisoriesMessage;
import com.pelrivio.util.PromptUtil;
import com.pelrivio.util.WifiAdminUtils;
import com.pelrivio.views.YHSettingDialog;
import com.pelrivio.views.swipe.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YHAdvisoryDetailsActivity extends YHBaseActivity implements
    View.OnClickListener
{

    XListView lvListAdvisory;

    /**
     * Backing list of detailsAdapter. History pages from listChat1 are inserted at its front, and
     * the send call receives it too.
     */
    ArrayList<YHAdvisoriesMessage> listChat;

    /**
     * Staging list given to each history request and emptied by case 510 after its items are
     * copied into listChat.
     */
    ArrayList<YHAdvisoriesMessage> listChat1;

    Context context;

    YHAdvisoryDetailsAdapter detailsAdapter;

    private RelativeLayout header_view;

    private LinearLayout leftHeadview;

    private TextView headviewTitle;

    private EditText etCommentMessage;

    private RelativeLayout sendMessage;

    String PhoneNumber;

    String inquiryID;

    /**
     * Page size sent with each history request, as a string.
     */
    String counts = "20";

    /**
     * History cursor taken from previous_cursor in the last successful 510 reply; it is 0 before
     * any reply.
     */
    int page = 0;

    /**
     * Set from each successful 510 reply; when it equals 1, pull-down refresh stops requesting
     * history.
     */
    int firstPage = 0;

    private ImageView ivSendimage;

    private String publicUserID;

    private boolean deleteAlert = false;

    Dialog dialog;

    Handler advisoryHandler;

    private LinearLayout llAdvisoryView;

    private TextView tvAdvisoryPrompt;

    /**
     * While true, the prompt text stays visible until the first non-empty message is sent.
     */
    private boolean startFlag = false;

    private String commentMessage;

    private String patientID;

    /**
     * Unread count passed in with deleteAlert and rebroadcast once the reminder is cleared.
     */
    String countMsg = "0";

    private void init()
    {

        llAdvisoryView = (LinearLayout) findViewById(R.id.ll_AdvisoryView);

        header_view = (RelativeLayout) findViewById(R.id.header_view);
        leftHeadview = (LinearLayout) header_view.findViewById(R.id.left_button);
        headviewTitle = (TextView) header_view.findViewById(R.id.header_title);

        leftHeadview.setVisibility(View.VISIBLE);
        headviewTitle.setText("咨询详情");

        etCommentMessage = (EditText) findViewById(R.id.et_commentMessage);
        sendMessage = (RelativeLayout) findViewById(R.id.rl_sendMessage);

        lvListAdvisory = (XListView) findViewById(R.id.lv_ListAdvisory);

        ivSendimage = (ImageView) findViewById(R.id.iv_sendimage);

        tvAdvisoryPrompt = (TextView) findViewById(R.id.tv_AdvisoryPrompt);
        // Depends on startFlag having been read from the intent before init runs.
        if (startFlag)
        {
            tvAdvisoryPrompt.setVisibility(View.VISIBLE);
        }

        lvListAdvisory.mIsFooterReady = true;

        lvListAdvisory.setPullRefreshEnable(true);
        lvListAdvisory.setPullLoadEnable(true);
        lvListAdvisory.mHeaderView.flag = false;

        listChat = new ArrayList<YHAdvisoriesMessage>();
        listChat1 = new ArrayList<YHAdvisoriesMessage>();

        detailsAdapter = new YHAdvisoryDetailsAdapter(context, listChat);

        lvListAdvisory.setAdapter(detailsAdapter);
        detailsAdapter.notifyDataSetChanged();

        // 输入框默认获得焦点
        etCommentMessage.setFocusable(true);
        etCommentMessage.setFocusableInTouchMode(true);
        etCommentMessage.requestFocus();// 获得焦点

        // Calls PromptUtil.MyInputMethod on every touch of the list and returns false, so the list
        // still receives the touch and scrolls.
        lvListAdvisory.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                PromptUtil.MyInputMethod(context, v);
                return false;
            }
        });

    }

    private void initHandler()
    {

        // Created without a looper argument, so it binds to the thread running initContentView,
        // the UI thread. Every case can therefore change views directly.
        advisoryHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();

                switch (msg.what)
                {

                    // Result of sending a comment. Code 1 clears the input and redraws the list;
                    // 1001 means the token failed and hands off to PromptUtil.mainFinish with a
                    // re-login message; any other code shows the server's message.
                    case 250:
                        PromptUtil.dismissDialog(dialog);

                        int msgCode = bundle.getInt("commentCode");
                        String msgMessage = bundle.getString("commentMessage");
                        if (msgCode == 1)
                        {
                            etCommentMessage.setText("");
                            detailsAdapter.notifyDataSetChanged();
                        }
                        else if (msgCode == 1001)
                        {
                            PromptUtil.mainFinish(context,
                                YHAdvisoryDetailsActivity.this,
                                "验证失败请重新登录");
                        }
                        else
                            PromptUtil.MyToast(context, msgMessage);
                        break;
                    case 510:

                        // Ends the pull-down spinner and the loading dialog whether or not the
                        // page request succeeded.
                        lvListAdvisory.stopRefresh();
                        PromptUtil.dismissDialog(dialog);
                        int code = bundle.getInt("inquiryIDCode");
                        String message = bundle.getString("inquiryIDMessage");

                        if (code == 1)
                        {
                            /**
                             * 历史记录的游标
                             */
                            page = bundle.getInt("previous_cursor");

                            firstPage = bundle.getInt("firstPage");

                            // Inserting each item at index i puts the fetched page ahead of the
                            // existing messages in its own order: listChat [C, D] with listChat1
                            // [A, B] becomes [A, B, C, D].
                            for (int i = 0; i < listChat1.size(); i++)
                            {
                                listChat.add(i, listChat1.get(i));
                            }
                            // Cleared so the next page is not merged in twice.
                            listChat1.clear();
                            detailsAdapter.notifyDataSetChanged();

                        }
                        else if (code == 1001)
                        {
                            PromptUtil.mainFinish(context,
                                YHAdvisoryDetailsActivity.this,
                                message);
                        }
                        else
                            PromptUtil.MyToast(context, message);
                        break;

                    // Result of clearing the reminder. Unlike cases 250 and 510, it does not
                    // dismiss the loading dialog.
                    case 320:
                        int remindCode = bundle.getInt("remindCode");
                        String remindMessage = bundle.getString("remindMessage");

                        if (remindCode == 1)
                        {
                            // Sends the saved count on the action MainActivity's receiver listens
                            // to, so its badge updates; a count of "0" hides the badge there.
                            Intent refirstMessage = new Intent();
                            refirstMessage.setAction("com.consultMessage.getmessage");
                            refirstMessage.putExtra("countMsg", countMsg);
                            context.sendBroadcast(refirstMessage);
                        }
                        else if (remindCode == 1001)
                        {
                            PromptUtil.mainFinish(context,
                                YHAdvisoryDetailsActivity.this,
                                "验证失败请重新登录");
                        }
                        else
                            PromptUtil.MyToast(context, remindMessage);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListener()
    {
        sendMessage.setOnClickListener(this);
        leftHeadview.setOnClickListener(this);

        lvListAdvisory.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {

                // firstPage 1 is treated as the end of history: the toast says there is no more
                // data to load.
                if (firstPage != 1)
                {
                    // Stamps the header with the current month-day and hour:minute before the
                    // request starts.
                    SimpleDateFormat format =
                        new SimpleDateFormat("MM-dd HH:mm");
                    String curTime = format.format(new Date());
                    lvListAdvisory.setRefreshTime(curTime);

                    if (WifiAdminUtils.isNetworkConnected(context))
                    {
                        // Requests the page before the cursor held in page. Count and cursor go as
                        // strings, and listChat1 is the staging list that case 510 later drains.
                        YHConsulting.advisoriesShowConsultingInfo(PhoneNumber,
                            AppConfig.userToken,
                            inquiryID,
                            counts,
                            page + "",
                            listChat1,
                            advisoryHandler);
                    }
                    else
                    {
                        // Without a network the spinner is stopped here, because no 510 reply will
                        // come to stop it.
                        lvListAdvisory.stopRefresh();
                        new YHSettingDialog(context, R.style.MyDialog).show();
                    }

                }
                else
                {
                    PromptUtil.MyToast(context, "已没有更多可加载数据..");
                    lvListAdvisory.stopRefresh();
                }
            }

            @Override
            public void onLoadMore()
            {
                // Pull-up loading is enabled but stops at once, so older messages arrive only
                // through pull-down.
                lvListAdvisory.stopLoadMore();
            }

        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        // Pan mode shifts the window instead of resizing it when the keyboard opens; it is set
        // before the content view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.yh_activity_advisory_details);
        context = YHAdvisoryDetailsActivity.this;

        // 接收传来的东西
        Bundle bundle = getIntent().getExtras();
        PhoneNumber = bundle.getString("PhoneNumber");

        inquiryID = bundle.getString("inquiryID");

        publicUserID = bundle.getString("publicUserID");

        // Read before init, which uses startFlag to decide whether to show the prompt.
        startFlag = bundle.getBoolean("startFlag", false);

        init();

        initListener();

        // Created before any request below is sent, since each request is handed advisoryHandler.
        initHandler();
        // Shown before the requests start; cases 250 and 510 dismiss it.
        dialog =
            PromptUtil.showDialog(context,
                dialog,
                "加载数据请稍候..");

        // When the caller flags an unread reminder, the reminder is deleted and countMsg is kept
        // for the broadcast in case 320.
        deleteAlert = bundle.getBoolean("deleteAlert", false);
        if (deleteAlert)
        {
            countMsg = bundle.getString("countMsg");
            YHConsulting.deleteRemindMessage(PhoneNumber,
                AppConfig.userToken,
                inquiryID,
                advisoryHandler);
        }

        // The first history request uses cursor "0"; later pages use the cursor from the reply.
        YHConsulting.advisoriesShowConsultingInfo(PhoneNumber,
            AppConfig.userToken,
            inquiryID,
            counts,
            0 + "",
            listChat1,
            advisoryHandler);

        PromptUtil.controlKeyboardLayout(llAdvisoryView,
            sendMessage,
            true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.left_button:
                PromptUtil.MyInputMethod(context, v);
                finish();
                this.overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_to_right);
                break;

            case R.id.rl_sendMessage:

                // Trimmed, so input of only spaces counts as empty and is rejected.
                commentMessage = etCommentMessage.getText().toString().trim();
                if (commentMessage.equals(""))
                {
                    PromptUtil.MyToast(context, "发送的咨询信息不能为空");
                }
                else
                {
                    // Hides the prompt on the first non-empty send only.
                    if (startFlag)
                    {
                        startFlag = false;
                        tvAdvisoryPrompt.setVisibility(View.GONE);
                    }


                    // The result arrives as case 250, which clears the input and redraws listChat.
                    YHAdvisory.advisoriesCommentMessage(PhoneNumber,
                        AppConfig.userToken,
                        inquiryID,
                        publicUserID,
                        patientID,
                        commentMessage,
                        listChat,
                        advisoryHandler);

                }
                break;

            default:
                break;
        }
    }
}
