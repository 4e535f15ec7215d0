/*
 * Feeds a PullToRefreshListView with dispute-request rows. Each row shows the invoice number,
 * dispute number, status, creator, creation date and notes from a DisputeRequestModel, plus a
 * check box whose state is kept on the model itself. Views are recycled through a ViewHolder
 * stored as the row's tag, so getView rebinds both the text and the check-box listener on every
 * call. The list passed in is held by reference, so the caller can read each model's checked flag
 * to see what the user selected.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.model.DisputeRequestModel;

import java.util.List;

class DisputeRequestAdapter extends BaseAdapter {
	public CheckBox cardCheck;
	/**
	 * Shared with the caller, not copied; getCount reads its size, so it must not be null.
	 */
	private List<DisputeRequestModel> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext; 
	private PullToRefreshListView mListView;
	public DisputeRequestAdapter(Context context,
			List<DisputeRequestModel> list,PullToRefreshListView listView) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
		mContext = context;
		mListView = listView;
	}
	@Override
	public int getCount() {
		return arrays.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// A fresh row inflates the layout and caches every child view in a new holder, while a
		// recycled row takes the holder from its tag, so both branches leave holder filled.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dispute_request_listview_item, null);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
			holder.tv_invoice_number = (TextView) convertView.findViewById(R.id.tv_invoice_number);
			holder.tv_dispute_number = (TextView) convertView.findViewById(R.id.tv_dispute_number);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_created_by = (TextView) convertView.findViewById(R.id.tv_created_by);
			holder.tv_created_date = (TextView) convertView.findViewById(R.id.tv_created_date);
			holder.tv_notes = (TextView) convertView.findViewById(R.id.tv_notes);
			holder.cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final DisputeRequestModel mDisputeRequest = arrays.get(position);
		if (mDisputeRequest != null) {
			holder.tv_invoice_number.setText(mDisputeRequest.getInvoiceNumber());
			holder.tv_dispute_number.setText(mDisputeRequest.getDisputeNumber());
			holder.tv_status.setText(mDisputeRequest.getDisputeActionRequestStatus());
			holder.tv_created_by.setText(mDisputeRequest.getUserName());
			holder.tv_created_date.setText(mDisputeRequest.getCreateDate());
			holder.tv_notes.setText(mDisputeRequest.getNotes());
		}
		
		//点击选项
		holder.cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mDisputeRequest.setChecked(true);
				}else {
					mDisputeRequest.setChecked(false);
				}
			}
		});
		// The box is restored from the model because a recycled view keeps the checked state of
		// whatever row it last showed.
		if (mDisputeRequest.isChecked()) {
			holder.cb_checked.setChecked(true);
		}else {
			holder.cb_checked.setChecked(false);
		}
		
		return convertView;
	}
	
	static final class ViewHolder {
	 	RelativeLayout rl_item;
		LinearLayout ll_panel;
		TextView tv_invoice_number;
		TextView tv_dispute_number;
		TextView tv_status;
		TextView tv_created_by;
		TextView tv_created_date;
		TextView tv_notes;
		CheckBox cb_checked;
	}
}
