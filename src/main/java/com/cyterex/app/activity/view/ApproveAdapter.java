/*
 * Binds each ApproveInvoiceModel in a list to a recycled invoice row that shows vendor, account
 * and invoice fields, three formatted amounts, a due-status icon and a selection checkbox. The
 * adapter keeps the caller's list by reference, so the owner changes rows by changing that list
 * and then calling notifyDataSetChanged. Each model carries two flags that are read here.
 * checkedShow decides whether the checkbox column is visible, and checked is kept in step with the
 * checkbox in both directions, so selections survive scrolling and row reuse.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyterex.app.R;
import com.cyterex.app.model.ApproveInvoiceModel;
import com.cyterex.app.util.LFormat;

import java.util.List;

class ApproveAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * This is the same list instance the owner fills, and getCount and getView read it directly,
	 * so it must not be null.
	 */
	private List<ApproveInvoiceModel> arrays = null;
	public CheckBox cardCheck;
	private PullToRefreshListView mListView;
	
	public ApproveAdapter(Context context, List<ApproveInvoiceModel> arrays, PullToRefreshListView parent) {
		mInflater = LayoutInflater.from(context);
		this.arrays = arrays;
		mContext = context;
		mListView = parent;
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
		// Row ids are just positions, so an id does not follow an invoice when the list is
		// reloaded or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row pays for the findViewById lookups. The holder is stored as the
		// view's tag and read back when the list hands in a recycled row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.invoice_listview_item, null);
			holder.rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_item);
			holder.ll_panel = (LinearLayout)convertView.findViewById(R.id.ll_panel);
			holder.iv_status = (ImageView)convertView.findViewById(R.id.iv_status);
			holder.tv_vendor_name = (TextView)convertView.findViewById(R.id.tv_vendor_name);
			holder.tv_ban_id = (TextView)convertView.findViewById(R.id.tv_ban_id);
			holder.tv_invoice_number = (TextView)convertView.findViewById(R.id.tv_invoice_number);
			holder.tv_invoice_date = (TextView)convertView.findViewById(R.id.tv_invoice_date);
			holder.tv_due_date = (TextView)convertView.findViewById(R.id.tv_due_date);
			holder.tv_payment_amount = (TextView)convertView.findViewById(R.id.tv_payment_amount);
			holder.tv_current_due = (TextView)convertView.findViewById(R.id.tv_current_due);
			holder.tv_total_due = (TextView)convertView.findViewById(R.id.tv_total_due);
			holder.cb_checked = (CheckBox)convertView.findViewById(R.id.cb_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ApproveInvoiceModel mApproveInvoice = arrays.get(position);
		if (mApproveInvoice != null) {
			holder.tv_vendor_name.setText(mApproveInvoice.getVendorName());
			holder.tv_ban_id.setText(mApproveInvoice.getAccountNumber());
			holder.tv_invoice_number.setText(mApproveInvoice.getInvoiceNumber());
			holder.tv_invoice_date.setText(mApproveInvoice.getInvoiceDate());
			holder.tv_due_date.setText(mApproveInvoice.getDueDate());
			holder.tv_payment_amount.setText(LFormat.doublePointNumber(mApproveInvoice.getPaymentAmount()));
			holder.tv_current_due.setText(LFormat.doublePointNumber(mApproveInvoice.getCurrentDue()));
			holder.tv_total_due.setText(LFormat.doublePointNumber(mApproveInvoice.getTotalDue()));
			// Picks the icon from the days until due. Zero or less gives red, 1 to 15 gives
			// yellow, and anything above 15 or a missing value gives green. For example, -3 is
			// red, 7 is yellow and 30 is green.
			Integer dueInNumberDate = mApproveInvoice.getDueInNumberDate();
			if( dueInNumberDate != null && dueInNumberDate <= 0){
				holder.iv_status.setImageResource(R.drawable.approve_red);
			} else if ( dueInNumberDate != null && dueInNumberDate <= 15 ){
				holder.iv_status.setImageResource(R.drawable.approve_yellow);
			} else {
				holder.iv_status.setImageResource(R.drawable.approve_green);
			}
		}
		// The listener is replaced before the checkbox state is set. A recycled row still carries
		// the previous row's listener, which would otherwise write this row's state into another
		// invoice's model. Setting the box below then fires this new listener, which only writes
		// the same value back.
		holder.cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mApproveInvoice.setChecked(true);
				} else {
					mApproveInvoice.setChecked(false);
				}
			}
		});
		if (mApproveInvoice.isChecked()) {
			holder.cb_checked.setChecked(true);
		} else {
			holder.cb_checked.setChecked(false);
		}
		// When checkboxes are shown, the content panel gets a left margin of 110 to make room for
		// them. When they are hidden, the margin goes back to 0. New layout params are built only
		// when the row's current checkbox visibility or margin differs from what the model asks
		// for.
		RelativeLayout.LayoutParams lt = (RelativeLayout.LayoutParams)holder.ll_panel.getLayoutParams();
		if (mApproveInvoice.isCheckedShow()) {
			if (holder.cb_checked.getVisibility() == RelativeLayout.GONE && lt.leftMargin != 110) {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				layout.leftMargin = 110;
				holder.ll_panel.setLayoutParams(layout);
				holder.cb_checked.setVisibility(RelativeLayout.VISIBLE);
			}
		} else {
			if (holder.cb_checked.getVisibility() == RelativeLayout.VISIBLE || lt.leftMargin != 0) {
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				layout.leftMargin = 0;
				holder.ll_panel.setLayoutParams(layout);
				holder.cb_checked.setVisibility(RelativeLayout.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches a row's child views so that getView can bind data without searching the view tree
	 * again.
	 */
	static final class ViewHolder {
		RelativeLayout rl_item;
		LinearLayout ll_panel;
		ImageView iv_status;
		TextView tv_vendor_name;
		TextView tv_ban_id;
		TextView tv_invoice_number;
		TextView tv_invoice_date;
		TextView tv_due_date;
		TextView tv_payment_amount;
		TextView tv_current_due;
		TextView tv_total_due;
		CheckBox cb_checked;
	}
}
