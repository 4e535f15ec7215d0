/*
 * Shows a dashboard of invoice and payment amounts for three recent months, two quarters and
 * disputes, filtered by vendor and LOB. The constructor inflates the layout, wires the filter rows
 * and then calls initData, which sends the filter text to the dashboard service. Both callback
 * branches post a message to handler. On success, handler parses the JSON reply and calls
 * createAmountData or createDisputeAmountData for each section, and these build one
 * AmountLinearLayout per currency row, formatting each value through subAmount. Clearing a filter
 * resets its text to the all placeholder and calls initData again, so every refresh reads the
 * filters from the on-screen text.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.activity.AmountLinearLayout;
import com.cyterex.app.activity.MainActivity;
import com.cyterex.app.activity.SelectListActivity;
import com.cyterex.app.model.ApproveInvoiceModel;
import com.cyterex.app.model.InvoiceModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.JsonToObjectHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DashboardView extends LinearLayout {
	private Context context;
	private PullToRefreshListView mListView;
	private ArrayAdapter<String> adapter;
	private List<String> list = new ArrayList<String>();
	private List<UserModel> userList;
	private MainActivity mMainActivity;
	private List<ApproveInvoiceModel> invoiceList = new ArrayList<ApproveInvoiceModel>();
	private Button cancelBtn;
	private boolean isShowChecked = false;
	private Button bulkApproveBtn;
	private CheckBox allChecked;//全选button
	private int currentUserId;//当前用户id
	private List<InvoiceModel> mInvoiceModelList;
	
	public DashboardView(Context context) {
		super(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(lp);
		// The inflated dashboard layout becomes this view's child, so the findViewById calls in
		// this class search inside it.
		addView(LayoutInflater.from(context).inflate(R.layout.dashboard_tab,
				null));
		this.context = context;
		// The context must be a MainActivity, or this cast throws ClassCastException; the activity
		// also receives the selection results and supplies the all-selected checkbox.
		mMainActivity = (MainActivity)context;
		allChecked = mMainActivity.allChecked;
		// initView comes before initData because it only wires listeners, while initData reads the
		// filter text views to build the first query.
		initView();
		initData();
	}
	/**
	 * 初始化界面
	 */
	public void initView(){
		LinearLayout ll_lob = (LinearLayout) findViewById(R.id.ll_lob);
		LinearLayout ll_vendor = (LinearLayout) findViewById(R.id.ll_vendor);
		ImageButton ib_vendor_clear = (ImageButton) findViewById(R.id.ib_vendor_clear);
		ImageButton ib_lob_clear = (ImageButton) findViewById(R.id.ib_lob_clear);
		
		ll_vendor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.mainActivity,SelectListActivity.class);
				intent.putExtra("type", "vendor");
				// Request code 1000 marks a vendor pick; the result goes to MainActivity's
				// onActivityResult, not to this view.
				mMainActivity.startActivityForResult(intent,1000);
			}
		});
		
		ll_lob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.mainActivity,SelectListActivity.class);
				intent.putExtra("type", "lob");
				// Request code 2000 marks a LOB pick, so the activity can tell it apart from the
				// vendor pick (1000) when the result comes back.
				mMainActivity.startActivityForResult(intent,2000);
			}
		});
		
		ib_vendor_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearVendorText();
			}
		});
		
		ib_lob_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearLOBText();
			}
		});
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		//收集查询参数
		TextView vendorNameTxt = (TextView) findViewById(R.id.vendorName);
		TextView LOBTxt = (TextView) findViewById(R.id.lob_txt);
		HashMap<String,Object> param = new HashMap<String,Object>();
		// A filter that still shows its placeholder, or is missing from the layout, is sent as an
		// empty string; any other text is sent as shown. For example, text equal to the all_vendor
		// string gives vendorName "".
		param.put("vendorName", vendorNameTxt!=null&&!mMainActivity.getString(R.string.all_vendor).equals(vendorNameTxt.getText())?vendorNameTxt.getText():"");
		param.put("LOB",LOBTxt!=null&&!mMainActivity.getString(R.string.all_lob).equals(LOBTxt.getText())?LOBTxt.getText():"");
		
		// The reply arrives through HttpCallback. Both branches forward it to handler with what 1,
		// and only the Bundle key (result or errorFlag) tells success from failure.
		HttpServiceHandler.request(mMainActivity, "dashboard", "queryData",
				param, new HttpCallback() {
					@Override
					public void success(String result) {
						Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						b.putString("result", result);
						msg.setData(b);
						msg.what = 1;
						handler.sendMessage(msg);// 向Handler发送消息,更新UI
					}

					@Override
					public void error() {
						Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						b.putString("errorFlag", "error");
						msg.setData(b);
						msg.what = 1;
						handler.sendMessage(msg);// 向Handler发送消息,更新UI
					}
				});
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String errorFlag = (String)msg.getData().get("errorFlag");
			// On error nothing is redrawn, and the previous amounts stay on screen.
			if(!"error".equals(errorFlag)){
				String result = (String)msg.getData().get("result");
				// The reply must hold the keys month1, month2, month3, quarter1, quarter2 and
				// dispute, because each one is read and passed through toString.
				Map<String,Object> resultMap = JsonToObjectHandler.getMap(result);
				//This month
				Map<String,Object> map = JsonToObjectHandler.getMap(resultMap.get("month1").toString());
				// Each period is drawn twice from the same map. The invoice call passes the label
				// ids, so it sets the period name and the shown or hidden state. The payment call
				// passes -1 and only fills its own row container.
				createAmountData((LinearLayout) findViewById(R.id.month1_linear),(LinearLayout) findViewById(R.id.month1_invoice_linear),map,"invoiceAmount",R.id.month1_labelName,R.id.month1_noreceive_labelName);
				createAmountData((LinearLayout) findViewById(R.id.month1_linear),(LinearLayout) findViewById(R.id.month1_payment_linear),map,"paymentAmount",-1,-1);
				//Last month
				map = JsonToObjectHandler.getMap(resultMap.get("month2").toString());
				createAmountData((LinearLayout) findViewById(R.id.month2_linear),(LinearLayout) findViewById(R.id.month2_invoice_linear),map,"invoiceAmount",R.id.month2_labelName,R.id.month2_noreceive_labelName);
				createAmountData((LinearLayout) findViewById(R.id.month2_linear),(LinearLayout) findViewById(R.id.month2_payment_linear),map,"paymentAmount",-1,-1);
				//2 month ago amount
				map = JsonToObjectHandler.getMap(resultMap.get("month3").toString());
				createAmountData((LinearLayout) findViewById(R.id.month3_linear),(LinearLayout) findViewById(R.id.month3_invoice_linear),map,"invoiceAmount",R.id.month3_labelName,R.id.month3_noreceive_labelName);
				createAmountData((LinearLayout) findViewById(R.id.month3_linear),(LinearLayout) findViewById(R.id.month3_payment_linear),map,"paymentAmount",-1,-1);
				//This quarter
				map = JsonToObjectHandler.getMap(resultMap.get("quarter1").toString());
				createAmountData((LinearLayout) findViewById(R.id.quarter1_linear),(LinearLayout) findViewById(R.id.quarter1_invoice_linear),map,"invoiceAmount",R.id.quarter1_labelName,R.id.quarter1_noreceive_labelName);
				createAmountData((LinearLayout) findViewById(R.id.quarter1_linear),(LinearLayout) findViewById(R.id.quarter1_payment_linear),map,"paymentAmount",-1,-1);
				//Last quarter
				map = JsonToObjectHandler.getMap(resultMap.get("quarter2").toString());
				createAmountData((LinearLayout) findViewById(R.id.quarter2_linear),(LinearLayout) findViewById(R.id.quarter2_invoice_linear),map,"invoiceAmount",R.id.quarter2_labelName,R.id.quarter2_noreceive_labelName);
				createAmountData((LinearLayout) findViewById(R.id.quarter2_linear),(LinearLayout) findViewById(R.id.quarter2_payment_linear),map,"paymentAmount",-1,-1);
				//dispute amount
				List<Map<String, Object>> list = JsonToObjectHandler.jsonToList(resultMap.get("dispute").toString());
				// Disputes come as a plain list rather than a period map, and they have no name
				// label.
				createDisputeAmountData((LinearLayout) findViewById(R.id.dispute_linear),(LinearLayout) findViewById(R.id.dispute1_linear),(LinearLayout) findViewById(R.id.dispute2_linear),list,R.id.dispute_noreceive_labelName);
			}
	   }
	};
	/**
	 * 创建发票金额的数据显示
	 * @param map
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void createAmountData(LinearLayout parentll,LinearLayout childll,Map<String,Object> map,String mapKey,int labelName,int noReceiveLabelName){
		if(map != null){
			if(labelName != -1 && map.get("name")!=null){
				TextView tv = (TextView) findViewById(labelName);
				if(tv != null){
					tv.setText(map.get("name").toString());
				}
			}
			if(map.get("amount")!=null){
				List<Map<String, Object>> list = JsonToObjectHandler.jsonToList(map.get("amount").toString());
				if(list.size()>0){
					if(noReceiveLabelName != -1){
						TextView tv = (TextView) findViewById(noReceiveLabelName);
						if(tv != null){
							tv.setVisibility(View.GONE);
						}
						
						parentll.setVisibility(View.VISIBLE);
					}
					if(childll!=null){
						// Old rows are removed first so that a refresh replaces the rows instead
						// of appending to them.
						childll.removeAllViewsInLayout();
						for(Map item : list){
							AmountLinearLayout all = createAmountLinearLayout(item,mapKey);
							childll.addView(all);
						}
					}
				}else{
					if(noReceiveLabelName != -1){
						TextView tv = (TextView) findViewById(noReceiveLabelName);
						if(tv != null){
							tv.setVisibility(View.VISIBLE);
						}
						
						parentll.setVisibility(View.GONE);
					}
				}
				
			}
		}
	}
	/**
	 * 创建Dispute发票金额的数据显示
	 * @param childll1
	 * @param childll2
	 * @param list
	 */
	private void createDisputeAmountData(LinearLayout parentll,LinearLayout childll1,LinearLayout childll2,List<Map<String, Object>> list,int noReceiveLabelName){
		if(list.size()>0){
			if(noReceiveLabelName != -1){
				TextView tv = (TextView) findViewById(noReceiveLabelName);
				if(tv != null){
					tv.setVisibility(View.GONE);
				}
				
				parentll.setVisibility(View.VISIBLE);
			}
			childll1.removeAllViewsInLayout();
			childll2.removeAllViewsInLayout();
			
			for(int i=0;i<list.size();i++){
				Map<String, Object> item = list.get(i);
				AmountLinearLayout all = createAmountLinearLayout(item,"disputeAmount");
				// Items alternate columns only up to index 2. With five items, indexes 0 and 2 go
				// to childll1, and indexes 1, 3 and 4 go to childll2.
				if(i == 0 || i == 2){
					childll1.addView(all);
				}else{
					childll2.addView(all);
				}
			}
		}else{
			if(noReceiveLabelName != -1){
				TextView tv = (TextView) findViewById(noReceiveLabelName);
				if(tv != null){
					tv.setVisibility(View.VISIBLE);
				}
				if(parentll!=null)
					parentll.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * 创建AmountLinearLayout
	 * @param item	金额对象
	 * @param mapKey	取值key
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private AmountLinearLayout createAmountLinearLayout(Map<String, Object> item,String mapKey){
		AmountLinearLayout all = new AmountLinearLayout(mMainActivity);
		if("CAD".equals(item.get("CURRENCY"))){
			all.amountImage.setBackgroundResource(R.drawable.cad);
			all.amountSymbolImage.setBackgroundResource(R.drawable.amount_cad);
			all.amountInt.setText(subAmount(item.get(mapKey).toString(),"int"));
			all.amountDec.setText(subAmount(item.get(mapKey).toString(),"dec"));
		}else if("USD".equals(item.get("CURRENCY"))){
			all.amountImage.setBackgroundResource(R.drawable.usd);
			all.amountSymbolImage.setBackgroundResource(R.drawable.amount_usd);
			all.amountInt.setText(subAmount(item.get(mapKey).toString(),"int"));
			all.amountDec.setText(subAmount(item.get(mapKey).toString(),"dec"));
		}else if("EUR".equals(item.get("CURRENCY"))){
			all.amountImage.setBackgroundResource(R.drawable.eur);
			all.amountSymbolImage.setBackgroundResource(R.drawable.amount_eur);
			all.amountInt.setText(subAmount(item.get(mapKey).toString(),"int"));
			all.amountDec.setText(subAmount(item.get(mapKey).toString(),"dec"));
		}else if("GBP".equals(item.get("CURRENCY"))){
			all.amountImage.setBackgroundResource(R.drawable.gbp);
			all.amountSymbolImage.setBackgroundResource(R.drawable.amount_gbp);
			all.amountInt.setText(subAmount(item.get(mapKey).toString(),"int"));
			all.amountDec.setText(subAmount(item.get(mapKey).toString(),"dec"));
		}
		return all;
	}
	/**
	 * 格式化金额并取整数部分或小数部分
	 * @param amount
	 * @param intOrDec
	 * @return
	 */
	private String subAmount(String amount,String intOrDec){
		// The value is rounded to two decimals with groups of three. For example, "1234567.891"
		// formats as "1,234,567.89": "int" returns "1,234,567" and "dec" returns ".89", keeping
		// the dot. The English symbols keep '.' as the decimal separator in every locale.
		// Non-numeric input throws NumberFormatException.
		DecimalFormat myformat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		myformat.applyPattern("##,##0.00");
		String s = myformat.format(Double.valueOf(amount));
		if("int".equals(intOrDec))
			return s!=null&&!"".equals(s)?s.substring(0,s.indexOf(".")):"0";
		else
			return s!=null&&!"".equals(s)?s.substring(s.indexOf("."),s.length()):"00";
	}
	/**
	 * 清空vendor搜索框文字内容
	 */
	public void clearVendorText(){
		((TextView)findViewById(R.id.vendorName)).setText(R.string.all_vendor);
		((FrameLayout)findViewById(R.id.vendor_clear_btn)).setVisibility(View.GONE);
		// Reloading after the reset makes initData read the placeholder text and send an empty
		// vendorName.
		initData();
	}
	
	/**
	 * 清空lob搜索框文字内容
	 */
	public void clearLOBText(){
		((TextView)findViewById(R.id.lob_txt)).setText(R.string.all_lob);
		((FrameLayout)findViewById(R.id.lob_clear_btn)).setVisibility(View.GONE);
		// Works like clearVendorText: the placeholder yields an empty LOB in the next query.
		initData();
	}
}
