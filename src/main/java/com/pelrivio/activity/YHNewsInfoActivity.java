/*
 * Shows one news item with its comments, and lets the user page through the comments and post a
 * new one. initContentView reads the serialized news item and the user id from the intent extras.
 * It then builds the image options, the shared Handler, the views and the listeners, and finally
 * sends the details request and the first comment-page request. Every request gets the same
 * detailsHandler and the same listComment, and each reply comes back as a message: 310 for
 * details, 410 for a comment page, 510 for a posted comment. One dialog field is shown before
 * requests and dismissed by each reply.
 */
package com.pelrivio.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrivio.R;
import com.pelrivio.adapter.YHNewsCommentAdapter;
import com.pelrivio.config.AppConfig;
import com.pelrivio.engine.YHNewsRequest;
import com.pelrivio.model.YHNewsComment;
import com.pelrivio.model.YHNewsInfo;
import com.pelrivio.util.PromptUtil;

import java.util.ArrayList;

// 资讯界面
public class YHNewsInfoActivity extends YHBaseActivity implements View.OnClickListener {

	Context context;
	// head view
	private RelativeLayout header_view;
	private LinearLayout leftHeadview;
	private TextView headviewTitle;

	private String sendCommentInfo;

	YHNewsInfo newsInfo;

	TextView tvNewsTitle;
	TextView tvNewsCommentConut;
	TextView tvNewsData;

	ImageView ivNewsIamge;

	RelativeLayout rlLoadmoreData;
	private RelativeLayout rlFooterData;
	TextView tvFooterLoadmoreData;
	ImageView ivArrows;
	private ListView lvListComment;
	ArrayList<YHNewsComment> listComment;

	EditText etSendCommentInfo;
	private ImageView ivSendimage;

	
	private LinearLayout headviewBody;

	private RelativeLayout rlSendComment;

	private String byUserid;

	private Handler detailsHandler;

	private View newsInfoHeadview;
	private View newsInfoFooterview;

	/**
	 * Paging values copied from the last successful comment reply; only nextCursor is read again,
	 * compared with commentPage to decide when no pages are left.
	 */
	int previousCursor;
	String currentCursor;
	int totalNumber;
	int nextCursor;
	/**
	 * Pixel height above which the news body counts as long and the expand row is shown; onClick
	 * raises it so the row stays hidden on later layouts.
	 */
	int foldedTextHeight = 300;

	/**
	 * One-based page of comments last requested; load-more raises it before the request, and a
	 * failed reply lowers it again but never below 1.
	 */
	int commentPage = 1;
	/**
	 * Page size sent with each comment request, passed as a string.
	 */
	private String commentIndex = "10";
	YHNewsCommentAdapter commentAdapter;

	DisplayImageOptions options;
	ImageLoader mImageLoader;

	Dialog dialog;

	private void init() {


		header_view = (RelativeLayout) findViewById(R.id.rl_header);
		leftHeadview = (LinearLayout) header_view
				.findViewById(R.id.ll_head_view_left);
		headviewTitle = (TextView) header_view
				.findViewById(R.id.tv_head_view_title);
		headviewTitle.setText("资讯详情页");
		

		headviewBody = (LinearLayout) findViewById(R.id.ll_body);

		etSendCommentInfo = (EditText) findViewById(R.id.et_send_comment_info);

		ivSendimage = (ImageView) findViewById(R.id.iv_send_image);

		rlSendComment = (RelativeLayout) findViewById(R.id.rl_send_comment_info);

		// 资讯详情头部布局
		newsInfoHeadview = LayoutInflater.from(context).inflate(
				R.layout.item_news_infoview, null);

		tvNewsTitle = (TextView) newsInfoHeadview
				.findViewById(R.id.tv_newsinfo_title);
		tvNewsCommentConut = (TextView) newsInfoHeadview
				.findViewById(R.id.tv_newsinfo_commentcount);
		tvNewsData = (TextView) newsInfoHeadview
				.findViewById(R.id.tv_news_data);
		ivNewsIamge = (ImageView) newsInfoHeadview
				.findViewById(R.id.iv_news_iamge);

		// 资讯详情底部布局
		newsInfoFooterview = LayoutInflater.from(context).inflate(
				R.layout.item_news_footerview, null);

		rlLoadmoreData = (RelativeLayout) newsInfoHeadview
				.findViewById(R.id.rl_loadmore_news_data);
		rlFooterData = (RelativeLayout) newsInfoFooterview
				.findViewById(R.id.rl_footerview_loadmore);
		tvFooterLoadmoreData = (TextView) newsInfoFooterview
				.findViewById(R.id.tv_footerview_loadmore);
		ivArrows = (ImageView) newsInfoFooterview
				.findViewById(R.id.iv_footerview_loadmore);

		lvListComment = (ListView) findViewById(R.id.lv_listview);

		// Header and footer are added before setAdapter, which ListView on older Android versions
		// requires.
		lvListComment.addHeaderView(newsInfoHeadview);
		lvListComment.addFooterView(newsInfoFooterview);

		listComment = new ArrayList<YHNewsComment>();

		// The adapter holds the same list object that is passed to every comment request, so
		// notifyDataSetChanged in the handler redraws whatever that list then holds.
		commentAdapter = new YHNewsCommentAdapter(context, listComment);

		lvListComment.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();

		PromptUtil.controlKeyboardLayout(headviewBody, etSendCommentInfo, true);
	}

	private void initData() {

		// One dialog covers both requests below; whichever reply arrives first dismisses it.
		dialog = PromptUtil.showDialog(context, dialog, "数据加载中请稍候..");

		// Both requests take detailsHandler, and the handler later reads newsInfo and listComment,
		// so initHandler must have run before this.
		YHNewsRequest.requestNewsDetails(newsInfo.getNewsID(), newsInfo,
				detailsHandler);

		YHNewsRequest.requestNewsComment(newsInfo.getNewsID(), commentIndex,
				commentPage + "", listComment, detailsHandler);

	}

	private void initHandler() {
		detailsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle bundle = msg.getData();

				// msg.what picks the reply kind, and each kind carries its status code and message
				// under its own Bundle keys.
				switch (msg.what) {
				case 310:

					PromptUtil.dismissDialog(dialog);
					
					int code1 = bundle.getInt("detailsCode");
					String message1 = bundle.getString("detailsMessage");
					switch (code1) {

					case 1:
						tvNewsTitle.setText(newsInfo.getNewsTitle());

						tvNewsCommentConut.setText(newsInfo.getNewsComment());

						// The body is parsed as HTML and reduced to trimmed plain text, so markup
						// and images in it are dropped.
						tvNewsData.setText(Html.fromHtml(
								newsInfo.getNewsDetails(), null, null)
								.toString().trim());

						ivNewsIamge.setTag(newsInfo.getNewsImageUri());
						// The options show the news_default drawable while loading, for an empty
						// URI and on failure, and cache in memory and on disk.
						mImageLoader.displayImage(newsInfo.getNewsImageUri(),
								ivNewsIamge, options);
						ivNewsIamge.setScaleType(ScaleType.FIT_XY);

						break;

					case 2:
						PromptUtil.MyToast(context, message1);
						break;

					// Status 1001 in each branch hands the message to PromptUtil.mainFinish
					// together with this activity.
					case 1001:
						PromptUtil.mainFinish(context, YHNewsInfoActivity.this,
								message1);
						break;

					}
					break;

				case 410:

					PromptUtil.dismissDialog(dialog);
					int code2 = bundle.getInt("commentCode");
					String message2 = bundle.getString("commentMessage");
					switch (code2) {

					case 1:

						previousCursor = bundle.getInt("previousCursor");

						currentCursor = bundle.getString("currentCursor");

						totalNumber = bundle.getInt("totalNumber");

						nextCursor = bundle.getInt("nextCursor");

						// Example: on page 1 a reply with nextCursor 1 sets the footer to "no more
						// comments" at once; with nextCursor 2 the footer stays active and
						// load-more asks for page 2.
						if (commentPage == nextCursor) {

							tvFooterLoadmoreData.setText("暂无更多评论");
							ivArrows.setVisibility(View.GONE);
						}

						// Checked after the cursor test, so an empty list replaces that text with
						// "no comments".
						if (listComment.size() == 0) {
							tvFooterLoadmoreData.setText("暂无评论");
							ivArrows.setVisibility(View.GONE);
						}

						commentAdapter.notifyDataSetChanged();

						break;

					case 2:

						// 请求评论数据失败，恢复页码
						if (commentPage > 1) {
							commentPage = commentPage - 1;
						}

						PromptUtil.MyToast(context, message2);

						break;

					case 1001:
						PromptUtil.mainFinish(context, YHNewsInfoActivity.this,
								message2);
						break;

					case 30105:

						// 没有评论数据
						tvFooterLoadmoreData.setText("暂无评论");
						ivArrows.setVisibility(View.GONE);
						commentAdapter.notifyDataSetChanged();
						break;
					}
					break;

				case 510:

					PromptUtil.dismissDialog(dialog);
					
					int code3 = bundle.getInt("sendCommentCode");
					String message3 = bundle.getString("sendCommentMessage");

					switch (code3) {
					case 1:
						
						// Status 1 clears the input and redraws the list; no new comment page is
						// requested here.
						etSendCommentInfo.setText("");
						commentAdapter.notifyDataSetChanged();

						break;

					case 2:
						PromptUtil.MyToast(context, message3);
						break;

					case 1001:
						PromptUtil.mainFinish(context, YHNewsInfoActivity.this,
								message3);
						break;

					}
					break;
				}
			}
		};
	}

	/**
	 * Must run before any reply is handled, since the status 1 details branch uses mImageLoader
	 * and options.
	 */
	private void initImageLoad() {
		mImageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()

		.showImageOnLoading(R.drawable.news_default)
				.showImageForEmptyUri(R.drawable.news_default)
				.showImageOnFail(R.drawable.news_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void initListener() {

		leftHeadview.setOnClickListener(this);

		rlLoadmoreData.setOnClickListener(this);
		rlFooterData.setOnClickListener(this);

		rlSendComment.setOnClickListener(this);

		// Runs on every layout pass of the body text, so the expand row follows the text's current
		// height.
		tvNewsData.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (tvNewsData.getHeight() > foldedTextHeight) {
							rlLoadmoreData.setVisibility(View.VISIBLE);
						} else {
							rlLoadmoreData.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_yhactivity_newsinfo);
		context = this;

		// Order matters: context must be set before init inflates the header and footer, the
		// handler must exist before initData passes it on, and init must create the views that
		// initListener wires.
		initImageLoad();

		Bundle bundle = getIntent().getExtras();

		newsInfo = (YHNewsInfo) bundle.getSerializable("newsInfo");
		byUserid = bundle.getString("byUserid");

		initHandler();
		init();
		initListener();

		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_head_view_left:
			this.finish();
			this.overridePendingTransition(R.anim.out_to_left, R.anim.out_left);
			break;

		case R.id.rl_loadmore_news_data: // 加载更多新闻数据

			// A huge threshold stops the layout listener from showing the expand row again once
			// the text grows, and setMaxLines lets the body unfold.
			foldedTextHeight = 10000000;

			tvNewsData.setMaxLines(1000);

			break;

		case R.id.rl_footerview_loadmore:
			// When the current page already equals nextCursor, no request is made and the footer
			// only states that nothing more is left.
			if (commentPage == nextCursor) {
				commentAdapter.notifyDataSetChanged();
				ivArrows.setVisibility(View.GONE);
				tvFooterLoadmoreData.setText("暂无更多评论");
			} else {
				dialog = PromptUtil.showDialog(context, dialog, "数据加载中请稍候..");
				// The page is raised before the request; a status 2 reply rolls it back so the
				// same page is asked for again next time.
				commentPage++;
				YHNewsRequest.requestNewsComment(newsInfo.getNewsID(),
						commentIndex, commentPage + "", listComment,
						detailsHandler);
			}

			break;

		case R.id.rl_send_comment_info:

			// 发表评论
			sendCommentInfo = etSendCommentInfo.getText().toString().trim();

			// The input was trimmed, so text made only of spaces counts as empty.
			if (sendCommentInfo.equals("")) {
				PromptUtil.MyToast(context, "评论信息不能为空");
			} else {
				PromptUtil.MyInputMethod(context, view);
				
				dialog = PromptUtil.showDialog(context, dialog, "评论发表中请稍候..");
				
				YHNewsRequest.sendNewsCommentInfo(byUserid,
						AppConfig.userToken, newsInfo.getNewsID(), byUserid,
						sendCommentInfo, listComment, detailsHandler);
			}
			break;
		}
	}
}
