/*
 * An activity that shows two sales-statistics charts side by side: a bar chart of totals over the
 * last 7 days, 12 months or 5 years, and a pie chart of totals by item type over a chosen period.
 * onCreate builds both chart views once, then starts two background threads. Each thread fills a
 * BarData or DoughnutData through MFTDBManager and posts it to a Handler. The Handler drops any
 * result whose settings no longer match the radio buttons, then redraws that chart by changing the
 * shared series and renderer fields in place. Any radio change reloads its own chart.
 */
package com.mirodor.aimeishow.views.tongjibill;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 消费统计,统计的图表
 */
public class MFTConsumeChat extends MFTBaseActivity {

    /**
     * Holds the bar chart view, which initViews adds with match-parent size.
     */
    private LinearLayout ll_lo_concumechat_left;
    private LinearLayout ll_lo_concumechat_right;

    /**
     * 左面的统计图表
     */
    private GraphicalView gvBar;

    /**
     * 右面的统计图表
     */
    private GraphicalView gvDou;

    /**
     * 左面的按周、年、五年选择按钮组
     */
    private RadioGroup radGrpLeft;

    /**
     * 右面的所有项目、项目、产品选择按钮组
     */
    private RadioGroup radGrpR_type;

    /**
     * 右面的选择时间阶段，今天、本月...
     */
    private RadioGroup radGrpR_time;

    /**
     * 存储右面统计图表的容器
     */
    private ViewGroup loDouContainer;

    /**
     * 左面统计结果的总数
     */
    private TextView tvTotalCnt;

    /**
     * 左面统计结果的总金额
     */
    private TextView tvTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_concumechat, 0);
        setTitleString("统计图表");
        // initViews must run before the two loads, because the loaders read the radio groups and
        // the handler redraws gvBar and gvDou, which initViews creates.
        initViews();
        getBarData();
        getDoughnutData();
    }

    /**
     * 所有的控件赋值
     */
    private void initViews() {
        radGrpLeft = (RadioGroup) findViewById(R.id.radGrpLeft);
        ll_lo_concumechat_left = (LinearLayout) findViewById(R.id.ll_lo_concumechat_left);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvTotalCnt = (TextView) findViewById(R.id.tvTotalCnt);

        radGrpR_type = (RadioGroup) findViewById(R.id.radGrpR_type);
        radGrpR_time = (RadioGroup) findViewById(R.id.radGrpR_time);
        loDouContainer = (ViewGroup) findViewById(R.id.loDouContainer);

        ll_lo_concumechat_right = (LinearLayout) findViewById(R.id.ll_lo_concumechat_right);

        // Both right-side groups share one listener, so a change in either reloads the pie data
        // using the current selection of both groups.
        radGrpLeft.setOnCheckedChangeListener(onChecked_left);
        radGrpR_type.setOnCheckedChangeListener(onChecked_Right);
        radGrpR_time.setOnCheckedChangeListener(onChecked_Right);
        
        // The dataset wraps the single barSeries field, so refreshBarChart can change that series
        // in place and invalidate the view without building a new chart.
        XYMultipleSeriesDataset barDataset = new XYMultipleSeriesDataset();
        barDataset.addSeries(barSeries);
        gvBar = ChartFactory.getBarChartView(this, barDataset, setUpTotalTongjiData(), BarChart.Type.STACKED);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
        ll_lo_concumechat_left.addView(gvBar, new ViewGroup.LayoutParams(-1, -1));
        // The pie view keeps the douDataset and douRenderer field objects, so later clear and add
        // calls on them show up after gvDou.invalidate().
        gvDou = ChartFactory.getPieChartView(this, douDataset, setUpRightTongjiData());
        loDouContainer.addView(gvDou);
    }

    private final int What_GetBarData_Ok = 1;
    /**
     * The latest bar result the handler accepted; it stays null until the first matching result
     * arrives.
     */
    private BarData barData;
    private final int What_GetDoughnutData_Ok = 2;
    private DoughnutData doughnutData;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs chart and TextView updates on that thread, not on the loader threads.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case What_GetBarData_Ok:
                // Stale results are dropped. If the user picks Year while a Week query is still
                // running, the Week result's statType no longer matches, so it is ignored; the
                // Year query's own message will redraw the chart.
                if (((BarData) msg.obj).statType != getStatType_Left()) {
                    break;
                }
                barData = (BarData) msg.obj;
                refreshBarChart();
                break;
            case What_GetDoughnutData_Ok:
                // A pie result is kept only when both its type and its period still match the
                // current radio selections.
                if (((DoughnutData) msg.obj).statType != getStatType_Right_Type()
                        || ((DoughnutData) msg.obj).statTime != getStatType_Right_Time()) {
                    break;
                }
                doughnutData = (DoughnutData) msg.obj;
                refreshDoughnutChart();
                break;
            }
        };
    };

    /**
     * 获取柱形图的数据
     */
    private void getBarData() {
        // Each call starts a new thread, so several loads can run at once; the statType check in
        // handleMessage decides which result is shown.
        new Thread() {
            public void run()
            {
                BarData tmpDate = new BarData(getStatType_Left());
                // getSeq later clones calEnd and reads mapXY, and refreshBarChart shows totalPrice
                // and totalNum, so this call must fill those fields on tmpDate.
                MFTDBManager.getThis().statOrders(tmpDate);
                handler.sendMessage(handler.obtainMessage(What_GetBarData_Ok, tmpDate));
            };
        }.start();
    }
    
    /**
     * 获取扇形图的数据
     */
    private void getDoughnutData() {
        new Thread() {
            public void run()
            {
                DoughnutData tmpData = new DoughnutData(getStatType_Right_Type(),getStatType_Right_Time());
                MFTDBManager.getThis().statOrders_Doughnut(tmpData);
                handler.sendMessage(handler.obtainMessage(What_GetDoughnutData_Ok, tmpData));
            };
        }.start();
    }
    /**
     * 根据统计结果改变柱形图
     */
    private void refreshBarChart() {
        if (barData == null) {
            return;
        }
        // Old points and x labels are removed first; otherwise switching from 12 months to 7 days
        // would leave five stale bars and labels.
        barSeries.clear();
        barRenderer.clearXTextLabels();
        final List<NameValue> seq = barData.getSeq();
        int len = seq.size();
        int barValue;
        // Starting at 10 keeps the y axis at least 12 high when every value is zero or small.
        int max = 10;
        NameValue entry;
        for (int i = 0; i < len; i++) {
            entry = seq.get(i);
            // getSeq always boxes int values, so this cast matches the bar data.
            barValue = (Integer) entry.value;
            // Bars sit at x = 1..len so each has room on both sides. For 7 days the bars are at
            // 1..7 and the axis set below runs from 0 to 8.
            barSeries.add(i + 1, barValue);
            barRenderer.addXTextLabel(i + 1, entry.name);
            if (barValue > max) {
                max = barValue;
            }
        }
        barRenderer.setXAxisMin(0);
        barRenderer.setXAxisMax(len + 1);
        barRenderer.setYAxisMin(0);
        // Adds 20% headroom above the tallest bar. For example, a largest value of 500 gives a y
        // maximum of 600.
        barRenderer.setYAxisMax(max * 1.2);

        gvBar.invalidate();
        tvTotalPrice.setText(barData.totalPrice+"");
        tvTotalCnt.setText(barData.totalNum+"");
    }

    /**
     * 根据统计结果改变扇形图
     */
    private void refreshDoughnutChart() {
        if(doughnutData==null)
        {
            return;
        }
        
        boolean isChanged_douCnt = false;//扇形图渲染数量是否改变
        
        // There is one SimpleSeriesRenderer per slice. Renderers are rebuilt only when the slice
        // count changes, so the slice colours stay the same across reloads that keep the count.
        if(douRenderer.getSeriesRendererCount()!=doughnutData.listRst.size())
        {
            isChanged_douCnt = true;
        }
        
        // Clearing the dataset every time is needed even when the renderers are kept, because the
        // values and labels change with each result.
        douDataset.clear();
        
        if(isChanged_douCnt)
        {
            douRenderer.removeAllRenderers();
        }
        
        // The sum of all slice values, used to turn each value into a percentage; a zero total
        // labels every slice 0.
        double total = doughnutData.getTotalPrice();
        int len = doughnutData.listRst.size();
        NameValue nv;
        double v;
        SimpleSeriesRenderer sr;
        for (int i = 0; i < len; i++) {
            nv = doughnutData.listRst.get(i);
            // Pie values must be boxed Float; any other boxed type would make this cast throw.
            v = (float)((Float)nv.value);
            // The slice label is the share of the total, formatted by MFTUtil.formatNum with 1
            // digit. For example, a value of 25 out of 200 gives 12.5 before the percent sign is
            // added; the legend text is the item name.
            douDataset.add(MFTUtil.formatNum(total == 0 ? 0 : v/total*100,1)+"%", v,nv.name);
            if(isChanged_douCnt)
            {
                sr = new SimpleSeriesRenderer();
                sr.setColor(getPieColor(i));
                douRenderer.addSeriesRenderer(sr);
            }
        }

        gvDou.invalidate();
    }
    
    /**
     * Slice colours as signed ARGB ints, used in order by slice index.
     */
    private int[] Pie_Colors = {
          -3396087,
          -3371511,
          -3359735,
          -4142071,
          -7418871,
          -12202999,
          -16135095,
          -3382007,
          -16134966,
          -16143668,
          -16149556,
          -16159028,
          -16164916,
          -16135026,
          -16175412,
          -15005236,
          -7746551,
          -11400756,
          -8975924,
          -6878772,
          -4453940,
          -3405408,
          -3405444,
          -3404194,
          -3405559
    };
    
    /**
     * Slices past the end of the palette get a random colour. For r in 0..0xFFFFFE, r - 0x1000000
     * equals 0xFF000000 | r in two's complement, which sets the alpha byte to full.
     */
    private int getPieColor(int i)
    {
        if(i<Pie_Colors.length)
        {
            return Pie_Colors[i];
        }else
        {
            // 超出预设颜色时随机生成一个不透明颜色
            return (int)(Math.random() * 0xFFFFFF) -  0x1000000; 
        }
    }
    /**
     * 获得统计时间类型
     * @return
     */
    private int getStatType_Right_Time() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
        // StatTime_All default.
        int k = radGrpR_time.getCheckedRadioButtonId();

        int type = DoughnutData.StatTime_All;
        switch (k) {
        case R.id.radR_timeToday:
            type = DoughnutData.StatTime_Today;
            break;
        case R.id.radR_timeToMonth:
            type = DoughnutData.StatTime_ToMonth;
            break;
        case R.id.radR_timeToSeason:
            type = DoughnutData.StatTime_ToSeason;
            break;
        case R.id.radR_timeToYear:
            type = DoughnutData.StatTime_ToYear;
            break;
        case R.id.radR_timeAll:
            type = DoughnutData.StatTime_All;
            break;

        }
        return type;
    }

    /**
     * 获得统计结果类型
     * @return
     */
    private int getStatType_Right_Type() {
        // With no button checked, the type stays StatType_All.
        int k = radGrpR_type.getCheckedRadioButtonId();

        int type = DoughnutData.StatType_All;
        switch (k) {
        case R.id.radR_typeAll:
            type = DoughnutData.StatType_All;
            break;
        case R.id.radR_typeProject:
            type = DoughnutData.StatType_ProJect;
            break;
        case R.id.radR_typeProduct:
            type = DoughnutData.StatType_Product;
            break;
        }
        return type;
    }

    /**
     * 获得统计时间类型
     * @return
     */
    private int getStatType_Left() {
        // With no button checked, the type stays the 7-day view.
        int k = radGrpLeft.getCheckedRadioButtonId();

        int type = BarData.StatType_7day;
        switch (k) {
        case R.id.radLeftWeek:
            type = BarData.StatType_7day;
            break;
        case R.id.radLeftYear:
            type = BarData.StatType_12mon;
            break;
        case R.id.radLeft5Year:
            type = BarData.StatType_5year;
            break;
        }
        return type;
    }

    /**
     * Any selection change on the left reloads the bar data; the handler then checks the result
     * against the new selection.
     */
    private RadioGroup.OnCheckedChangeListener onChecked_left = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            getBarData();
        }
    };

    private RadioGroup.OnCheckedChangeListener onChecked_Right = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            getDoughnutData();
        }
    };

    /**
     * 扇形图的数据渲染
     * @return
     */
    private DefaultRenderer setUpRightTongjiData() {

        douRenderer.setLabelsColor(Color.GRAY);
        douRenderer.setLabelsTextSize(18);
        douRenderer.setShowLegend(true);
        douRenderer.setPanEnabled(false);
        douRenderer.setScale(0.7f);// 这一项配置，会影响label位置的情况
        douRenderer.setLegendTextSize(17);
        // Legend spacing and height are scaled by MFTUtil.getDpiScale so they keep a similar size
        // across screen densities.
        douRenderer.setLegendSpacingWidth(MFTUtil.getDpiScale(16));
        douRenderer.setLegendSpacingHeight(MFTUtil.getDpiScale(8));
        douRenderer.setLegendHeight(MFTUtil.getDpiScale(200));

        return douRenderer;
    }

    /**
     * These renderer and dataset fields are set up when the activity is constructed, before
     * onCreate, so initViews and the setUp methods can use them even though they are declared
     * further down.
     */
    private XYMultipleSeriesRenderer barRenderer = new XYMultipleSeriesRenderer();//代表矩形图形的数据和渲染器
    private XYSeries barSeries = new XYSeries("");//代表矩形图形的数据集
    private DefaultRenderer douRenderer = new DefaultRenderer();
    private CategorySeries douDataset = new CategorySeries("");//代表一组数值形成的图 , 如一个扇形图的数据集合
    
    /**
     * 柱形图的数据渲染
     * @return
     */
    private XYMultipleSeriesRenderer setUpTotalTongjiData() {
        
        barRenderer.setAxesColor(Color.BLACK);// 坐标轴
        // These axis limits apply only until the first refreshBarChart, which replaces them to fit
        // the data.
        barRenderer.setXAxisMin(0);
        barRenderer.setXAxisMax(13);
        barRenderer.setYAxisMin(0);
        barRenderer.setYAxisMax(10000);
        barRenderer.setAntialiasing(true);//抗锯齿
        
        XYSeriesRenderer sr = new XYSeriesRenderer();// 一个组坐标,也就是一个系列点
        sr.setColor(Color.rgb(0xff, 0xd8, 0));
        sr.setDisplayChartValues(true);
        sr.setChartValuesTextSize(15);
        sr.setChartValuesTextColor(Color.BLACK);
        barRenderer.addSeriesRenderer(sr);//矩形图形的渲染器
        
        // Zero numeric x labels hides the default tick numbers, so only the text labels from
        // addXTextLabel (dates, months, years) appear.
        barRenderer.setXLabels(0);
        barRenderer.setYLabels(6);
        barRenderer.setXLabelsAlign(Paint.Align.CENTER);
        barRenderer.setXLabelsColor(Color.GRAY);
        barRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        barRenderer.setYLabelsColor(0, Color.GRAY);
        barRenderer.setPanEnabled(false, false);// 背景图是否能移动
        // The bar width is given in dp and converted to pixels for the current screen.
        barRenderer.setBarWidth(JKConvert.DipToPx(30));//bar的宽度
        barRenderer.setApplyBackgroundColor(true);
        barRenderer.setBackgroundColor(Color.WHITE);
        barRenderer.setMarginsColor(Color.WHITE);
        barRenderer.setShowLegend(false);
        barRenderer.setShowGridX(2);
        barRenderer.setGridColor(0xffcccccc);
        
        return barRenderer;
    }
    
    /**
     * 柱形图的数据结果
     * @notice要求calEnd为最近的结束时间
     */
    public static class BarData
    {
        public static final int StatType_7day = 1;
        public static final int StatType_12mon = 2;
        public static final int StatType_5year = 3;
        
        /**
         * Each value is a total for one period, keyed in the getDatePattern format for the chosen
         * statType; periods with no entry count as 0.
         */
        public Map<String, Integer> mapXY = new HashMap<String, Integer>();//key为 yyyyMMdd / yyyyMM / yyyy
        public Calendar calEnd;
        public int statType;
        public int totalPrice;//统计数据的钱数
        public int totalNum;
        
        public BarData(int statType)
        {
            this.statType = statType;
        }
        
        /**
         * NameValue数组 name格式为  MM/dd yyyy/MM yyyy
         * @return
         */
        public List<NameValue> getSeq()
        {
            List<NameValue> list = new ArrayList<NameValue>();
            // Cloning keeps calEnd unchanged, so getSeq gives the same result each time it is
            // called.
            Calendar tmpCal = (Calendar) calEnd.clone();
            String key;
            String pat = getDatePattern();
            int i, tmpPrice, i1;
            // The loop steps back one day at a time from calEnd and inserts each entry at the
            // front, so the list runs oldest to newest and ends at calEnd's day.
            if (statType == StatType_7day) {
                for (i = 0; i < 7; i++) {
                    key = MFTUtil.formatData(tmpCal, pat);
                    if (mapXY.get(key) != null) {
                        tmpPrice = mapXY.get(key);
                    } else {
                        tmpPrice = 0;
                    }
                    list.add(0, new NameValue(MFTUtil.formatData(tmpCal, "MM/dd"), tmpPrice));
                    tmpCal.add(Calendar.DATE, -1);
                }
            } else if (statType == StatType_12mon) {
                // Pinning the day to 1 keeps the date valid in every month while stepping back by
                // months.
                tmpCal.set(Calendar.DATE, 1);
                for (i = 0; i < 12; i++) {
                    key = MFTUtil.formatData(tmpCal, pat);
                    if (mapXY.get(key) != null) {
                        tmpPrice = mapXY.get(key);
                    } else {
                        tmpPrice = 0;
                    }
                    list.add(0, new NameValue(MFTUtil.formatData(tmpCal, "yyyy/MM"), tmpPrice));
                    tmpCal.add(Calendar.MONTH, -1);
                }
            } else if (statType == StatType_5year) {
                // The day is pinned here too, so stepping back by years never lands on an invalid
                // date; only the yyyy key and label are used.
                tmpCal.set(Calendar.DATE, 1);
                for (i = 0; i < 5; i++) {
                    key = MFTUtil.formatData(tmpCal, pat);
                    i1 = 0;
                    if (mapXY.get(key) != null) {
                        i1 = mapXY.get(key);
                    }
                    list.add(0, new NameValue(MFTUtil.formatData(tmpCal, "yyyy"), i1));
                    tmpCal.add(Calendar.YEAR, -1);
                }
            }
            // An unknown statType gives an empty list, which leaves the bar chart with no bars.
            return list;
        }
        
        /**
         * Returns null for an unknown statType; getSeq only uses the pattern inside the three
         * known branches.
         */
        private String getDatePattern()
        {
            String tPattern = null;
            switch (statType) {
            case StatType_7day:
                tPattern = "yyyyMMdd";
                break;
            case StatType_12mon:
                tPattern = "yyyyMM";
                break;
            case StatType_5year:
                tPattern = "yyyy";
                break;
            }
            return tPattern;
        }
    }
    
    /**
     * 扇形图的数据统计结果
     *
     */
    public static class DoughnutData
    {
        /**
         * 统计类型
         */
        public static final int StatType_All = 1;
        /**
         * The type and period values below travel to statOrders_Doughnut, and the handler compares
         * them with the current selection.
         */
        public static final int StatType_ProJect = 2;
        public static final int StatType_Product = 3;
        
        /**
         * 统计阶段
         */
        public static final int StatTime_Today = 1;
        public static final int StatTime_ToMonth = 2;
        public static final int StatTime_ToSeason = 3;
        public static final int StatTime_ToYear = 4;
        public static final int StatTime_All = 5;
        
        /**
         * Filled by statOrders_Doughnut with Float values. refreshDoughnutChart calls
         * listRst.size() directly, so a result must carry a list before it is posted.
         */
        public List<NameValue> listRst;
        public Calendar calEnd;
        public int statType = StatType_All;
        public int statTime = StatTime_All;
        
        public DoughnutData(int statType,int statTime)
        {
            this.statType = statType;
            this.statTime = statTime;
        }
        
        /**
         * 获取这次统计中的值总和
         * @return
         */
        public float getTotalPrice()
        {
            // A null list totals 0; each value is unboxed as Float and summed in float precision.
            float total=0.0f;
            if(listRst==null)
            {
            }else
            {
                int len = listRst.size();
                NameValue nv;
                for (int i = 0; i < len; i++) {
                    nv = listRst.get(i);
                    total += (Float)nv.value;
                }
            }
            return total;
        }
        
        /**
         * 获得统计结果中数据不是0的个数
         * @return
         */
        public int getNotNullCnt()
        {
            // Counts the entries whose unboxed Float value is not 0; a null list counts 0.
            int cnt=0;
            if(listRst==null)
            {
            }else
            {
                NameValue nv;
                for(int i=0;i<listRst.size();i++){
                    nv = listRst.get(i);
                    if(((Float)nv.value)!=0)
                    {
                        cnt++;
                    }
                }
            }
            return cnt;
        }
    }
    
    /**
     * name 和 数值的关系，常用于扇形图，柱形图等的数据填充
     *
     */
    public static class NameValue
    {
        public String name;
        /**
         * The value is boxed Integer for bar entries from getSeq and Float for pie entries;
         * readers cast it to the matching type.
         */
        public Object value;
        
        public NameValue(String name,Object value)
        {
            this.name = name;
            this.value = value;
        }
    }
}
