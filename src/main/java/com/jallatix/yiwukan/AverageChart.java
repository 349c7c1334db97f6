/*
 * Shows two line charts of login totals: a seven-day daily chart fetched as soon as the screen is
 * created, and a monthly chart fetched the first time the toggle button switches to it. Each fetch
 * runs on a background thread that calls the server with the user's uuid and posts the raw JSON
 * text to the handler as message 1 (daily) or message 2 (monthly). When the response mentions the
 * session parameter, the thread calls User.autoLogin instead and posts nothing. The handler parses
 * the array into label and value arrays kept in fields, rounds the y-axis bounds, and builds an
 * achartengine renderer and dataset through buildRenderer, setChartSettings and buildDataset. It
 * then adds the chart view to its layout and hides the matching spinner.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.HardInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick switches on the view id; only the chart views get
 * listeners of their own.
 */
public class AverageChart extends Activity implements View.OnClickListener{
	
	GraphicalView mChartView;
	LinearLayout layout;
	LinearLayout average_chart_loading1;
	Handler handler;
	TextView title;
	
	SharedPreferences sp;
	Button menuButton;
	Button tongjiButton;
	Button xiangqingButton;
	
    ImageButton backButton;

	int heigh=0;
	/**
	 * Daily values and labels use one slot per day: slot 6 holds the first item of the server
	 * response and slot 0 the seventh, so the first item is drawn at the right end of the line.
	 */
	int[] y = new int[7];
    String[] xStrings = new String[7];
    /**
     * Raw TIME strings by slot, sent to the detail screen when a point is tapped; a slot that no
     * response item filled stays null.
     */
    String[] intentStrings = new String[7];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.average_chart);
        
        sp=getSharedPreferences("jallatix.xml",MODE_PRIVATE);
        // The handler is created here on the main thread, so handleMessage runs on the UI thread,
        // where the chart views may be added.
        setHandler();
        setUI();
        getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
    void setUI(){
    	backButton=(ImageButton) findViewById(R.id.average_back);
    	title=(TextView) findViewById(R.id.average_title);
    	
    	menuButton=(Button) findViewById(R.id.average_menu);
    	layout = (LinearLayout) findViewById(R.id.chartlayout);
    	average_chart_loading1=(LinearLayout) findViewById(R.id.average_chart_loading1);
    	
    	// The monthly layout and spinner fields are declared near the end of the class.
    	yearLayout = (LinearLayout) findViewById(R.id.chartyearlayout);
    	average_chart_loading2=(LinearLayout) findViewById(R.id.average_chart_loading2);
    	
    	tongjiButton=(Button) findViewById(R.id.tongjiButton);    	
    	xiangqingButton=(Button) findViewById(R.id.xiangqingButton);

    	backButton.setOnClickListener(this);
    	menuButton.setOnClickListener(this);
    	xiangqingButton.setOnClickListener(this);
    	tongjiButton.setOnClickListener(this);
    }
    
    void getData(){
    	// The spinner stays visible until the handler has added the daily chart.
    	average_chart_loading1.setVisibility(View.VISIBLE);

        // The request runs off the main thread, because Android does not allow network calls on
        // the UI thread.
        new Thread(new Runnable() {
			@Override
			public void run() {
		        String apiString=MyString.APP_SERVER_PATH+"locate/login/logDays.htm?uuid="+User.uuid;
				String resString=MyIo.HttpGet(apiString);
				// A response containing the session parameter text triggers automatic login, and
				// no message is posted, so no chart is drawn and the spinner stays up.
				if(resString.indexOf("sessionId参数")>=0){
					User.autoLogin(AverageChart.this);
				}else{
					Message msg=new Message();
					msg.what=1;
					msg.obj=resString;
					handler.sendMessage(msg);
				}
			}
		}).start();
    }

    /**
     * Cleared as soon as the monthly request starts, so later toggles only switch visibility, even
     * if that first request posted nothing.
     */
    boolean yearIsFirst=true;

    void getYearData(){
    	average_chart_loading2.setVisibility(View.VISIBLE);
    	yearIsFirst=false;
        new Thread(new Runnable() {
			@Override
			public void run() {
				String apiString=MyString.APP_SERVER_PATH+"locate/login/logMonths.htm?uuid="+User.uuid;
				String resString=MyIo.HttpGet(apiString);
				if(resString.indexOf("sessionId参数")>=0){
					User.autoLogin(AverageChart.this);
				}else{
					Message msg=new Message();
					msg.what=2;
					msg.obj=resString;
					handler.sendMessage(msg);
				}
			}
		}).start();
    }
    
    void setHandler(){
    	// A Handler built with no Looper binds to the thread that creates it, here the main
    	// thread.
    	handler=new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
                switch(msg.what){
                case 1:
                	try{
                		JSONArray jsonArray = new JSONArray(msg.obj.toString());
                		JSONObject itemObject;
                		int count=jsonArray.length();
                		// At most seven items are read, and item i goes to slot 6-i; with count 4,
                		// the items land in slots 6, 5, 4 and 3.
                		for(int i=0;i<7 && i<count;i++){
                			itemObject=jsonArray.getJSONObject(i);
                			if(itemObject.getString("TIME").toString().equals("null") || itemObject.getString("TIME").toString()==null){
                				
                			}else{
                				// The label is made by adding dashes after the 4th and 6th
                				// characters, so 12345678 becomes 1234-56-78; a TIME of "null"
                				// leaves the slot's earlier label in place.
                				intentStrings[6-i]= itemObject.getString("TIME").toString();
    							xStrings[6-i]= itemObject.getString("TIME").toString().substring(0, 4)+"-"+itemObject.getString("TIME").toString().substring(4, 6)+"-"+itemObject.getString("TIME").toString().substring(6);
    						}
                			// The key is found by searching the object's JSON text. A null or
                			// non-numeric TOTAL counts as 0, a decimal one is cut to its whole part.
                			if(itemObject.toString().contains("TOTAL")){
                				y[6-i]=itemObject.optInt("TOTAL", 0);
                			}else{
                				y[6-i]=0;
                			}
                		}
                		// Slots with no item are blanked from the left: with count 4, slots 0 to 2
                		// get a space label and the value 0.
                		if(count<7){
                			for(int i=0;i<7-count;i++){
                				xStrings[i]=" ";
                				y[i]=0;
                			}
                		}
                		
                		
                		// The values are sorted in a copy, so y keeps its slot order while sort[0]
                		// and sort[6] give the extremes.
                		int[] sort=new int[7];
                		for(int i=0;i<sort.length;i++){
                			sort[i]=y[i];
                		}
                		java.util.Arrays.sort(sort);
                		
                		
                		int maxtime=0,mintime=0;
                		
                		// Round the axis bounds to the leading digit of the extremes
                		int max=sort[6];
                		int min=sort[0];
                		// Any maximum up to 100 uses a fixed top of 100.
                		// Otherwise the top is the leading digit plus 2, at the same magnitude.
                		// For example, 4321 gives (4+2)*1000 = 6000.
                		if(max<=100){
                			max=100;
                		}else{
                			while(max>=10){
                				max=max/10;
                				maxtime++;
                			}
                			max=(int) ((max+2)*Math.pow(10, maxtime));
                		}
                		// A minimum below 100 starts the axis at 0; otherwise only its leading
                		// digit is kept, so 250 becomes 2*100 = 200, which is never above the
                		// smallest value.
                		if(min<100){
                			min=0;
                		}else{
                			while(min>=10){
                				min=min/10;
                				mintime++;
                			}
                			min=(int) (min*Math.pow(10, mintime));
                		}
                		
                		
                		
                		
                		List<String[]> x = new ArrayList<String[]>();
                		x.add(xStrings);
                		
                		List<int[]> values = new ArrayList<int[]>();
                		values.add(y);
                		
                		
                		int colors=Color.argb(255, 0 , 135 ,228);
                		PointStyle styles=PointStyle.CIRCLE;
                		
                		
                		// The text sizes set inside buildRenderer are overridden by the larger
                		// sizes set further down.
                		XYMultipleSeriesRenderer renderer = buildRenderer(colors,styles);
                		
                		
                		
                		int length = renderer.getSeriesRendererCount();
                		for (int i = 0; i < length; i++) {
                			renderer.getSeriesRendererAt(i).setFillPoints(true);
                		}
                		
                		// xStrings always has seven entries, so narrow screens under 720 pixels
                		// show x from 5.5 to 6.5, only the last point, and wider screens show 3.5
                		// to 6.5, three points; the pan limits let the user scroll back to -0.5.
                		if(xStrings.length>=3){
                			if (HardInfo.disWidth < 720) {
                				setChartSettings(renderer, "每日统计表(7天)", "", "",
                						xStrings.length-1.5, xStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
    						}else {
    							setChartSettings(renderer, "每日统计表(7天)", "", "",
                						xStrings.length-3.5, xStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
    						}
                		}else{
                			if (HardInfo.disWidth < 720) {
        						setChartSettings(renderer, "每日统计表(7天)", "", "",
                						xStrings.length-1.5, xStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
     					   	}else {
     					   		setChartSettings(renderer, "每日统计表(7天)", "", "",
                						-0.5, xStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
    						}
                		}
                		
                		
                		
                		
                		
                		// Numeric x labels are turned off, and each slot index gets its text label
                		// instead, because the series uses the indices 0 to 6 as x values.
                		renderer.setXLabels(0);
                		for (int i = 0; i < xStrings.length; i++) {
                			renderer.addXTextLabel(i, xStrings[i]);
                		}         		
                		renderer.setYLabels(5);
                		
                		renderer.setApplyBackgroundColor(true);
                		renderer.setBackgroundColor(Color.argb(255, 239, 242, 244));
                		renderer.setShowGrid(true);
                		renderer.setLabelsTextSize(30);
                		// setChartSettings set the labels color just before; this call replaces
                		// it.
                		renderer.setLabelsColor(Color.argb(255, 91, 91, 91));
                		renderer.setLegendTextSize(10);
                		renderer.setAxisTitleTextSize(50);
                		renderer.setChartTitleTextSize(50);
                		renderer.setXLabelsColor(Color.argb(255, 91, 91, 91));
                		// Alpha 0 makes the y-axis labels invisible; the values are still drawn
                		// next to each point, because the series renderer displays chart values.
                		renderer.setYLabelsColor(0,Color.argb(0, 91, 91, 91));
                		renderer.setXLabelsAlign(Paint.Align.CENTER);
                		renderer.setYLabelsAlign(Paint.Align.RIGHT);
                		renderer.setZoomButtonsVisible(true);
                		// Zoom is off on both axes, so panning inside the limits below is the only
                		// way to reach the points outside the first window.
                		renderer.setZoomEnabled(false, false);
                		renderer.setPanLimits(new double[] { -0.5, xStrings.length - 0.5, min, max });                		
                		
                		XYMultipleSeriesDataset dataset = buildDataset(x, values);
                		mChartView = ChartFactory.getLineChartView(AverageChart.this,
                				dataset, renderer);
                		
                		
                		// Sets how far from a point a tap may land and still select that point.
                		renderer.setSelectableBuffer(50);
                		
                		mChartView.setOnClickListener(new View.OnClickListener() {
                			@Override
                			public void onClick(View v)
                			{
                				// Gives the series point under the last touch, within the
                				// selectable buffer, or null when the tap missed every point.
                				SeriesSelection seriesSelection = mChartView
                						.getCurrentSeriesAndPoint();
                				if (seriesSelection != null)
                				{
                					
                					Intent intent1=new Intent(AverageChart.this, Statistics_detail.class);
                					// The x value is the slot index, so a tap on the rightmost
                					// point gives 6 and sends the TIME of the first response item.
                					int date=(int) seriesSelection.getXValue();
                					intent1.putExtra("time", intentStrings[date]);
                					intent1.putExtra("num", date);
                					// The y value comes back as a double, so a total of 12 is sent
                					// as the text 12.0.
                					intent1.putExtra("sum", ""+seriesSelection.getValue());
                					startActivity(intent1);
                					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                				}
                              
                			}
                		});
                		
                		layout.addView(mChartView);
                		average_chart_loading1.setVisibility(View.GONE);

                	}catch(JSONException e){
                		// A parse error only prints the trace, so the spinner stays visible and no
                		// chart is added.
                		e.printStackTrace();
                	}
                	break; 
                case 2:
                	try{

                		JSONArray jsonArray = new JSONArray(msg.obj.toString());
            			int count=jsonArray.length();
            			// Monthly arrays are sized to the response. An empty array draws no chart.
            			if(count==0){
            				average_chart_loading2.setVisibility(View.GONE);
            				break;
            			}
            			// The monthly arrays are rebuilt from each response, with the first item
            			// at the left.
            			yYear=new int[count];

            			xYearStrings = new String[count];
            			JSONObject jsonObject;
            			for(int i=0;i<count;i++){
            				jsonObject=jsonArray.getJSONObject(i);

            				// TIME is split after four characters, so 123456 becomes 1234-56;
            				// getInt throws when TOTALCOUNT is missing or not numeric, which ends
            				// the whole chart in the catch below.
            				xYearStrings[i]= jsonObject.getString("TIME").toString().substring(0, 4)+"-"+jsonObject.getString("TIME").toString().substring(4);

            				yYear[i]=jsonObject.getInt("TOTALCOUNT");
            			}
                		
            			int[] sort=new int[count];
                		for(int i=0;i<sort.length;i++){
                			sort[i]=yYear[i];
                		}
                		java.util.Arrays.sort(sort);
                		
                		
                		int maxtime=0,mintime=0;
                		
                		// A maximum below 1000 gives a fixed top of 2000; otherwise the top is the
                		// leading digit plus 2 at the same magnitude, so 15000 gives (1+2)*10000 =
                		// 30000. A minimum below 1000 starts the axis at 0.
                		int max=sort[yYear.length-1];
                		int min=sort[0];
                		if(max<1000){
                			max=2000;
                		}else{
                			while(max>=10){
                				max=max/10;
                				maxtime++;
                			}
                			max=(int) ((max+2)*Math.pow(10, maxtime));
                		}
                		if(min<1000){
                			min=0;
                		}else{
                			while(min>=10){
                				min=min/10;
                				mintime++;
                			}
                			min=(int) ((min)*Math.pow(10, mintime));
                		}
                		
                		
                		List<String[]> x = new ArrayList<String[]>();
                		x.add(xYearStrings);
                		
                		List<int[]> values = new ArrayList<int[]>();
                		values.add(yYear);
                		
                		
                		int colors=Color.argb(255, 0 , 135 ,228);
                		PointStyle styles=PointStyle.CIRCLE;
                		
                		
                		XYMultipleSeriesRenderer renderer = buildRenderer(colors,styles);
                		

                		
                		int length = renderer.getSeriesRendererCount();
                		for (int i = 0; i < length; i++) {
                			renderer.getSeriesRendererAt(i).setFillPoints(true);
                		}
                		// With three or more months, narrow screens show the last two (length-2.5
                		// to length-0.5) and wider screens the last three; with fewer months, both
                		// show every month from -0.5.
                		if (xYearStrings.length >= 3) {
    						if (HardInfo.disWidth < 720) {
    							setChartSettings(renderer, "每月统计表", "", "",
                						xYearStrings.length-2.5, xYearStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
    						}else {
    							setChartSettings(renderer, "每月统计表", "", "",
                						xYearStrings.length-3.5, xYearStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
                			}

    					}else{
    						if (HardInfo.disWidth < 720) {
    							setChartSettings(renderer, "每月统计表", "", "",
                						-0.5, xYearStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
    						}else {
    							setChartSettings(renderer, "每月统计表", "", "",
    	                				-0.5, xYearStrings.length - 0.5, min, max,
                						Color.argb(255, 203, 203, 203), Color.argb(255, 203, 203, 203));
                			}
    					}
                		renderer.setXLabels(0);
                		for (int i = 0; i < xYearStrings.length; i++) {
                			renderer.addXTextLabel(i, xYearStrings[i]);
                		}
                		renderer.setYLabels(5);
                		
                		renderer.setApplyBackgroundColor(true);
                		renderer.setBackgroundColor(Color.argb(255, 239, 242, 244));
                		renderer.setShowGrid(true);
                		renderer.setLabelsTextSize(30);
                		renderer.setLabelsColor(Color.argb(255, 91, 91, 91));
                		renderer.setLegendTextSize(10);
                		renderer.setAxisTitleTextSize(50);
                		renderer.setChartTitleTextSize(50);
                		renderer.setXLabelsColor(Color.argb(255, 91, 91, 91));
                		renderer.setYLabelsColor(0,Color.argb(0, 91, 91, 91));
                		renderer.setXLabelsAlign(Paint.Align.CENTER);
                		renderer.setYLabelsAlign(Paint.Align.RIGHT);
                		renderer.setZoomButtonsVisible(true);
                		renderer.setZoomEnabled(false, false);
                		
                		
                		renderer.setPanLimits(new double[] { -0.5, xYearStrings.length - 0.5, min, max });                		
                		
                		
                		XYMultipleSeriesDataset dataset = buildDataset(x, values);
                		mYearGraphicalView = ChartFactory.getLineChartView(AverageChart.this,
                				dataset, renderer);
                		renderer.setSelectableBuffer(50);
                		mYearGraphicalView.setOnClickListener(new View.OnClickListener() {
                			@Override
                			public void onClick(View v)
                			{
                		
                			}
                		});
                		yearLayout.addView(mYearGraphicalView);
                		
                		average_chart_loading2.setVisibility(View.GONE);

                	}catch(JSONException e){
                		e.printStackTrace();
                	}
                }
                super.handleMessage(msg);
            }
   		};
   	}

    /**
     * Returns a renderer with exactly one series renderer, matching the single series that
     * buildDataset adds.
     */
    protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style) {
    	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    	setRenderer(renderer, color, style);
    	return renderer;
   	}
    
    
    protected void setRenderer(XYMultipleSeriesRenderer renderer, int color,
    		PointStyle style) {

    	renderer.setAxisTitleTextSize(16);
    	renderer.setChartTitleTextSize(20);
    	renderer.setLabelsTextSize(15);
    	renderer.setLegendTextSize(15);
    	renderer.setPointSize(15f);
    	
    	// Margins are given as top, left, bottom and right, and wider screens get the larger
    	// bottom margin.
    	if (HardInfo.disWidth < 720) {
			renderer.setMargins(new int[] { 100, 0, 200, 20 });
		}else {
			renderer.setMargins(new int[] {100, 0, 250, 20 });
		}
    	
    	renderer.setMarginsColor(Color.argb(255, 239, 242, 244));
    	renderer.setShowCustomTextGrid(true);
    	renderer.setClickEnabled(true);
    	renderer.setGridColor(Color.argb(255, 249, 209, 150));
    	
    	XYSeriesRenderer r = new XYSeriesRenderer();


    	r.setLineWidth(10f);
    	r.setColor(color);


    	r.setPointStyle(style);
    	r.setFillPoints(false);
    	r.setShowLegendItem(false);
    	// Each point's value is drawn beside it, 25 pixels away, in large text.
    	r.setDisplayChartValues(true);
    	r.setChartValuesSpacing(25f);
    	r.setChartValuesTextSize(50);
    	renderer.addSeriesRenderer(r);
    }
    
    protected XYMultipleSeriesDataset buildDataset(List<String[]> xValues,
    		List<int[]> yValues) {
    	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

    	addXYSeries(dataset, xValues, yValues, 0);
    	
    	return dataset;
    }
    
    /**
     * Each x value is the index k, not a date, because the labels come from addXTextLabel. Only
     * the first array of each list is read, and yV must be at least as long as xV. scale picks the
     * y-axis scale the series belongs to.
     */
    public void addXYSeries(XYMultipleSeriesDataset dataset,
    		List<String[]> xValues, List<int[]> yValues, int scale) {
    	XYSeries series = new XYSeries("", scale);
    	String[] xV = xValues.get(0);
    	int[] yV = yValues.get(0);
    	int seriesLength = xV.length;
    	for (int k = 0; k < seriesLength; k++) {
    		series.add(k,yV[k]);
    	}
    	dataset.addSeries(series);
    }

    /**
     * The handler calls setLabelsColor again after this method, so the labelsColor passed in here
     * does not stay.
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
    		String title, String xTitle, String yTitle, double xMin,
    		double xMax, double yMin, double yMax, int axesColor,
    		int labelsColor) {
    	renderer.setChartTitle(title);
    	renderer.setXTitle(xTitle);
    	renderer.setYTitle(yTitle);
    	renderer.setXAxisMin(xMin);
    	renderer.setXAxisMax(xMax);
    	renderer.setYAxisMin(yMin);
    	renderer.setYAxisMax(yMax);
    	renderer.setAxesColor(axesColor);
    	renderer.setLabelsColor(labelsColor);
    }
    
    
	/**
	 * Monthly chart state, filled by message 2.
	 */
	LinearLayout yearLayout;
	LinearLayout average_chart_loading2;
	GraphicalView mYearGraphicalView;
	
	String[] xYearStrings;
	int[] yYear;
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.average_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tongjiButton:
			// The button shows the name of the view it will switch to: reading 每月统计表, it switches
			// to the monthly chart and relabels itself 每日统计表.
			if(tongjiButton.getText().equals("每月统计表")){
				tongjiButton.setText("每日统计表");
				layout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.VISIBLE);
				// The monthly data is fetched only on the first switch, and later switches just
				// toggle the visibility of the two layouts.
				if(yearIsFirst){
					getYearData();
				}
				
			}else{
				tongjiButton.setText("每月统计表");
				layout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.GONE);
			}			
			break;		
		case R.id.xiangqingButton:
			
			// Opens the detail screen with no extras, unlike a tap on a chart point, which sends
			// time, num and sum.
			Intent intent=new Intent(AverageChart.this, Statistics_detail.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		}
	}
	@Override
	public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
