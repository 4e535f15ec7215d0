/*
 * Binds monthly invoice summaries to list rows, showing the invoice date, payment date, payment
 * amount and dispute amount as given by each MonthsInvoiceModel. Row views are recycled through a
 * ViewHolder kept in the view's tag, so each child view is looked up only once per inflated row.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.MonthsInvoiceModel;

import java.util.List;

class InvoiceHistoryAdapter extends BaseAdapter {
	public CheckBox cardCheck;
	/**
	 * Held by reference rather than copied, so changes the caller makes appear after the list is
	 * redrawn; a null list would fail in getCount.
	 */
	private List<MonthsInvoiceModel> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext; 
	public InvoiceHistoryAdapter(Context context,
			List<MonthsInvoiceModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.arrays = list;
		mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// Only a newly inflated row runs findViewById; a recycled row reuses the holder stored in
		// its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.invoice_history_listview_item, null);
			holder.tv_invoice_date = (TextView) convertView.findViewById(R.id.tv_invoice_date);
			holder.tv_payment_date = (TextView) convertView.findViewById(R.id.tv_payment_date);
			holder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
			holder.tv_dispute = (TextView) convertView.findViewById(R.id.tv_dispute);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MonthsInvoiceModel mim = arrays.get(position);
		// A null entry leaves the recycled row showing the values of the row it last displayed.
		if (mim != null) {
			holder.tv_invoice_date.setText(mim.getInvoiceDate());
			holder.tv_payment_date.setText(mim.getPaymentDate());
			holder.tv_payment.setText(mim.getPaymentAmount());
			holder.tv_dispute.setText(mim.getDisputeAmount());
		}
		
		return convertView;
	}
	
	static final class ViewHolder {
		TextView tv_invoice_date;
		TextView tv_payment_date;
		TextView tv_payment;
		TextView tv_dispute;
	}
	
}
