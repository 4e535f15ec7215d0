/*
 * Image view that, when tapped, opens ImageShower with a PNG copy of what it currently displays.
 * All three constructors install the same click listener, which calls showImg.
 */
package com.cyterex.app.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyterex.app.activity.ImageShower;

import java.io.ByteArrayOutputStream;

public class ImageViewShow extends ImageView{
	public Context context;
	public ImageViewShow(Context context) {
		super(context);
		this.context = context;
		
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showImg();
		      }
		});
	}
	
	public ImageViewShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showImg();
		      }
		});
	}
	public ImageViewShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showImg();
		      }
		});
	}
	
	public void showImg(){
		// The drawing cache must be on for getDrawingCache to return the view as drawn on screen.
		setDrawingCacheEnabled(true);
        Intent intent = new Intent();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value of 100 has no effect; the bytes travel to
        // ImageShower under the "bitmap" extra.
        getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] photo = baos.toByteArray();
   
        intent.putExtra("bitmap", photo);
        intent.setClass(context, ImageShower.class);
        context.startActivity(intent);
	}

}
