/*
 * Shows the rows of one report entry in a list, and lets the user swipe sideways through the
 * entries of a report array passed in the launching intent. onCreate parses the "Data" and "array"
 * extras. It then fills the first of three RecyclerViews inside a ViewFlipper with the entry at
 * the start position, and wires one GestureDetector to the activity and to each list. Horizontal
 * flings move currentIndex through the array, flip the ViewFlipper and refill the next list in a
 * three-list rotation tracked by currentView. The inner adapter binds each row's name and
 * "KWHValue", choosing its keys by the daily-report flag.
 */
package com.quataza;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quataza.touch.TouchActivity;
import com.quataza.utill.ClsCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailsActivity extends TouchActivity{
	RecyclerView reportDetailsList,reportDetailsList2,ZeroRecyclerView,OneRecyclerView,TwoRecyclerView;
	ImageView img_back;
	TextView txtName,txtValue,txtDetailsTitle;
	/**
	 * jArray is the full entry array from the "array" extra; each of its objects has a "key" title
	 * and a "value" string that holds a JSON array of rows.
	 */
	JSONArray jArray,jsonArray;
	String sData;
	ReportDetailsAdpter reportDetailsAdpter;
	boolean isDailyReport;
	String sArray;
	ViewPager viewPager;
	int startPosition;
	int iPos;
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Index into jArray of the entry now shown; onFling keeps it between 0 and maxIndex.
	 */
	int currentIndex=0;
	/**
	 * Last valid index of jArray, set at the end of onCreate; with three entries it is 2.
	 */
	int maxIndex=0;
	/**
	 * Which list (0 Zero, 1 One, 2 Two) holds the entry now on screen.
	 */
	int currentView=0;
	/**
	 * Swipe limits in pixels, and pixels per second for velocity, as GestureDetector reports them.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_details);
		sData=getIntent().getStringExtra("Data");
		sArray=getIntent().getStringExtra("array");
		// Bundle.getBoolean gives false when the "bool" key is absent, so such reports use the
		// non-daily layout.
		isDailyReport=getIntent().getExtras().getBoolean("bool");
		startPosition=getIntent().getIntExtra("position", 0);
		txtName=findViewById(R.id.txtName);
		txtValue=findViewById(R.id.txtValue);
		txtDetailsTitle=findViewById(R.id.txtDetailsTitle);
		ClsCommon.customFont(ReportDetailsActivity.this,txtName);
		ClsCommon.customFont(ReportDetailsActivity.this,txtValue);
		ClsCommon.customFontBold(ReportDetailsActivity.this,txtDetailsTitle);
		// Column headers: daily reports list log dates, other reports list meter names.
		if(isDailyReport){
			txtName.setText("MeterLog Date");
			txtValue.setText("KWHValue");
		}
		else{
			txtName.setText("Meter Name");
			txtValue.setText("KWHValue");
		}
		
		img_back=findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A JSONException anywhere in this block skips the rest of setup, so maxIndex stays 0 and
		// the first list gets no adapter.
		try {
			JSONObject JsonData=new JSONObject(sData);
			jArray=new JSONArray(sArray);
			jsonArray=JsonData.getJSONArray("value");
			// The first title comes from the "Data" object, while later titles come from the
			// jArray entries during flings.
			txtDetailsTitle.setText(JsonData.getString("key"));
			
			ZeroRecyclerView=findViewById(R.id.ZeroRecyclerView);
			
			viewFlipper = this.findViewById(R.id.flipper);

            // load the animation
            slideLeftIn = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_left_in);
            slideLeftOut = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_left_out);
            slideRightIn = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_right_in);
            slideRightOut = AnimationUtils.loadAnimation(
            		getApplicationContext(), R.anim.slide_right_out);
            
     
            // These fades apply only until the first fling replaces them with the slide
            // animations.
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    android.R.anim.fade_in));
                //here android.R.anim.fade_in is predefined animation
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                android.R.anim.fade_out));
            //here android.R.anim.fade_out is predefined animation

            
            // gesture detection
            gestureDetector = new GestureDetector(getApplicationContext(),new MyGestureDetector());
            gestureListener = new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	
	                if(gestureDetector.onTouchEvent(event))
	                    return true;
	                return false;
	            }
            };
			
			// startPosition must be a valid index into jArray; otherwise getJSONObject throws a
			// JSONException, which the catch below handles.
			currentIndex=startPosition;
			
			// The entry's "value" is a string, so it is parsed a second time to get the row array.
			JSONArray rows=new JSONArray(jArray.getJSONObject(currentIndex).getString("value"));
			LinearLayoutManager layoutManager=new LinearLayoutManager(this);
			ZeroRecyclerView.setLayoutManager(layoutManager);
			ZeroRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
				@Override
				public void onTouchEvent(RecyclerView view, MotionEvent event) {
				}
				@Override
				public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
					// Every touch over the list is fed to the gesture detector. Returning false
					// leaves the event with the list, so it still scrolls while flings still reach
					// onFling.
					gestureDetector.onTouchEvent(event);
					return false;
				}
				@Override
				public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
				}
			});
			
			reportDetailsAdpter=new ReportDetailsAdpter(rows);
			ZeroRecyclerView.setAdapter(reportDetailsAdpter);
			reportDetailsAdpter.notifyDataSetChanged();
			// onFling compares currentIndex against this bound before it moves forward.
			maxIndex=jArray.length()-1;
			Log.e("maxIndex==>", maxIndex+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns raw touch events into entry navigation: horizontal flings change entries, and double
	 * taps and confirmed single taps are consumed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		boolean tapToggle=true;
		@Override
        public boolean onDoubleTap(MotionEvent e) {
            return true; 
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) { 
			
			try {	
				
				Log.e("currentView==>", currentView+"");
				
				// A fling that drifts more than 250 px vertically is treated as a scroll, not a
				// swipe, and is not consumed.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
					return false;
				}
				
				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						
					viewFlipper.setInAnimation(slideLeftIn);
		            viewFlipper.setOutAnimation(slideLeftOut);
		            
		           // At the last entry the fling is consumed with no flip and no refill.
		           if(currentIndex!=maxIndex){
            		 currentIndex=currentIndex+1;
            		 viewFlipper.showNext();
		           }
		           else return true;
		           
					Log.e("currentIndex==>", currentIndex+"");
					// Moving forward rotates the lists 0→1→2→0 in step with showNext, and fills
					// the list that comes into view with the new entry.
					if(currentView==0){
						currentView=1;
						RecyclerView RecyclerView=findViewById(R.id.OneRecyclerView);
						setContents(RecyclerView,jArray.getJSONObject(currentIndex).getString("value"));
						txtDetailsTitle.setText(jArray.getJSONObject(currentIndex).getString("key"));
					}
					else if(currentView==1){
						currentView=2;
						RecyclerView RecyclerView=findViewById(R.id.TwoRecyclerView);
						setContents(RecyclerView,jArray.getJSONObject(currentIndex).getString("value"));
						txtDetailsTitle.setText(jArray.getJSONObject(currentIndex).getString("key"));
					}
					else{
						currentView=0;
						RecyclerView RecyclerView=findViewById(R.id.ZeroRecyclerView);
						setContents(RecyclerView,jArray.getJSONObject(currentIndex).getString("value"));
						txtDetailsTitle.setText(jArray.getJSONObject(currentIndex).getString("key"));
					}
					return true;
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { 
					
					viewFlipper.setInAnimation(slideRightIn);
		            viewFlipper.setOutAnimation(slideRightOut);
		            
		            // At the first entry the fling is consumed with nothing changed.
		            if(currentIndex!=0){
		            	currentIndex=currentIndex-1;
		            	viewFlipper.showPrevious();
		            }
		            else return true;
		            Log.e("currentIndex==>", currentIndex+"");
		            // Moving back walks the rotation the other way, 0→2→1→0, in step with
		            // showPrevious.
		            if(currentView==0){
		            	currentView=2;
		            	RecyclerView RecyclerView=findViewById(R.id.TwoRecyclerView);
		            	setContents(RecyclerView,jArray.getJSONObject(currentIndex).getString("value"));
		            	txtDetailsTitle.setText(jArray.getJSONObject(currentIndex).getString("key"));
		            }
		            else if(currentView==2){
		            	currentView=1;
		            	RecyclerView RecyclerView=findViewById(R.id.OneRecyclerView);
		            	setContents(RecyclerView,jArray.getJSONObject(currentIndex).getString("value"));
		            	txtDetailsTitle.setText(jArray.getJSONObject(currentIndex).getString("key"));
		            }
		            else{
		            	currentView=0;
		            	RecyclerView RecyclerView=findViewById(R.id.ZeroRecyclerView);
		            	setContents(RecyclerView,jArray.getJSONObject(currentIndex).getString("value"));
		            	txtDetailsTitle.setText(jArray.getJSONObject(currentIndex).getString("key"));
		            }
		            return true;	
				}
			} catch (Exception e) {
				// swipe is ignored on any error
			}
			// Reached when neither direction meets both the distance and velocity thresholds.
			return false;
		}
		
		/**
		 * Returns true, so a confirmed single tap counts as handled.
		 */
		@Override
	    public boolean onSingleTapConfirmed(MotionEvent ev) {
			
			RecyclerView tappedView = findViewById(R.id.ZeroRecyclerView);
			switch (currentView) {
			case 0:
				tappedView=findViewById(R.id.ZeroRecyclerView);
				break;
			case 1:
				tappedView=findViewById(R.id.OneRecyclerView);
				break;
			case 2:
				tappedView=findViewById(R.id.TwoRecyclerView);
				break;
			default:
				break;
			}
	        return true;
	    }
	}
	
	/**
	 * Fills one of the three lists with a fresh layout manager and an adapter built from the
	 * entry's row-array string. It leaves reportDetailsAdpter pointing at the newest list's
	 * adapter.
	 */
	private void setContents(RecyclerView list, String value) {
		list.setLayoutManager(new LinearLayoutManager(this));
		// A list gets its touch listener on its first fill only; the first list has it from onCreate.
		if (list.getAdapter() == null) list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public void onTouchEvent(RecyclerView view, MotionEvent event) {
			}
			@Override
			public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			}
		});
		JSONArray rows = null;
		try {
			rows = new JSONArray(value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Each fill gets its own adapter, so the list sliding out keeps its entry's rows.
		reportDetailsAdpter = new ReportDetailsAdpter(rows);
		list.setAdapter(reportDetailsAdpter);
	}

	
	/**
	 * Gets touches that no child view consumed. The gesture detector sees them first, and anything
	 * it does not handle goes with the current list to the inherited onTouchEvented. The event is
	 * always reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		RecyclerView tappedView=findViewById(R.id.ZeroRecyclerView);
		
		if (handled)
          return true;
		
		switch (currentView) {
		case 0:
			tappedView=findViewById(R.id.ZeroRecyclerView);
			break;
		case 1:
			tappedView=findViewById(R.id.OneRecyclerView);
			break;
		case 2:
			tappedView=findViewById(R.id.TwoRecyclerView);
			break;
		default:
			break;
		}
		onTouchEvented(tappedView,event);
		
    	return true;
	}
	
	@SuppressLint("NewApi")
	public void ReloadAdpter(JSONArray jsonArray){
		
	}
	
	/**
	 * Supplies 0 as the minimum zoom scale to the TouchActivity base.
	 */
	@Override
	public float getMinZoomScale() {
		return 0;
	}
	
	/**
	 * Binds a JSON array of row objects to list items, reading the outer isDailyReport flag to
	 * choose which keys to show.
	 */
	class ReportDetailsAdpter extends RecyclerView.Adapter<ReportDetailsAdpter.MyViewHolder>{
		public JSONArray JsonList=new JSONArray();
		public ReportDetailsAdpter(JSONArray jsonList) {
			JsonList=jsonList;
		}
		
		/**
		 * Replaces the rows and redraws every item.
		 */
		public void UpdateReportAdapter(JSONArray rows) {
			JsonList=rows;
			notifyDataSetChanged();
		}
		
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.report_details_list, parent,false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			try {
				// Daily rows show "MeterLog Date"; other rows show "MeterName"; both show
				// "KWHValue".
				if(isDailyReport){
					holder.txtreportName.setText(JsonList.getJSONObject(position).getString("MeterLog Date"));
					holder.txtreportValue.setText(JsonList.getJSONObject(position).getString("KWHValue"));
				}
				else{
					holder.txtreportName.setText(JsonList.getJSONObject(position).getString("MeterName"));
					holder.txtreportValue.setText(JsonList.getJSONObject(position).getString("KWHValue"));
				}
				
				// Striping by position: rows 0 and 2 are white, rows 1 and 3 are light grey.
				if(position%2==0){
					holder.LLayout.setBackgroundColor(Color.WHITE);
				}else{
					holder.LLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
				}
				
			} catch (Exception e) { }
		}

		@Override
		public int getItemCount() {
			Log.e("JsonList",JsonList.length()+"");
			// The item count is exactly the number of row objects, so an empty array shows an
			// empty list.
			return JsonList.length();
		}
		
		
		/**
		 * Looks up the row views and applies the custom font once per holder, so rebinding a
		 * recycled row only changes its text and background.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder{
			TextView txtreportName;
			TextView txtreportValue;
			LinearLayout LLayout;
			public MyViewHolder(View itemView) {
				super(itemView);
				txtreportName=itemView.findViewById(R.id.txtreportName);
				txtreportValue=itemView.findViewById(R.id.txtreportValue);
				ClsCommon.customFont(ReportDetailsActivity.this, txtreportName);
				ClsCommon.customFont(ReportDetailsActivity.this, txtreportValue);
				LLayout=itemView.findViewById(R.id.LLayout);
			}
		}
	}
	@Override
	public void resetImage(ImageView selectedImageView, Drawable selectedDrawable) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
