/*
 * Inflates the title_bar layout into this LinearLayout and shows a title taken from XML
 * attributes; each constructor finds the text view before getAttrs, which writes into it.
 */
package com.cyterex.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class V_TitleBarView  extends LinearLayout{

	    private View view;
	    private TextView textView;
	    public  String titleName;

	    public V_TitleBarView(Context context, AttributeSet attrs) {
	        super(context);
	        view = LayoutInflater.from(context).inflate(R.layout.title_bar, this,true);
	        textView=(TextView)view.findViewById(R.id.title_name_txt);
	        getAttrs(context, attrs);

	    }
	    public V_TitleBarView(Context context, AttributeSet attrs, int defStyle) {
	        // defStyle is not passed on; attrs reach LinearLayout here but not in the two-argument
	        // constructor.
	        super(context, attrs);
	        view = LayoutInflater.from(context).inflate(R.layout.title_bar, this,true);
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
	        // Index 0 is the styleable's first attribute; when it is unset, getString yields null
	        // and the text view shows nothing.
	        titleName = ta.getString(0);
	        ta.recycle();

	        textView.setText(titleName);

	    }

   
}
