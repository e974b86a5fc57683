package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for UMeng feedback (not rebuilt): there is no feedback service, so it says so. */
public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Toast.makeText(context, "feedback unavailable", Toast.LENGTH_SHORT).show();
    }
}
