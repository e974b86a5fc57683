/*
 * Shows a wallet income summary and a seven-point line chart for one of two kinds of income,
 * chosen by the "type" argument. "coin" selects the gold fields and a blue style; any other value
 * selects the bonus fields and a red style. setArguments keeps the type and the parcelable
 * MoneyWallInfo. initViewsAndEvents styles the chart, and only when wallet info is present it
 * calls fillSummary and then setChartData. That order matters, because setChartData reads the
 * lineColor, fillDrawable and chartValues that fillSummary writes.
 */
package com.obrefen.moviepic.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.obrefen.bean.MoneyWallInfo;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IncomePicFragment extends BaseFragment {

    @Bind(R.id.mychart) LineChart mChart;
    @Bind(R.id.tv_totalincome) TextView mTotalIncome;
    @Bind(R.id.tv_todayincome) TextView mTodayIncome;
    @Bind(R.id.tv_total) TextView mTotal;
    @Bind(R.id.tv_today) TextView mToday;
    private String chartType;
    private int lineColor;
    private MoneyWallInfo walletInfo;
    private ArrayList<Float> chartValues;
    /**
     * Stays null until fillSummary picks the blue or red fade drawable.
     */
    private Drawable fillDrawable = null;

    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    @Override protected View getLoadingTargetView() {
        return null;
    }

    @Override public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        this.chartType = bundle.getString("type");
        this.walletInfo = bundle.getParcelable("walletinfo");
    }

    @Override protected void initViewsAndEvents() {

        // The chart is a static picture: touch, drag and scaling are off and the description text
        // is blank.
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDescription("");
        mChart.setDrawBorders(true);//显示詹表四边边框线条
        mChart.setBorderColor(Color.parseColor("#dbdbdb"));//执行四边边框线条颜色

        leftAxis = mChart.getAxisLeft();
        rightAxis = mChart.getAxisRight();
        // Only the left Y axis is shown.
        rightAxis.setEnabled(false);
        leftAxis.setGridColor(Color.parseColor("#dbdbdb"));//设置Y轴网格线颜色
        leftAxis.setTextColor(Color.parseColor("#282832"));//设置Y轴刻度值文字颜色
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1.0f);

        xAxis = mChart.getXAxis();
        xAxis.setGridColor(Color.parseColor("#dbdbdb"));            //设置垂直线颜色
        xAxis.setTextColor(Color.parseColor("#282832"));            //设置X轴刻度数值颜色
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置X轴显示位置

        // Without wallet info, no data is set and the labels keep their layout text.
        if (walletInfo != null) {
            fillSummary();
            // setChartData reads indices 0 to 6 of chartValues, so each series must hold at least
            // seven values, or get throws IndexOutOfBoundsException.
            setChartData(7);
        }
    }

    private void fillSummary() {
        // TextUtils.isEmpty guards against null, so a null or empty type falls through to the
        // bonus branch.
        if (!TextUtils.isEmpty(chartType) && chartType.equals("coin")) {
            //金币收益 => 浅蓝色
            lineColor = Color.rgb(66, 202, 255);
            fillDrawable = ContextCompat.getDrawable(mContext, R.drawable.fade_blue);
            mToday.setText("\u4eca\u65e5\u91d1\u5e01\u6536\u76ca");
            mTotal.setText("\u7d2f\u8ba1\u91d1\u5e01\u6536\u76ca");

            mTodayIncome.setText(walletInfo.today_gold_income);
            mTotalIncome.setText(walletInfo.total_gold_income);

            chartValues = toFloatList(walletInfo.chart_gold_data);

        } else {
            if (walletInfo != null) {
                //红包收益 => 红色
                lineColor = Color.rgb(253, 98, 120);
                fillDrawable = ContextCompat.getDrawable(mContext, R.drawable.fade_red);
                mToday.setText("\u4eca\u65e5\u7ea2\u5305\u6536\u76ca");
                mTotal.setText("\u7d2f\u8ba1\u7ea2\u5305\u6536\u76ca");

                mTodayIncome.setText(walletInfo.today_bonus_income);
                mTotalIncome.setText(walletInfo.total_bonus_income);

                chartValues = toFloatList(walletInfo.chart_bonus_data);
            }

        }
    }

    /**
     * Parses each string with Float.valueOf, so "12.5" becomes 12.5f; a non-numeric entry throws
     * NumberFormatException.
     */
    private ArrayList<Float> toFloatList(ArrayList<String> chartvalues1) {
        ArrayList<Float> chartvalues = new ArrayList<>();

        for (int i = 0; i < chartvalues1.size(); i++) {
            chartvalues.add(Float.valueOf(chartvalues1.get(i)));
        }
        return chartvalues;
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.fragment_incomepic;
    }

    @Override protected void onFirstUserVisible() {

    }

    private void setChartData(int count) {

        ArrayList<String> xVals = walletInfo.chart_date_data;
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            Float val = chartValues.get(i);
            // In this Entry constructor the second argument is the x-index, so value i lines up
            // with date label i in xVals.
            yVals.add(new Entry(val, i));
        }

        // If the chart already holds data, the new entries are appended to its first dataset;
        // calling this twice with 7 would leave 14 entries.
        if (mChart.getData() != null && ((LineData) mChart.getData()).getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) ((LineData) mChart.getData()).getDataSetByIndex(0);
            for (int i = 0; i < yVals.size(); i++) {
                set1.addEntry(yVals.get(i));
            }
            ((LineData) mChart.getData()).notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset
            LineDataSet set1 = new LineDataSet(yVals, "收益图");
            // A dash length of 20 with zero spacing draws an unbroken line.
            set1.enableDashedLine(20.0F, 0.0f, 0.0f);
            set1.enableDashedHighlightLine(20.0F, 0.0f, 0.0f);

            set1.setColor(lineColor);
            set1.setCircleColor(lineColor);
            set1.setLineWidth(1.0F);
            set1.setCircleRadius(3.0F);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9.0F);

            set1.setDrawFilled(true);

            // The drawable fill is used only from API level 18; on earlier levels a plain black
            // fill colour is used instead.
            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(fillDrawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);
            // Coin values use the chart's default formatting; every other type shows two decimals
            // through ChartValueFormatter.
            if (!chartType.equals("coin")) {
                data.setValueFormatter(new ChartValueFormatter());
            }
            mChart.setData(data);
        }
    }

    /**
     * Formats each plotted value with the pattern "0.00", so 3.5f is shown as "3.50" and 12f as
     * "12.00".
     */
    public class ChartValueFormatter implements ValueFormatter {

        private DecimalFormat decimalFormat;

        public ChartValueFormatter() {
            decimalFormat = new DecimalFormat("0.00");
        }

        @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return decimalFormat.format(value);
        }
    }
}
