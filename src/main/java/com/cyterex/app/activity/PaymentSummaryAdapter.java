/*
 * Adapts a list of SummaryModel entries to ListView rows, each showing an account code name and a
 * payment amount. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package com.cyterex.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.model.SummaryModel;

import java.util.List;

@SuppressWarnings("rawtypes")
class PaymentSummaryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SummaryModel> arrays = null;

	public CheckBox cardCheck;

	@SuppressWarnings("unchecked")
	public PaymentSummaryAdapter(Context mContext, List<SummaryModel> arrays) {
		mInflater = LayoutInflater.from(mContext);
		this.arrays = arrays;
		this.mContext = mContext;
	}

	public int getCount() {
		return this.arrays.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child lookups happen only when a row is first inflated; a recycled convertView reuses the
	 * holder from its tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.payment_summary_listview_item, null);

			holder.tv_scoa = (TextView) convertView.findViewById(R.id.tv_scoa);
			holder.tv_payment_amount = (TextView) convertView.findViewById(R.id.tv_payment_amount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SummaryModel sm = this.arrays.get(position);

		// A null entry leaves a recycled row showing the previous item's text.
		if (sm != null) {
			holder.tv_scoa.setText(sm.getAccountCodeName());
			// Concatenating with "" turns the amount into a String, so the CharSequence form of
			// setText is called.
			holder.tv_payment_amount.setText(sm.getPaymentAmount()+"");
		}

		return convertView;
	}

	final static class ViewHolder {
		TextView tv_scoa;
		TextView tv_payment_amount;
	}


}
