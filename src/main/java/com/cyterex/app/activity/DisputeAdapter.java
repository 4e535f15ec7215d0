/*
 * Binds the dispute list to rows of dispute_listview_item, showing each DisputeModel's text fields
 * and a checkbox. The list passed in is held by reference, so the owning activity refills it and
 * calls notifyDataSetChanged to redraw. Checkbox taps write straight into the model's checked
 * flag, which is where DisputeActivity reads the selection. Rows are recycled, with a ViewHolder
 * kept in each view's tag.
 */
package com.cyterex.app.activity;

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
import com.cyterex.app.model.DisputeModel;

import java.util.List;

class DisputeAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, so getCount always follows whatever the activity has loaded
	 * into it.
	 */
	private List<DisputeModel> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private PullToRefreshListView mListView;
	public CheckBox cardCheck;

	public DisputeAdapter(Context context, List<DisputeModel> list, PullToRefreshListView lv) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
		this.mContext = context;
		this.mListView = lv;
	}

	public int getCount() {
		return arrays.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across reloads or reorders.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dispute_listview_item, null);

			viewHolder.rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_item);
			viewHolder.ll_panel = (LinearLayout)convertView.findViewById(R.id.ll_panel);
			
			viewHolder.tv_dispute_number = (TextView)convertView.findViewById(R.id.tv_dispute_number);
			viewHolder.tv_vendor = (TextView)convertView.findViewById(R.id.tv_vendor);
			viewHolder.tv_ban = (TextView)convertView.findViewById(R.id.tv_ban);
			viewHolder.tv_invoice_number = (TextView)convertView.findViewById(R.id.tv_invoice_number);
			viewHolder.tv_dispute_amount = (TextView)convertView.findViewById(R.id.tv_dispute_amount);
			viewHolder.tv_dispute_date = (TextView)convertView.findViewById(R.id.tv_dispute_date);
			viewHolder.tv_days_in_status = (TextView)convertView.findViewById(R.id.tv_days_in_status);
			viewHolder.tv_dispute_owner = (TextView)convertView.findViewById(R.id.tv_dispute_owner);
			viewHolder.tv_dispute_created_by = (TextView)convertView.findViewById(R.id.tv_dispute_created_by);
			viewHolder.tv_assigned_to = (TextView)convertView.findViewById(R.id.tv_assigned_to);
			viewHolder.tv_is_short_paid = (TextView)convertView.findViewById(R.id.tv_is_short_paid);
			
			viewHolder.cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DisputeModel mDispute = arrays.get(position);
		if (mDispute != null) {
			viewHolder.tv_dispute_number.setText(mDispute.getDisputeNumber());
			viewHolder.tv_vendor.setText(mDispute.getVendorName());
			viewHolder.tv_ban.setText(mDispute.getAccountNumber());
			viewHolder.tv_invoice_number.setText(mDispute.getInvoiceNumber());
			viewHolder.tv_dispute_amount.setText(mDispute.getDisputeAmount());
			viewHolder.tv_dispute_date.setText(mDispute.getCreateDate());
			viewHolder.tv_days_in_status.setText(mDispute.getDaysInStatus());
			viewHolder.tv_dispute_owner.setText(mDispute.getAssignmentUser());
			viewHolder.tv_dispute_created_by.setText(mDispute.getCreatedUser());
			viewHolder.tv_assigned_to.setText(mDispute.getWorkflowUser());
			viewHolder.tv_is_short_paid.setText(mDispute.getFlagShortpaid());
		}

		// The listener is replaced before setChecked below. A recycled checkbox still carries the
		// previous row's listener, and setting its state first would write this row's value into
		// that other row's model.
		viewHolder.cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mDispute.setChecked(true);
				} else {
					mDispute.setChecked(false);
				}
			}
		});

		// Restores the box from the model so a recycled view does not show the previous row's
		// tick. The listener just set writes the same value back, which leaves the model
		// unchanged.
		if (mDispute.isChecked()) {
			viewHolder.cb_checked.setChecked(true);
		} else {
			viewHolder.cb_checked.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Holds the looked-up child views so that binding a recycled row skips repeated findViewById
	 * calls.
	 */
	static final class ViewHolder {
		RelativeLayout rl_item;
		LinearLayout ll_panel;
		CheckBox cb_checked;
		
		TextView tv_dispute_number;
		TextView tv_vendor;
		TextView tv_ban;
		TextView tv_invoice_number;
		TextView tv_dispute_amount;
		TextView tv_dispute_date;
		TextView tv_days_in_status;
		TextView tv_dispute_owner;
		TextView tv_dispute_created_by;
		TextView tv_assigned_to;
		TextView tv_is_short_paid;
	}

}
