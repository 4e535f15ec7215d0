/*
 * Screen for adding notes and users to notify, then sending an approve or reject request for one
 * invoice or a batch. initData reads the invoice fields, payment amount and isApprove flag from
 * the launching Intent into fields. doApproveReject later uses those fields to pick one of three
 * service calls. The user picker (AddDiscussionGroupActivity) is opened from the add-user row or
 * onClickMention, and its result in onActivityResult replaces userList, which doApproveReject
 * joins into an id string. A successful reply is parsed into ApproveRejectResult objects and
 * handed to ApproveActionResult; a failed one shows a toast.
 */
package com.cyterex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyterex.app.R;
import com.cyterex.app.model.ApproveRejectResult;
import com.cyterex.app.model.FileModel;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.LFormat;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ApprovalAction 页面
 */
public class ApproveActionDetail extends ParentActivity {

    /**
     * Heading of the top summary row: "Total" when no payment amount was passed in, otherwise
     * "PaymentAmount".
     */
    private TextView topLabel;
    
    private TextView topValue;
    
    /**
     * Read from the "isApprove" extra with default false, so a launch without it becomes a reject
     * screen. Chooses the service call and is forwarded to the result screen.
     */
    private boolean isApprove;

    private TextView title;

    private EditText notes;

    private ImageButton btn;
    
    /**
     * Raw id string from the Intent, sent unchanged as "invoiceId" for single calls or as
     * "invoices" for the batch approve call.
     */
    private String invoiceIds;
    
    private String invoieNumber;

    private LinearLayout ll_adduser;
    /**
     * Null until the picker first returns a result. The whole list is sent back to the picker so
     * the current selection round-trips.
     */
    private List<Map<String, Object>> userList;

    private ListView fileListView;
    
    private ListView selectedUserListView;
    /**
     * Rebuilt every time the picker returns, rather than updated in place.
     */
    private SeledtedUserAdapter userListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        setContentView(R.layout.activity_add_approve_action_detail);
        initView();
        initData();
    }

    private List<FileModel> fileList = new ArrayList<FileModel>();
    private int invoiceIdCount;//被选择的发票个数
    private int invoiceStatusId;//被选择的发票状态ID

    private void initView() {
        ll_adduser = (LinearLayout) findViewById(R.id.ll_adduser);
        fileListView = (ListView) findViewById(R.id.lv_file);
        topLabel=(TextView)findViewById(R.id.tv_top_label);
        topValue=(TextView)findViewById(R.id.tv_top_value);
        title=(TextView)findViewById(R.id.title_name_txt);
        btn=(ImageButton)findViewById(R.id.ib_btn);
        notes=(EditText)findViewById(R.id.et_notes);
        selectedUserListView = (ListView) findViewById(R.id.lv_selected_user);
        ll_adduser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request code must match the case in onActivityResult. The current selection
                // is passed so the picker receives it.
                Intent intent = new Intent(ApproveActionDetail.this, AddDiscussionGroupActivity.class);
                intent.putExtra("mentionFlag", "Y");
                intent.putExtra("selectedUsers", (Serializable) userList);
                startActivityForResult(intent, MainActivity.MESSAGE_MENTION_RELOAD_CODE);
            }
        });
    }
    
    private void initData(){
        // Only used here, to choose what the top row shows; it is not sent with the request.
        String paymentAmount=getIntent().getStringExtra("paymentAmount");
        invoiceIds=getIntent().getStringExtra("invoiceIds");
        invoieNumber=getIntent().getStringExtra("invoieNumber");
        // A count of 0, which is also the default when the extra is missing, routes an approval to
        // the single-invoice call.
        invoiceIdCount=getIntent().getIntExtra("invoiceIdCount", 0);
        invoiceStatusId=getIntent().getIntExtra("invoiceStatusId", 0);
        
        // Example: no paymentAmount and invoiceIdCount 3 gives the row "Total" / "3"; a
        // paymentAmount of "150.00" is shown as is.
        if(LFormat.isEmpty(paymentAmount)){
            topLabel.setText("Total");
            topValue.setText(invoiceIdCount+"");
        }else{
            topLabel.setText("PaymentAmount");
            topValue.setText(paymentAmount);
        }
        
        isApprove=getIntent().getBooleanExtra("isApprove", false);
        // Only the reject case changes the button background and title; approve keeps the layout's
        // defaults.
        if(!isApprove){
            btn.setBackgroundResource(R.drawable.reject_btn_selector);
            title.setText("Reject Action");
        }
    }

    public void toCancel(View v) {
        // Closes the screen without sending any request.
        finish();
    }
    
    /**
     * Builds the notify-user id string, then sends exactly one of approveInvoice,
     * approveListInvoices or rejectInvoice, based on isApprove and invoiceIdCount.
     */
    public void doApproveReject(View v){
        
        String userIds="";
        // Example: users with userId 7 and 9 build "7,9," and the trailing comma is cut to give
        // "7,9". With no selection, userIds stays "".
        if(userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                userIds+=userList.get(i).get("userId")+",";
            }
            if(userIds!=null&&!"".equals(userIds)){
                userIds=userIds.substring(0, userIds.length()-1);
            }
        }
        
        // Approve with count 0 sends the single-invoice parameters. Approve with any other count
        // sends the batch call. Reject always uses rejectInvoice, whatever the count.
        if(isApprove){
            //approve
            if(invoiceIdCount==0){
                //approveInvoice
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("invoiceId", invoiceIds);
                param.put("invoiceNumber", invoieNumber);
                param.put("notes", notes.getEditableText().toString());
                param.put("oldInvoiceStatusId", invoiceStatusId);
                param.put("userIds", userIds);
                // The success and error callbacks wrap their work in runOnUiThread, so JSON
                // parsing, starting the next screen and the toast all run on the main thread.
                HttpServiceHandler.request(this, "approve", "approveInvoice", param, new HttpCallback() {

                    @Override
                    public void success(final String result) {
                        ApproveActionDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The TypeToken keeps the generic element type, so Gson builds
                                // ApproveRejectResult objects from a JSON array reply; the
                                // resulting ArrayList is what makes the Serializable cast below
                                // valid.
                                Type listType = new TypeToken<ArrayList<ApproveRejectResult>>(){}.getType();  
                                Gson gson = new Gson();
                                List<ApproveRejectResult> list = gson.fromJson(result, listType);
                                Intent intent = new Intent(ApproveActionDetail.this, ApproveActionResult.class);
                                intent.putExtra("isApprove", isApprove);
                                intent.putExtra("resultList", (Serializable) list);
                                // This screen is not finished here, so it stays on the back stack
                                // under the result screen.
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void error() {
                        ApproveActionDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ApproveActionDetail.this, "Error!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }else{
                //approveListInvoices
                HashMap<String, Object> param = new HashMap<String, Object>();
                // The batch call sends no invoice number and no old status id, only the id string,
                // notes and users.
                param.put("invoices", invoiceIds);
                param.put("notes", notes.getEditableText().toString());
                param.put("userIds", userIds);
                HttpServiceHandler.request(this, "approve", "approveListInvoices", param, new HttpCallback() {

                    @Override
                    public void success(final String result) {
                        ApproveActionDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Type listType = new TypeToken<ArrayList<ApproveRejectResult>>(){}.getType();  
                                Gson gson = new Gson();
                                List<ApproveRejectResult> list = gson.fromJson(result, listType);
                                Intent intent = new Intent(ApproveActionDetail.this, ApproveActionResult.class);
                                intent.putExtra("isApprove", isApprove);
                                intent.putExtra("resultList", (Serializable) list);
                                startActivity(intent);
                            }
                        });
                    }
                    @Override
                    public void error() {

                        ApproveActionDetail.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ApproveActionDetail.this, "Error!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
            
        }else{//reject
            //rejectInvoice
            HashMap<String, Object> param = new HashMap<String, Object>();
            // Rejection uses the same parameter set as approveInvoice, whatever invoiceIdCount is.
            param.put("invoiceId", invoiceIds);
            param.put("invoiceNumber", invoieNumber);
            param.put("notes", notes.getEditableText().toString());
            param.put("oldInvoiceStatusId", invoiceStatusId);
            param.put("userIds", userIds);
            HttpServiceHandler.request(this, "approve", "rejectInvoice", param, new HttpCallback() {

                @Override
                public void success(final String result) {
                    ApproveActionDetail.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Type listType = new TypeToken<ArrayList<ApproveRejectResult>>(){}.getType();  
                            Gson gson = new Gson();
                            List<ApproveRejectResult> list = gson.fromJson(result, listType);
                            Intent intent = new Intent(ApproveActionDetail.this, ApproveActionResult.class);
                            intent.putExtra("isApprove", isApprove);
                            intent.putExtra("resultList", (Serializable) list);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void error() {
                    ApproveActionDetail.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ApproveActionDetail.this, "Error!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                });
        }
        
    }

    /**
     * Same as the add-user row's listener, including its request code.
     */
    public void onClickMention(View v) {
        Intent intent = new Intent(this, AddDiscussionGroupActivity.class);
        intent.putExtra("mentionFlag", "Y");
        // Before the first pick userList is null, so selectedUsers is sent as a null extra.
        intent.putExtra("selectedUsers", (Serializable) userList);
        startActivityForResult(intent, MainActivity.MESSAGE_MENTION_RELOAD_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the picker with back, keeps the
        // previous selection and list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MainActivity.MESSAGE_MENTION_RELOAD_CODE:
                    if (data != null) {
                        // The returned list replaces the selection entirely rather than being
                        // merged with it, and a new adapter is bound to show it.
                        userList = (List<Map<String, Object>>) data.getSerializableExtra("selectedUsers");
                        data.getStringArrayListExtra("selectedUsers");
                        userListAdapter = new SeledtedUserAdapter(ApproveActionDetail.this, userList);
                        selectedUserListView.setAdapter(userListAdapter);
                    }
                    break;
            }
        }
    }
}
