/*
 * Result dialog that shows a title and a message with either a success or a failure look. onCreate
 * styles it from the title alone: the exact title "Successed" gives a green title and the success
 * icon, while any other title, null included, gives red text and the failure icon. The confirm
 * button clears isConfirm and cancels the dialog.
 */
package com.cyterex.app.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.app.R;

import java.util.HashMap;
import java.util.Map;

public class MessageDialog extends Dialog{

    Context context;
    private MessageDialog dislogContext;
    public Map<String, Object> params = new HashMap<String, Object>();
    public TextView information_label_text;
    public boolean isConfirm = false;
    public String editName;
    public String title;
    public String label;
    
    
  public MessageDialog(Context context){
          super(context);
          this.context = context;
  }
  
  /**
   * Use this constructor to show the dialog: it is the only one that sets title, label and
   * dislogContext, which onCreate and the confirm button read.
   */
  public MessageDialog(Context context, int theme, String title, String label){
          super(context, theme);
          this.context = context;
          dislogContext = this;
          this.title = title;
          this.label = label;
  }
  
  public MessageDialog(Context context, int theme){
          super(context, theme);
          this.context = context;
  }
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        this.setContentView(R.layout.message_dialog);
        TextView editTitle = (TextView)findViewById(R.id.tv_edit_title);
        TextView customLabel = (TextView)findViewById(R.id.custom_label);
        ImageView statusImg = (ImageView)findViewById(R.id.iv_status);
        if("Successed".equals(title)) {
        	editTitle.setTextColor(Color.parseColor("#8CC63F"));
        	statusImg.setImageResource(R.drawable.icon_success);
        } else {
        	editTitle.setTextColor(Color.parseColor("#FF3333"));
        	statusImg.setImageResource(R.drawable.icon_failed);
        }
        editTitle.setText(title);
        customLabel.setText(label);
        TextView confirmBtn = (TextView)findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The confirm button leaves isConfirm false and cancels rather than dismisses,
                    // so any cancel listener on the dialog runs.
                    isConfirm = false;
                    dislogContext.cancel();
                }
        });
    }
}
