/*
 * Resolves the message resource through the context when built and turns off cancelling by the
 * back key, so only a dismiss call closes it.
 */
package com.norrito.qqcard.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a fixed message that can't be cancelled.
 */
public class ProcessingDialog extends ProgressDialog {

    public ProcessingDialog(Context context, int message) {
        super(context);
        setMessage(context.getString(message));
        setCancelable(false);
    }
}
