package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.util.ApiUtils;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

public class CopyRightActivity extends BaseActivity {
    @Bind(R.id.tv_copyright)
    TextView tv_copyright;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_copyright;
    }
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Indentation uses &nbsp; entities because Html.fromHtml collapses ordinary leading
        // spaces.
        String content = "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 图解电影是一个鼓励原创、尊重版权的图解分享平台。我们会坚持以尊重知识产权为己任，全力营造文明健康的网络环境，传播健康有益的电影内容及服务。<br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 图解电影提供的图解内容均由用户自行上传分享，如果您认为其分享的内容侵犯了您的相关权益，请及时联系我们，我们会尽快处理。<br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Email:support@mail.example<br><br>";
        // Html.fromHtml turns each br tag into a line break and each &nbsp; into a non-breaking
        // space, and toString drops the styling spans. The plain text then passes through
        // ApiUtils.toHalfWidth before display.
        tv_copyright.setText(ApiUtils.toHalfWidth(Html.fromHtml(content).toString()));
    }

}
