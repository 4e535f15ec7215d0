/*
 * Shows the per-invoice outcomes of an approve or reject request. It reads isApprove and the
 * ApproveRejectResult list from the Intent and binds that list through ActionResultAdapter.
 * toMyWorkplace returns to MainActivity with chooseWorkplace set.
 */
package com.cyterex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.ApproveRejectResult;

import java.util.ArrayList;
import java.util.List;

public class ApproveActionResult extends ParentActivity {

    private boolean isApprove;

    private TextView title;

    private ListView resultListView;

    private ActionResultAdapter mActionResultAdapter;
    private String invoiceIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_action_result);
        initView();
        initData();
    }

    private List<ApproveRejectResult> resultList = new ArrayList<ApproveRejectResult>();

    private void initView() {
        resultListView = (ListView) findViewById(R.id.lv_file);
        title=(TextView)findViewById(R.id.title_name_txt);
    }

    private void initData() {
        isApprove = getIntent().getBooleanExtra("isApprove", false);
        // Only the title changes for a rejection; there is no other difference between the two
        // modes here.
        if(!isApprove){
            title.setText("Reject Action");
        }
        // Replaces the empty initial list with the one ApproveActionDetail serialized into the
        // Intent.
        resultList = (List<ApproveRejectResult>) getIntent().getSerializableExtra("resultList");
        mActionResultAdapter = new ActionResultAdapter(ApproveActionResult.this,resultList);
        resultListView.setAdapter(mActionResultAdapter);
    }
    
    public void toMyWorkplace(View v){
        Intent intent=new Intent(this,MainActivity.class);
        intent.putExtra("chooseWorkplace", true);
        startActivity(intent);
        // This screen is finished so it is not left behind the main screen.
        finish();
    }
}
