/*
 * Works like V_TitleBarView but inflates title_bar_back; it reads its title from the
 * V_TitleBarView styleable, so both bars share one XML attribute set.
 */
package com.cyterex.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class V_TitleBarView_Back  extends LinearLayout{

	    private View view;
	    private TextView textView;
	    public  String titleName;

	    public V_TitleBarView_Back(Context context, AttributeSet attrs) {
	        // Only the context goes to LinearLayout, so standard view attributes in attrs are not
	        // applied by the superclass; the title still comes from getAttrs.
	        super(context);
	        view = LayoutInflater.from(context).inflate(R.layout.title_bar_back, this,true);
	        textView=(TextView)view.findViewById(R.id.title_name_txt);
	        getAttrs(context, attrs);

	    }
	    public V_TitleBarView_Back(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs);
	        view = LayoutInflater.from(context).inflate(R.layout.title_bar_back, this,true);
	        textView=(TextView)view.findViewById(R.id.title_name_txt);
	        getAttrs(context, attrs);
	    }

	    /**
	     * 获取自定义属性值
	     * @param context
	     * @param attrs
	     */
	    private void getAttrs(Context context, AttributeSet attrs) {

	        //获取在xml中配置的自定义属性值
	        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.V_TitleBarView);
	        titleName = ta.getString(0);
	        // Recycling releases the TypedArray, so titleName must be read before it.
	        ta.recycle();

	        textView.setText(titleName);

	    }

   
}
