/*
 * Shows a searchable, letter-indexed list of names and returns the chosen one to the caller as the
 * "result" extra with RESULT_OK. The "type" extra picks the source: "vendor" loads
 * "dashboard"/"queryAllVendors", "lob" loads "queryLineOfBusiness", and any other value loads
 * nothing. Replies come back as Messages to the Handler, which rebuilds the names with an "All
 * Vendor" or "All LOB" entry first and shows them. Each change to the search text runs
 * listFilterSearch, and a tap picks from filterList when it has entries, otherwise from list.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.util.HttpCallback;
import com.cyterex.app.util.HttpServiceHandler;
import com.cyterex.app.util.JsonToObjectHandler;
import com.cyterex.app.util.LFormat;
import com.cyterex.app.util.adapter.SelectListAdapter;
import com.cyterex.app.util.common.SideBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SelectListActivity extends ParentActivity {

    /**
     * Names from the last successful reply, with the "All" entry at index 0. Each reply replaces
     * the list rather than appending to it.
     */
    private List<String> list = new ArrayList<String>();
    private ListView sortListView;// Name List
    private SideBar sideBar;// Index
    private TextView dialog;// Selected Letter
    private SelectListAdapter adapter;// Name List Adapter
    private EditText textValue;
    private TextView titleName;
    private String type;

    /**
     * Static reference to the most recently created instance. It serves as the Context for
     * adapters and as the target of setResult and finish.
     */
    private static SelectListActivity selectListActivity;
    /**
     * Null until the first filter run. After that it holds the matches for the current text; it is
     * empty both when the text is empty and when nothing matches.
     */
    private List<String> filterList;// Filter List


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_list_activity);

        selectListActivity=this;
        init();

        // getExtras() returns null when the caller put no extras, so callers must supply "type".
        type=getIntent().getExtras().getString("type");
        // Based on the type, query the list asynchronously
        if("vendor".equals(type)){
            titleName.setText(R.string.vendor);
            queryVendorSelectList();
        } else if("lob".equals(type)){
            titleName.setText(R.string.lob);
            queryLOBSelectList();
        }

    }

    private void init() {
        sideBar = (SideBar)findViewById(R.id.sidrbar);
        dialog = (TextView)findViewById(R.id.dialog);
        sortListView = (ListView)findViewById(R.id.item);
        textValue = (EditText)findViewById(R.id.text_value);
        textValue.addTextChangedListener(watcher);
        titleName = (TextView)findViewById(R.id.title_name_txt);
        sideBar.setTextView(dialog);
        // An empty adapter lets the side bar listener run before any reply arrives. It is not
        // attached to the list view here.
        adapter = new SelectListAdapter(selectListActivity,new ArrayList<>());
        // Set the touch event of right shift char
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // For alphabet, location of the listview
                if(adapter!=null){
                    // The result is the first row for the touched letter, or -1, in which case the
                    // list does not move.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // This follows what listFilterSearch put on screen. For list ["All
                // Vendor","Alpha","Beta"] and text "be", filterList is ["Beta"], so tapping row 0
                // returns "Beta".
                if(filterList!=null && filterList.size()!=0){
                    intent.putExtra("result",filterList.get(position));
                } else{
                    intent.putExtra("result",list.get(position));
                }

                selectListActivity.setResult(Activity.RESULT_OK,intent);
                selectListActivity.finish();
            }
        });

    }

    /**
     * Sends no parameters. Success and error both use what=1, but handleMessage decides only by
     * errorFlag and the current type.
     */
    public void queryVendorSelectList() {
        HttpServiceHandler.request(this,"dashboard","queryAllVendors", null,new HttpCallback() {
            @Override
            public void success(String result) {
                Message msg =new Message();
                Bundle b=new Bundle();
                b.putString("result",result);
                msg.setData(b);
                msg.what=1;
                handler.sendMessage(msg);
            }
            @Override
            public void error() {
                Message msg =new Message();
                Bundle b=new Bundle();

                b.putString("errorFlag","error");
                msg.setData(b);
                msg.what=1;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Works like the vendor query but tags messages what=2, which handleMessage does not read
     * either.
     */
    public void queryLOBSelectList() {
        HttpServiceHandler.request(this,"dashboard","queryLineOfBusiness", null,new HttpCallback() {
            @Override
            public void success(String result) {
                Message msg =new Message();
                Bundle b=new Bundle();
                b.putString("result",result);
                msg.setData(b);
                msg.what=2;
                handler.sendMessage(msg);
            }
            @Override
            public void error() {
                Message msg =new Message();
                Bundle b=new Bundle();

                b.putString("errorFlag","error");
                msg.setData(b);
                msg.what=2;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Case-insensitive substring match over list, so the "All" entry is filtered like any other
     * name. For value "al", "All Vendor" and "Alpha" match and "Beta" is dropped. Empty text
     * restores the full list and leaves filterList empty.
     */
    public void listFilterSearch(String value) {
        filterList = new ArrayList<String>();

        if (!LFormat.isEmpty(value)) {
            for (String name : list) {
                if(name.toUpperCase().contains(value.toUpperCase())){
                    filterList.add(name);
                }

            }
            adapter = new SelectListAdapter(selectListActivity, filterList);
            sortListView.setAdapter(adapter);
        } else {
            adapter = new SelectListAdapter(selectListActivity, list);
            sortListView.setAdapter(adapter);
        }
    }

    /**
     * setText fires the watcher, which runs the filter with "" and brings back the full list.
     */
    public void clearTextValue(View v){
        textValue.setText("");
    }

    /**
     * Re-queries the source for the current type and clears the search text; handleMessage
     * replaces list when the reply arrives.
     */
    public void refresh(View v){
        if("vendor".equals(type)){
            queryVendorSelectList();
        } else if("lob".equals(type)){
            queryLOBSelectList();
        }
        textValue.setText("");
    }

    /**
     * The Handler is created on the UI thread while the activity is constructed, so handleMessage
     * runs there and may touch views.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // A failed reload keeps list, which the adapter still on screen shows.
            String errorFlag=(String) msg.getData().get("errorFlag");
            if("error".equals(errorFlag)){
                return;
            }
            list = new ArrayList<String>();
            String result=(String) msg.getData().get("result");
            // JsonToObjectHandler.jsonToString turns the reply into the name strings added after
            // the "All" entry.
            List<String> resultlist = JsonToObjectHandler.jsonToString(result);
            // items and list get the same entries. items backs the adapter set just below, which
            // the filter call right after replaces.
            List<String> items = new ArrayList<String>();
            if ("vendor".equals(type)) {
                items.add("All Vendor");
                list.add("All Vendor");
            } else {
                items.add("All LOB");
                list.add("All LOB");
            }
            for(int i=0;i<resultlist.size();i++){
                items.add(resultlist.get(i));
                list.add(resultlist.get(i));
            }

            adapter = new SelectListAdapter(selectListActivity, items);
            sortListView.setAdapter(adapter);
            // Text typed before the reply arrived filters the new list.
            listFilterSearch(textValue.getText().toString());

        };
    };


    /**
     * Every change to the text reruns the filter over list and sets a new adapter. This includes
     * the setText("") calls in clearTextValue and refresh.
     */
    private TextWatcher watcher=new TextWatcher() {
        /**
         * EditText内容改变前调用的函数
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * EditText内容改变后调用的函数
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //所有EditText的输入都在这个方法中实现自动搜索的.

            listFilterSearch(s.toString());

            Log.d("TAG", "[TextWatcher][onTextChanged]" + s);
        }

        /**
         * EditText内容改变且所有的监听函数都调用完成后调用的函数
         */
        @Override
        public void afterTextChanged(Editable s) {
        }
    };


}
