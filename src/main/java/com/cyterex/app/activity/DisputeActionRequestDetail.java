/*
 * Collects a note for the disputes chosen on the previous screen and submits them as a dispute
 * action request to the "approve" service. The extras it receives are held in fields only so they
 * can be forwarded unchanged to whichever screen comes next. On success the reply's
 * disputeActionRequestFlag chooses that screen: "Y" opens DisputeRequestActivity, and anything
 * else opens ApproveActionDetail. This screen finishes in both cases. Cancel returns isCanel "Y"
 * so that DisputeActivity stays open, while any other exit leaves the caller with no result data.
 */
package com.cyterex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

public class DisputeActionRequestDetail extends ParentActivity{

	/**
	 * disputes arrives already serialized as a JSON array string, and invoiceIds is passed through
	 * exactly as received.
	 */
	private String disputes, invoiceIds;
	/**
	 * These int extras default to 0 when absent, and an invoiceIdCount of 0 makes the approve
	 * route send invoiceId alone instead of invoiceIds.
	 */
	private int invoiceIdCount, invoiceId, invoiceStatusId;
	private String paymentAmount, invoieNumber;
	private EditText notes;
	
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispute_action_detail);
        initView();
        initData();
	}
	
	private void initView(){
		notes = (EditText)findViewById(R.id.et_notes);
	}

	private void initData() {
		disputes = getIntent().getStringExtra("disputes");
		invoiceIds = getIntent().getStringExtra("invoiceIds");
		invoiceIdCount = getIntent().getIntExtra("invoiceIdCount", 0);
		invoiceId = getIntent().getIntExtra("invoiceId", 0);
		
		paymentAmount = getIntent().getStringExtra("paymentAmount");
		invoieNumber = getIntent().getStringExtra("invoieNumber");
		invoiceStatusId = getIntent().getIntExtra("invoiceStatusId", 0);
	}
	
	/**
	 * Sets the result explicitly so the caller sees isCanel "Y" and keeps its dispute list open
	 * instead of finishing.
	 */
	public void toCancel(View view){
		Intent intent = new Intent(DisputeActionRequestDetail.this, DisputeActivity.class);
    	intent.putExtra("isCanel", "Y");
    	setResult(Activity.RESULT_OK, intent); 
        finish();
	}
	
	public void clearNotes(View view){
		notes.setText("");
	}
	
	public void createDisputeActionRequest(View view){		
		String note = notes.getEditableText().toString();
		// Only the exact empty string is rejected, so a note made only of spaces is still sent.
		if(note == null || "".equals(note)){
			Toast.makeText(DisputeActionRequestDetail.this, "Notes can not be empty.", Toast.LENGTH_LONG).show();
		}else{
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("disputes", disputes);
			param.put("invoices", invoiceIds);
			param.put("notes", note);
			
			HttpServiceHandler.request(DisputeActionRequestDetail.this,
					"approve",
					"saveDisputeActionRequest",
					param, new HttpCallback() {

						@Override
						public void success(final String result) {
							// Parsing and navigation are posted to the UI thread because they
							// start activities and finish this screen.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Gson gson = new Gson();
									
									Map<String, String> flagMap = gson.fromJson( 
											result,
											new TypeToken<Map<String, String>>() {
											}.getType());
									
									// A missing flag is treated the same as any value other than
									// "Y" and takes the approve route.
									String flag = flagMap.get("disputeActionRequestFlag");
									if(flag == null || !"Y".equals(flag)){						        
										//next approve action detail
								        Intent intent = new Intent(DisputeActionRequestDetail.this, ApproveActionDetail.class);
								        // With no count, the single invoiceId is sent as text:
								        // invoiceIdCount 0 and invoiceId 57 give "57". Otherwise
								        // the invoiceIds string is passed on as received.
								        intent.putExtra("invoiceIds", invoiceIdCount == 0?invoiceId+"":invoiceIds);
								        intent.putExtra("invoiceIdCount", invoiceIdCount);
								    	intent.putExtra("isApprove", true);
								    	intent.putExtra("paymentAmount", paymentAmount);
								    	intent.putExtra("invoieNumber", invoieNumber);
								    	intent.putExtra("invoiceStatusId", invoiceStatusId);
								        startActivity(intent);
									}else{
										// invoiceIds and invoiceId are forwarded separately here,
										// so the next screen can make the same count-based choice
										// later.
										Intent intent = new Intent(DisputeActionRequestDetail.this, DisputeRequestActivity.class);
										intent.putExtra("invoiceIds", invoiceIds);
										intent.putExtra("invoiceIdCount", invoiceIdCount);
										
										intent.putExtra("paymentAmount", paymentAmount);
										intent.putExtra("invoieNumber", invoieNumber);
										intent.putExtra("invoiceStatusId", invoiceStatusId);
										intent.putExtra("invoiceId", invoiceId);
								    	
								    	startActivity(intent);
									}
									
									// Finishing without setResult leaves the caller with null
									// data, and DisputeActivity then closes as well.
									finish();
								}
							});
						}

						@Override
						public void error() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The screen and the typed note stay as they are, so the
									// submit can simply be tried again.
									Toast.makeText(DisputeActionRequestDetail.this, "Error!", Toast.LENGTH_LONG).show();
								}
							});
						}

					});
		}
	}
	
}
