/*
 * Lists approve or reject results, one row each, showing the invoice number and a green success or
 * red failure label and icon; tapping the icon opens a MessageDialog with that result's message.
 * Rows are recycled through a ViewHolder kept in each row view's tag.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.activity.view.MessageDialog;
import com.cyterex.app.model.ApproveRejectResult;
import com.cyterex.app.util.LFormat;

import java.util.List;

/**
 * 审批结果List适配类
 */
class ActionResultAdapter extends BaseAdapter {
	public CheckBox cardCheck;
	private List<ApproveRejectResult> arrays = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public ActionResultAdapter(Context mContext, List<ApproveRejectResult> arrays) {
		this.mInflater = LayoutInflater.from(mContext);// 得到一个LayoutInfalter来把XML文件渲染为一个View
		this.arrays = arrays;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads arrays directly, so this null item is not used when binding rows.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		//通过ViewHolder将元素与属性关联起来
		ViewHolder holder = null;
		// 先判断Adapter缓存的View中是否有可以使用的View
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflated row and its three looked-up views are cached in the tag, so recycled
			// rows skip findViewById.
			convertView = mInflater.inflate(R.layout.approve_action_result_listview_item,null);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);//got sub
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);//got sub
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);//got sub

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}
		final ApproveRejectResult mApproveRejectResult = arrays.get(position);
		if (mApproveRejectResult != null) {
			holder.tv_username.setText(mApproveRejectResult.getInvoice_number());
		}



		String  statusTitle = "Successed";
		// The status is upper-cased before comparing, so "success" or "Success" counts as success;
		// any other value, including an empty string, shows Failure in red.
		if(!"SUCCESS".equals(mApproveRejectResult.getStatus().toUpperCase())){
			holder.tv_status.setText("Failure");
			statusTitle = "Failure";
			holder.tv_status.setTextColor(Color.parseColor("#FF3333"));
			holder.iv_status.setImageResource(R.drawable.icon_failed);
		}else {
			holder.tv_status.setText("Successed");
			holder.tv_status.setTextColor(Color.parseColor("#8CC63F"));
			holder.iv_status.setImageResource(R.drawable.icon_success);
		}

        // The click listener is an anonymous class, so it needs a final copy of the title chosen
        // above.
        final String finalStatusTitle = statusTitle;
		holder.iv_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog uses Failure or Successed as its title and the result's message as
				// its body; the listener is attached on each bind, so a recycled row's icon opens
				// the dialog for its current item.
				final MessageDialog mDialog = new MessageDialog(
						mContext, R.style.myDialogTheme, finalStatusTitle , mApproveRejectResult.getMessage());
				mDialog.params.put("type", "addGroup");
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				mDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								LFormat.isEmpty(mDialog.editName);
							}
						});
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_username;
		TextView tv_status;
		ImageView iv_status;
	}
}
