/*
 * Static helpers for Android UI chores: hiding the soft keyboard, scrolling a root view while the
 * keyboard is up, debug logging, toasts, loading and reminder dialogs, styled text spans, caret
 * placement, and a logout that returns to the login screen. The dialog helpers work in pairs:
 * showDialog or getRemindDialogView returns the dialog that dismissDialog or dismissRemindDialog
 * later closes, and both closers ignore a null or hidden dialog.
 */
package com.pelrivio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivio.R;
import com.pelrivio.activity.YHHomepageFragment;
import com.pelrivio.activity.YHLoginActivity;
import com.pelrivio.config.AppConfig;
import com.pelrivio.views.YHDialogView;
import com.pelrivio.views.YHRemindDialogView;

import java.util.Timer;
import java.util.TimerTask;

public class PromptUtil {

	/** 隐藏软键盘 */
	public static void MyInputMethod(Context context, View view) {
		// Hides the keyboard only when the input method reports itself active; the view's window
		// token ties the request to that view's window.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 增加软键盘的监听 */
	public static void controlKeyboardLayout(final View root, final View scrollToView, final boolean isEditText) {
		// Each call adds another listener, and nothing here removes it, so it runs on every layout
		// pass of root.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				// This is the height of the root window hidden below the visible frame. For
				// example, a root 1920 tall with visible bottom 1100 gives 820; that is over the
				// 100-pixel threshold taken to mean the keyboard is open, so an EditText layout
				// scrolls by 820 and any other layout by a fixed 300.
				int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
				if (rootInvisibleHeight > 100) {
					if (isEditText) {
						root.scrollTo(0, rootInvisibleHeight);
					}else {
						root.scrollTo(0, 300);
					}
				} else {
					root.scrollTo(0, 0);
				}
			}
		});
	}

	/** 打印LOG */
	public static void MyLOG(String tag,String text) {
		// Logs only while AppConfig.isDebug is true. MyLOGURI depends on this too.
		if (AppConfig.isDebug) {
			Log.d(tag, text);
		}
	}

	/** 打印url */
	public static void MyLOGURI(String text) {
		if (AppConfig.isDebug) {
			MyLOG("PromptUtil", text);
		}
	}
	
	/** Toast提示 */
	public static void MyToast(Context mContext, String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	/** Toast长时间提示 */
	public static void MyToasts(Context mContext, String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}
	
	/** 加载等待框 */
	public static Dialog showDialog(Context context, Dialog dialog, String msg){
		// A dialog passed in is reused as is. Only a newly created one gets the back-key listener
		// from dismissOnBackKey.
		if(dialog == null){
			dialog = new YHDialogView(context, R.style.YHdialog, msg);
			dismissOnBackKey(dialog);
		}
		// With cancelable off, Back no longer closes the dialog by default, so for a newly created
		// dialog only the listener from dismissOnBackKey lets Back close it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 关闭dialog
	 * @param dialog 
	 */
	public static void dismissDialog(Dialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/** 点击返回键时关闭dialog */
	public static void dismissOnBackKey(Dialog dialog) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (dialog != null) && ((Dialog) dialog).isShowing()){
					dialog.dismiss();
				}
				// Returning false leaves the key event unconsumed, so the dialog's normal key
				// handling still runs.
				return false;
			}
		});
	}
	
	/** 退出登录 */
	public static void mainFinish(Context context, Activity activity , String msg) {
		//提示退出的原因
		MyToast(context, msg);
		
		// The static handler must already exist, or this line throws before the login screen is
		// started.
		YHHomepageFragment.fitnessHandelr.sendEmptyMessage(710);
		
		Intent mIntent = new Intent(context, YHLoginActivity.class);
		mIntent.putExtra("isDefeatedUUID", false);
		context.startActivity(mIntent);
		
		// Finishing the passed activity after starting login removes it from the back stack, so
		// Back from the login screen does not return to it.
		activity.finish();
	}
	
	
	
	/** 修改字体颜色 */
	public static void setTextColor(int colorInt, TextView view, int textSize, int formatInt, int beforeInt,String str) {
		ColorStateList csl = ColorStateList.valueOf(colorInt);
		
		// The view's current text is used as a format pattern that str fills in. For example,
		// "共%s步" with "120" gives "共120步"; formatInt 1 and beforeInt 1 then style the span from 1
		// to 4, which covers "120".
		String str_text = String.format(view.getText().toString().trim(), str);
		
		SpannableStringBuilder style = new SpannableStringBuilder(str_text);

		//设置文字的样式
		style.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, textSize, csl, null), formatInt, str_text.length() - beforeInt, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		view.setText(style);  
	}
	
	/** 提示框 */
	public static void promptDialog(Context mContext, String mTitle,String mMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mTitle);
		builder.setIcon(R.drawable.ic_prompt);
		builder.setMessage(mMsg);
		// Since the dialog is not cancelable, the single button is the only way to close it.
		builder.setCancelable(false);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * 显示密码并将光标移到末尾
	 */
	public static void setSelection(EditText editText) {
		// Switches the field to show password characters in plain form.
		editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		// 设置光标
		editText.requestFocus();

		CharSequence text = editText.getText();

		// 设置光标的位置
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	/** 显示提醒弹窗，2秒后向handler发送指定消息 */
	public static Dialog getRemindDialogView(Context mContext, Dialog mReminddialog, int Style, String TEXTS, Drawable m,final int TheType_re, final Handler mHandler) {

		// The dialog passed in is ignored and replaced, so callers must keep the returned dialog
		// in order to dismiss it later.
		mReminddialog = new YHRemindDialogView(mContext, Style, TEXTS, m);
		mReminddialog.show();

		// A new Timer runs on its own thread for each call. After 2000 ms it posts the message
		// through the handler whether or not the dialog is still showing.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(TheType_re);
			}
		}, 2000);
		return mReminddialog;
	}
	
	
	
	public static void dismissRemindDialog(Dialog mReminddialog) {

		if (mReminddialog != null && mReminddialog.isShowing()) {

			mReminddialog.dismiss();
		}
	}

}
