/*
 * Shows a two-page pager of billing records for the current and the previous calendar month,
 * listing either recharge or pay records depending on the "type" intent extra. onCreate stores
 * that type in a static field, and initData reads it on a background thread, fetches both months
 * through HPayProxy, and posts the two lists to mHandler. The handler closes the progress dialog
 * and sets the matching adapter on the pager. initView must run before initEvent and initData,
 * because both use the views it looks up. Header taps and swipes both mark the selected page
 * through updateTitleLine.
 */
package weldefen.android.sdk.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.R;
import weldefen.android.sdk.pay.record.HPayItem;
import weldefen.android.sdk.pay.record.HPayRecordsAdapter;
import weldefen.android.sdk.pay.record.HRechargeItem;
import weldefen.android.sdk.pay.record.HRechargeRecordsAdapter;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.view.HActivityBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeldefenBillingRecordsActivity extends HActivityBase{
	
	public static final String TAG = "WeldefenBillingRecordsActivity";

	private LinearLayout llPresent, llLast;
	private ImageView presentLine, lastLine;
	private Button btnReturn;
	/**
	 * Static, so it is shared by every instance of this activity. onCreate sets it before initData
	 * reads it.
	 */
	private static int requestCode;


	/**
	 * Message codes for mHandler. Code 0 is used for a failed fetch.
	 */
	public static final int RECHARGE_LIST = 3;
	public static final int PAY_LIST = 4;

	private ViewPager viewPager;

	/**
	 * Handler() binds to the looper of the thread that builds the activity, so handleMessage can
	 * touch the views for results posted by the loader thread.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try{
			// Runs for every message, including the error case, so the dialog opened in initData
			// is dismissed whichever way the load ends.
			AndroidUtils.closeProgress(WeldefenBillingRecordsActivity.this);
			switch (msg.what) {
			case 0:
				// The exception text put in msg.obj is not shown; the user only sees the generic
				// network error.
				Toast.makeText(getApplicationContext(), R.string.hl_network_error, Toast.LENGTH_SHORT).show();
				break;
			case RECHARGE_LIST:
				// The list holds two pages: index 0 is the current month and index 1 is the
				// previous month. These match the header positions 0 and 1.
				List<List<HRechargeItem>> rechargeViewList = (List<List<HRechargeItem>>)msg.obj;
				HRechargeRecordsAdapter rechargeAdapter = new HRechargeRecordsAdapter(WeldefenBillingRecordsActivity.this, rechargeViewList);
				viewPager.setAdapter(rechargeAdapter);
				break;
			case PAY_LIST:
				List<List<HPayItem>> payViewList = (List<List<HPayItem>>)msg.obj;
				HPayRecordsAdapter payAdapter = new HPayRecordsAdapter(WeldefenBillingRecordsActivity.this, payViewList);
				viewPager.setAdapter(payAdapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
	    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to recharge records when the extra is absent.
		requestCode = getIntent().getIntExtra("type", RECHARGE_LIST);

		setRequestedOrientation(Weldefen.screenOrientation);
		setContentView(R.layout.hl_billing_records);
	}

	@Override
	public void initView() {
		llPresent = (LinearLayout)findViewById(R.id.hl_billing_records_switcher_present);
		llLast = (LinearLayout)findViewById(R.id.hl_billing_records_switcher_last);
		presentLine = (ImageView)findViewById(R.id.hl_billing_records_present_line);
		lastLine = (ImageView)findViewById(R.id.hl_billing_records_last_line);
		btnReturn = (Button)findViewById(R.id.hl_pay_close_btn);
		viewPager = (ViewPager)findViewById(R.id.hl_billing_records_pager);
	}


	@Override
	public void initEvent(){

		btnReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WeldefenBillingRecordsActivity.this.finish();
			}
		});

		llPresent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
				updateTitleLine(0);
			}
		});
		llLast.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
				updateTitleLine(1);
			}
		});
		// Keeps the underline in step when the user swipes rather than tapping a header.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateTitleLine(position);
			}
		});
	}

	@Override
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// Any type other than RECHARGE_LIST, not just PAY_LIST, loads pay records.
					if(requestCode == RECHARGE_LIST){
						List<List<HRechargeItem>> viewList = new ArrayList<List<HRechargeItem>>();
						Calendar cal = Calendar.getInstance();
						int year = cal.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, so the +1 gives 1 to 12 for the fetch
						// call.
						int month = cal.get(Calendar.MONTH) + 1;
						// Shown before the first network call and closed by mHandler once a result
						// or error is posted.
						AndroidUtils.showProgress(WeldefenBillingRecordsActivity.this,
							"", "Loading...", false, false, null);
						List<HRechargeItem> presentList = HPayProxy.instance().getRechargeList(year, month);
						viewList.add(presentList);

						// Calendar.add carries into the year. Month 1 of year Y becomes month 12
						// of year Y-1, so January still fetches the right previous month.
						cal.add(Calendar.MONTH, -1);
						year = cal.get(Calendar.YEAR);
						month = cal.get(Calendar.MONTH) + 1;
						List<HRechargeItem> lastList = HPayProxy.instance().getRechargeList(year, month);
						viewList.add(lastList);
						Message msg = new Message();
						msg.what = RECHARGE_LIST;
						msg.obj = viewList;
						mHandler.sendMessage(msg);
					}else{
						List<List<HPayItem>> viewList = new ArrayList<List<HPayItem>>();
						Calendar cal = Calendar.getInstance();
						int year = cal.get(Calendar.YEAR);
						int month = cal.get(Calendar.MONTH) + 1;
						AndroidUtils.showProgress(WeldefenBillingRecordsActivity.this,
							"", "Loading...", false, false, null);
						List<HPayItem> presentList = HPayProxy.instance().getPayList(year, month);
						viewList.add(presentList);
						
						cal.add(Calendar.MONTH, -1);
						year = cal.get(Calendar.YEAR);
						month = cal.get(Calendar.MONTH) + 1;
						List<HPayItem> lastList = HPayProxy.instance().getPayList(year, month);
						viewList.add(lastList);
						Message msg = new Message();
						msg.what = PAY_LIST;
						msg.obj = viewList;
						mHandler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
					// Any failure in either fetch discards both lists and posts code 0 instead.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = e.toString();
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void release() {

	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
	 * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The selected header's line is made 3dp tall and the other 1dp, giving the selection cue.
	 * Positions other than 0 and 1 leave both lines unchanged. Fresh LayoutParams replace any
	 * margins or weights set in the layout.
	 */
	private void updateTitleLine(int position){
		Log.e("updateTitleLine",Integer.valueOf(position).toString());
		if(position == 0){
			LinearLayout.LayoutParams presentlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			presentlp.height = dip2px(this, 3);
			presentLine.setLayoutParams(presentlp);
			LinearLayout.LayoutParams lastlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lastlp.height = dip2px(this, 1);
			lastLine.setLayoutParams(lastlp);
		}else if(position == 1){
			LinearLayout.LayoutParams presentlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			presentlp.height = dip2px(this, 1);
			presentLine.setLayoutParams(presentlp);
			LinearLayout.LayoutParams lastlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lastlp.height = dip2px(this, 3);
			lastLine.setLayoutParams(lastlp);
		}
	}
}
