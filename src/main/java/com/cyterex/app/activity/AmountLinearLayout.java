/*
 * Inflates amount_linearlayout into itself and exposes its image, symbol image, integer and
 * decimal views as public fields for the caller to fill; it has only a Context constructor, so it
 * is built in code.
 */
package com.cyterex.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.app.R;

public class AmountLinearLayout extends LinearLayout{
    private View view;
    public  ImageButton amountImage;
    public  ImageButton amountSymbolImage;
    public  TextView amountInt;
    public  TextView amountDec;

    public AmountLinearLayout(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.amount_linearlayout, this,true);
        amountImage = (ImageButton)findViewById(R.id.amount_image);
        amountSymbolImage = (ImageButton)findViewById(R.id.amount_symbol_image);
        amountInt = (TextView)findViewById(R.id.amount_int);
        amountDec = (TextView)findViewById(R.id.amount_dec);
    }   
}
