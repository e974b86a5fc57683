/*
 * Shows a block of text clipped to a fixed height, and animates it between collapsed and full
 * height when the whole view is clicked, while an icon below rotates half a turn. The constructors
 * build the text view and icon first, then attach the click handler, which reads and resizes the
 * text view. Each click flips a flag kept inside the listener and runs a 350 ms tween. setText
 * stores a string copy and, after layout, shows the icon only when the text has more lines than
 * the collapsed count.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrefen.util.DisplayUtils;
import com.obrefen.moviepic.R;

public class ExpanTextView extends LinearLayout{

    private TextView textView;
    private ImageView expandIcon;
    /**
     * Lines shown while collapsed; used for the starting height, the collapse target and the icon
     * test, while setMaxLines in initViews uses a literal 4.
     */
    private int collapsedLines = 4;
    private String text;

    public ExpanTextView(Context context) {
        this(context,null);
    }

    public ExpanTextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ExpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initClickListener();
    }

    /**
     * 初始化控件点击监听事件
     */
    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            // Starts false, so the first click expands; it lives in this listener, so setText
            // never resets it.
            private boolean expanded;

            @Override
            public void onClick(View v) {
                expanded = !expanded;
                textView.clearAnimation();
                // clearAnimation stops any running tween, so a quick second click starts from
                // whatever height the last frame set.
                final int startAnim = textView.getHeight();
                int delta;//折叠之后应该伸缩的高度差
                if(expanded){//如果展开
                    //求出总共的文本行数和每行文本高度相乘再减去所占高度
                    delta = textView.getLineCount()*textView.getLineHeight()-startAnim;
                    RotateAnimation animation = new RotateAnimation(0,180f,
                                                                    Animation.RELATIVE_TO_SELF,0.5f,
                                                                    Animation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(350);
                    // Fill-after keeps the icon at its end angle, so it stays flipped until the
                    // next click rotates it back from 180.
                    animation.setFillAfter(true);
                    expandIcon.startAnimation(animation);
                }else {//如果折叠
                    //折叠后显示4行，求出4行所占的高度后再减去所占高度，算出高度差
                    delta = textView.getLineHeight()*collapsedLines-startAnim;
                    RotateAnimation animation = new RotateAnimation(180f,0,
                                                                    Animation.RELATIVE_TO_SELF,0.5f,
                                                                    Animation.RELATIVE_TO_SELF,0.5f);
                    animation.setFillAfter(true);
                    animation.setDuration(350);
                    expandIcon.startAnimation(animation);
                }
                //补间动画，随着动画的进行，控制TextView的高度一直在变化，不能直接使用setHeight设置，数据突变没有效果
                Animation textAnim = new Animation() {
                    // With line height 30 and 10 lines, the collapsed height is 128; expanding
                    // gives delta 300-128=172, and the last frame sets 128+172+8=308. Collapsing
                    // from 308 gives delta 120-308=-188 and ends at 308-188+8=128, so the added 8
                    // keeps both ends on the initial height formula.
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {//一次一次的随着时间的流逝修改textView的高度
                        textView.setHeight((int)(startAnim+delta*interpolatedTime)+8);//每次都在初始值的基础上做增量，使得高度变化会有动画效果而不是突变
                    }
                };
                textAnim.setDuration(350);
                textView.startAnimation(textAnim);
            }
        });
    }

    public String getText() {
        return text;
    }

    public void setText(CharSequence text){//将传入的数据全部放到窗口中，并不显示，只有当窗口被展开时，才会显示全部内容
        this.text = text != null ? text.toString() : null;
        textView.setText(text);
        // The line count is known only after the new text is laid out, so the icon check is posted
        // to run later instead of right away.
        post(new Runnable() {
            @Override
            public void run() {
                expandIcon.setVisibility(textView.getLineCount()>collapsedLines ? VISIBLE:GONE);
            }
        });
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);//设置垂直布局
        setGravity(Gravity.CENTER);//居中显示
        textView = new TextView(context);
        addView(textView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        expandIcon = new ImageView(context);
        expandIcon.setImageResource(R.mipmap.close_click);//添加展开小图标
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DisplayUtils.dpToPx(30),0,DisplayUtils.dpToPx(15));
        expandIcon.setLayoutParams(params);
        addView(expandIcon);

        textView.setMaxLines(4);//指定开始折叠行数
        textView.setTextSize(12f);//设置文本尺寸
        textView.setLineSpacing(1,1.7f);//设置行间距
        textView.setTextColor(Color.parseColor("#5a5a64"));//设置文本颜色
        // Fixes the collapsed height in pixels as four line heights plus 8, the same base the
        // collapse tween returns to.
        textView.setHeight(textView.getLineHeight()*collapsedLines+8);
        textView.setText("");//初始内容为空

        // Same posted check as in setText; with the empty initial text the count is not above
        // four, so the icon starts hidden.
        post(new Runnable() {
            @Override
            public void run() {
                expandIcon.setVisibility(textView.getLineCount()>collapsedLines ? VISIBLE:GONE);
            }
        });
    }



}
