/*
 * List adapter for a discussion group's messages. Each ChatRecordModel is drawn as a left bubble
 * if received, or a right bubble when ownerFlag is "Y", with a send time, an optional attachment
 * list, a reference label and a send-failed icon. The two view types keep recycled rows from
 * mixing the two layouts. appendToTop inserts records that are not yet present at the front of the
 * shared list, which getList exposes. setListViewHeight gives the nested attachment lists a fixed
 * height so they show in full inside a row.
 */
package com.cyterex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.app.R;
import com.cyterex.app.activity.view.FileDownloadAdapter;
import com.cyterex.app.model.ChatRecordModel;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.Constant;
import com.cyterex.app.util.LFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @demo_description 讨论组对话消息列表
 */
class ChatMsgViewAdapter extends BaseAdapter {
    
    private boolean currentIsComMsg;
    
    // 短语音Tv
    private TextView voiceTv;
    
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    
    private int voiceIndex = 0;
    
    private Context ctx;

    /**
     * The list object passed by the caller, not a copy. It is changed by appendToTop, and getView
     * writes back into its records.
     */
    private List<ChatRecordModel> coll;// 消息
    private LayoutInflater mInflater;
    /**
     * Overwritten on every row bind that has attachments, so it only refers to the most recently
     * created attachment adapter.
     */
    private FileDownloadAdapter mFileAdapter;
    private UserModel mUser = null;
    private Long timeDifference;
    private ChatActivity friendChatActivity;
    
    public ChatMsgViewAdapter(Context context, List<ChatRecordModel> coll, UserModel mUser, Long timeDifference) {
        ctx = context;
        // The cast throws ClassCastException unless the adapter is built with a ChatActivity as
        // its context.
        friendChatActivity = (ChatActivity) context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        this.mUser = mUser;
        this.timeDifference = timeDifference;
    }
    
    public int getCount() {
        return coll.size();
    }
    
    public Object getItem(int position) {
        return coll.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public int getItemViewType(int position) {
        // Must agree with the layout chosen in getView: "Y" maps to type 1 (right layout),
        // anything else to type 0 (left), so a recycled view always matches its row.
        return "Y".equals(coll.get(position).getOwnerFlag()) ? IMsgViewType.IMVT_TO_MSG : IMsgViewType.IMVT_COM_MSG;
    }
    
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * These values serve as view type ids and must stay within 0..getViewTypeCount()-1.
     */
    public interface IMsgViewType {
        
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }
    
    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatRecordModel entity = coll.get(position);
        // 接收
        boolean isComMsg = "Y".equals(entity.getOwnerFlag()) ? false : true;
        ViewHolder viewHolder = null;
        // Inflation and view lookup happen only when there is no recycled view; otherwise the
        // holder saved in the tag is reused.
        if (convertView == null) {
            if (isComMsg) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tvPrivateContent = (TextView) convertView.findViewById(R.id.tv_private_content);
            viewHolder.tvReference = (TextView) convertView.findViewById(R.id.tv_reference);
            viewHolder.tvPrivateReference = (TextView) convertView.findViewById(R.id.tv_private_reference);
            viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
            viewHolder.rlPrivate = (RelativeLayout) convertView.findViewById(R.id.rl_private);
            viewHolder.ivSendFailed = (ImageView) convertView.findViewById(R.id.iv_send_failed);
            viewHolder.ivPrivateSendFailed = (ImageView) convertView.findViewById(R.id.iv_private_send_failed);
            viewHolder.file_list = (ListView) convertView.findViewById(R.id.file_list);
            viewHolder.private_file_list = (ListView) convertView.findViewById(R.id.private_file_list);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        if (entity != null) {
            // Only received rows set the sender name; own messages leave tvUserName untouched.
            if (isComMsg) {
                viewHolder.tvUserName.setText(entity.getFromUserName());
            }
        }
        
        /*
         * 组装消息发送时间
         */
        
        SimpleDateFormat fomate = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in the same day format as the first part of createdTimestamp, so the two
        // can be compared as strings.
        String formatString = fomate.format(new Date());
        
        // Assumes createdTimestamp has a day part and a time part separated by a space. The time
        // part loses its last three characters, e.g. "14:05:33" becomes "14:05".
        String[] daytime = entity.getCreatedTimestamp().split(" ");
        // The split above must come first, because createdTimestamp is replaced here with the
        // string form of displayTimestamp, and the send-time text below is cut from that new
        // value.
        entity.setCreatedTimestamp(entity.getDisplayTimestamp() + "");
        
        String day = daytime[0];
        String time = daytime[1].substring(0, daytime[1].length() - 3);
        
        // Row 0 and records from another day take the else branch. For a later row from today,
        // only a record marked todayFirst gets the longer text; the others show just hours and
        // minutes.
        if (formatString.equals(day) && position != 0) {
            if (entity.isTodayFirst()) {
                viewHolder.tvSendTime.setText(entity.getCreatedTimestamp().substring(5,
                        entity.getCreatedTimestamp().length() - 3));
            } else {
                viewHolder.tvSendTime.setText(time);
            }
        } else {
            viewHolder.tvSendTime.setText(entity.getCreatedTimestamp().substring(5,
                    entity.getCreatedTimestamp().length() - 3));
        }
        
        // Private messages use rlPrivate and its own attachment list and hide rlMsg; public ones
        // do the reverse. The private attachment adapter always gets true as its last argument,
        // while the public one gets isComMsg.
        if ("Y".equals(entity.getPrivateFlag())) {
            if (entity.getAttachmentFile() != null) {
                viewHolder.private_file_list.setVisibility(View.VISIBLE);
                mFileAdapter = new FileDownloadAdapter(ctx, entity.getAttachmentFile(), true);
                viewHolder.private_file_list.setAdapter(mFileAdapter);
                // Has to follow setAdapter, because setListViewHeight reads the adapter that was
                // just set.
                setListViewHeight(viewHolder.private_file_list);
            } else {
                viewHolder.private_file_list.setVisibility(View.GONE);
            }
            viewHolder.rlPrivate.setVisibility(View.VISIBLE);
            viewHolder.rlMsg.setVisibility(View.GONE);
            viewHolder.tvPrivateContent.setText(entity.getMsgText());
        } else {
            if (entity.getAttachmentFile() != null) {
                viewHolder.file_list.setVisibility(View.VISIBLE);
                mFileAdapter = new FileDownloadAdapter(ctx, entity.getAttachmentFile(), isComMsg);
                viewHolder.file_list.setAdapter(mFileAdapter);
                setListViewHeight(viewHolder.file_list);
            } else {
                viewHolder.file_list.setVisibility(View.GONE);
            }
            viewHolder.rlPrivate.setVisibility(View.GONE);
            viewHolder.rlMsg.setVisibility(View.VISIBLE);
        }
        // Both failure icons are hidden first, so a recycled row cannot keep an icon from an
        // earlier bind; then at most one is shown, matching the private flag.
        viewHolder.ivSendFailed.setVisibility(View.GONE);
        viewHolder.ivPrivateSendFailed.setVisibility(View.GONE);
        if (entity.isSendFailed()) {
            if ("Y".equals(entity.getPrivateFlag())) {
                viewHolder.ivPrivateSendFailed.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSendFailed.setVisibility(View.VISIBLE);
            }
        }
        
        // A reference label appears only when referenceNumber is non-empty. Type ids 1 to 6 map to
        // names, and any other id leaves the name empty, e.g. id 9 with number "A1" shows ":A1".
        if (!LFormat.isEmpty(entity.getReferenceNumber())) {
            viewHolder.tvReference.setVisibility(View.VISIBLE);
            // tvPrivateReference is null-checked before every use, so a row layout without that
            // view still binds.
            if (viewHolder.tvPrivateReference != null) {
                viewHolder.tvPrivateReference.setVisibility(View.VISIBLE);
            }
            
            String referenceType = "";
            if (entity.getReferenceTypeId() == 1) {
                referenceType = "Invoice";
            } else if (entity.getReferenceTypeId() == 2) {
                referenceType = "BAN";
            } else if (entity.getReferenceTypeId() == 3) {
                referenceType = "Dispute";
            } else if (entity.getReferenceTypeId() == 4) {
                referenceType = "Vendor";
            } else if (entity.getReferenceTypeId() == 5) {
                referenceType = "Circuit";
            } else if (entity.getReferenceTypeId() == 6) {
                referenceType = "User";
            }
            
            // With a non-empty referenceKey, showReferenceTypeStr is appended, or nothing if it is
            // null. Example: type 1, number "123" and a null suffix give "Invoice:123".
            if (!LFormat.isEmpty(entity.getReferenceKey())) {
                viewHolder.tvReference.setText(referenceType + ":" + entity.getReferenceNumber()
                        + (entity.getShowReferenceTypeStr() == null ? "" : entity.getShowReferenceTypeStr()));
            } else {
                viewHolder.tvReference.setText(referenceType + ":" + entity.getReferenceNumber());
            }
            
            if (!LFormat.isEmpty(entity.getReferenceKey())) {
                if (viewHolder.tvPrivateReference != null) {
                    viewHolder.tvPrivateReference.setText(referenceType + ":" + entity.getReferenceNumber()
                            + (entity.getShowReferenceTypeStr() == null ? "" : entity.getShowReferenceTypeStr()));
                }
            } else {
                if (viewHolder.tvPrivateReference != null) {
                    viewHolder.tvPrivateReference.setText(referenceType + ":" + entity.getReferenceNumber());
                }
            }
        } else {
            if (viewHolder.tvReference != null) {
                viewHolder.tvReference.setVisibility(View.GONE);
            }
            if (viewHolder.tvPrivateReference != null) {
                viewHolder.tvPrivateReference.setVisibility(View.GONE);
            }
        }
        
        // This overrides the visibility left by earlier binds: the time shows only when the gap to
        // the previous record is more than CHAT_MESSAGE_INTERVAL_TIME whole minutes. Integer
        // division truncates, so a gap of 150000 ms counts as 2 minutes. Row 0 always shows its
        // time.
        if (position > 0) {
            ChatRecordModel lastEntity = coll.get(position - 1);
            
            SimpleDateFormat fomates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            long lastTime = lastEntity.getDisplayTimestamp();
            
            long secMin = (entity.getDisplayTimestamp() - lastTime) / 1000 / 60;
            
            if (secMin > Constant.CHAT_MESSAGE_INTERVAL_TIME) {
                viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSendTime.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }
        
        viewHolder.tvContent.setText(entity.getMsgText());
        // Clears any compound drawables left on a recycled content view.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        
        return convertView;
    }
    
    /**
     * Keeps a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        
        public TextView tvSendTime;
        
        public TextView tvUserName;
        
        public TextView tvContent;
        
        public TextView tvReference;
        
        public TextView tvPrivateContent;
        
        public TextView tvPrivateReference;
        
        public ListView private_file_list;
        
        public boolean isComMsg = true;
        
        public ImageView ivSendFailed;
        
        public ImageView ivPrivateSendFailed;
        
        public RelativeLayout rlMsg;
        
        public RelativeLayout rlPrivate;
        
        public ListView file_list;
    }
    
    /**
     * contains compares against the current list using equals, so only records not already present
     * are kept. Duplicates inside the incoming list are not removed. The new records are sorted
     * with ChatActivity.mChatDateComparator and inserted at indexes 0..n-1, keeping their order
     * ahead of the existing ones, which are not re-sorted. The method does not call
     * notifyDataSetChanged.
     */
    public void appendToTop(List<ChatRecordModel> list) {
        
        List<ChatRecordModel> newList = new ArrayList<ChatRecordModel>();
        for (ChatRecordModel crm : list) {
            if (!coll.contains(crm)) {
                newList.add(crm);
            }
        }
        
        // 合并之后排序
        Collections.sort(newList, ChatActivity.mChatDateComparator);
        for (int i = 0; i < newList.size(); i++) {
            coll.add(i, newList.get(i));
        }
    }
    
    /**
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 固定listview的高度（多个item的高度累加）
        int totalHeight = 0;
        // Each child view is built and measured, but the total adds a fixed 80 px per item and
        // does not use the measured size.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += 80;// 子item的高度
        }
        
        // Example: 3 items with a divider height of 2 give 240 + 2 × 2 = 244 px.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listview的高度=子项的高度+分割线的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    
    public List<ChatRecordModel> getList() {
        // Returns the live backing list, so changes made through it change what the adapter shows.
        return coll;
    }
}
