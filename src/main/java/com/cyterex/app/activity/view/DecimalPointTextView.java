/*
 * A TextView that groups plain numbers with commas and draws the integer part larger than the dot
 * and decimals. setText adds commas through addComma only when the text has no comma and no
 * leading minus. Then, if a dot follows at least one character, it applies two size spans; the
 * sizes set through the setters take effect on the next setText.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 小数点后面显示小一号字体
 */
public class DecimalPointTextView extends TextView {
	/**
	 * These are pixel sizes for AbsoluteSizeSpan and are truncated to int when applied, so 45.9
	 * becomes 45.
	 */
	private float maxFontSize = 45 ;
	private float minFontSize = 35 ;
	public DecimalPointTextView(Context context){
		super(context);
	}
	
	public DecimalPointTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public DecimalPointTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		String textValue = text.toString();
		// Text that is already grouped, or negative, is shown as given. For example, "1234567.5"
		// becomes "1,234,567.5", while "-1234" stays as it is.
		if(textValue.indexOf(",")<0 && !textValue.startsWith("-")){
			if(textValue.indexOf(".")>0){
				textValue = addComma(textValue.substring(0,textValue.indexOf(".")))+textValue.substring(textValue.indexOf("."),textValue.length());
			}else{
				textValue = addComma(textValue);
			}
		}
		super.setText(textValue, type);
		 SpannableString styledText = new SpannableString(textValue);
		 // A dot at index 0, as in ".89", is not split, so such text keeps a single size.
		 if(textValue.indexOf(".")>0){
			 styledText.setSpan(new AbsoluteSizeSpan(new Float(maxFontSize).intValue()), 0, textValue.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//整数部分
			 styledText.setSpan(new AbsoluteSizeSpan(new Float(minFontSize).intValue()), textValue.indexOf("."), textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小数点及后面的部分
			 super.setText(styledText, TextView.BufferType.SPANNABLE);
		 }
	}
	
	/**
	 * 添加千分符
	 * 
	 * @param str
	 * @return
	 */
	private static String addComma(String str) {
		// 反转字符串后每三位插入逗号
		String reverseStr = new StringBuilder(str).reverse().toString();
		String strTemp = "";
		// Each pass copies three reversed digits and a comma. For example, "123456" reversed is
		// "654321", which gives "654,321,"; the next pass copies nothing and breaks, and the
		// trailing comma is trimmed before the result is reversed back to "123,456". An empty
		// string returns empty.
		for (int i = 0; i < reverseStr.length(); i++) {
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		if (strTemp.endsWith(","))
		{
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		return new StringBuilder(strTemp).reverse().toString();
	}

	public float getMaxFontSize() {
		return maxFontSize;
	}

	public void setMaxFontSize(float maxFontSize) {
		this.maxFontSize = maxFontSize;
	}

	public float getMinFontSize() {
		return minFontSize;
	}

	public void setMinFontSize(float minFontSize) {
		this.minFontSize = minFontSize;
	}

	
}
