package com.obrefen.moviepic.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Notice shown before a user's first rating comment. Its button closes it and calls onSubmit,
 * which goes on to the comment dialog; closing it otherwise does nothing.
 */
public class CommentNotiDialog extends AlertDialog {

    public interface OnSubmitListener {
        void onSubmit();
    }

    public CommentNotiDialog(Context context, final OnSubmitListener listener) {
        super(context);
        setTitle("点评须知");
        setMessage("评分后可以写下你的点评。点评需经审核后显示，请文明发言，勿剧透，勿发广告。");
        setButton(BUTTON_POSITIVE, "去点评", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }
}
