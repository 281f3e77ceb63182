/*
 * Abstract AsyncTask base with a String result; its constructor stores a dialog, context, request
 * and user in protected fields for subclasses to use.
 */
package com.pelrivio.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelrivio.model.YHUser;

public abstract class YHAsyncTask  extends AsyncTask<Object, Object, String> {
    protected Dialog dialog;
    protected HttpRequest request;
    protected Context context;
    protected YHUser user;

    public YHAsyncTask(Dialog dialog, Context context, HttpRequest request, YHUser user)
    {
        this.dialog = dialog;
        this.context = context;
        this.request = request;
        this.user = user;
    }

}
