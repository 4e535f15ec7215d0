/*
 * Shows a full-screen image passed in as encoded bytes under the "bitmap" extra. A tap or any
 * touch left unhandled by the views closes the screen. A long press toggles a bottom popup, from
 * which the displayed image can be written as a PNG file to a fixed path on external storage.
 */
package com.cyterex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cyterex.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageShower  extends ParentActivity{
	private ImageView imageView ;
	private PopupWindow pop;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);
		imageView = (ImageView) findViewById(R.id.show_img);
		
		Intent intent = getIntent();
		if(intent != null){
			byte[] bytes = intent.getByteArrayExtra("bitmap");
			// The extra must be present, since its length is read directly, and the bytes must be
			// in a format BitmapFactory can decode.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			imageView.setImageBitmap(bitmap);
		}
		
		imageView.setOnLongClickListener(new PicOnLongClick());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final View view  = LayoutInflater.from(this).inflate(R.layout.save_img_pop, null);
		// The 300 by 100 size given here is overridden just below with full width and content
		// height.
		pop = new PopupWindow(view,300,100,true);
		pop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// An empty background drawable is set because older platform versions only let outside
		// touches dismiss a PopupWindow that has a background.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	public void openPopFunction(View v){
	   if(pop.isShowing()){
		   pop.dismiss();
	   }else{
		   pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	   }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	public void saveImage(View v){
		imageView.setDrawingCacheEnabled(true);
		// The drawing cache captures the image view as rendered, so the saved picture is what is
		// on screen, not the original bytes.
		Bitmap mBitmap = imageView.getDrawingCache();
		String name = "nole_card_qrcode";
		String path = "/sdcard/Nelocard/"+name+".png" ;
		File f = new File(path) ;
		String dir = "/sdcard/Nelocard/";
		File createDir = new File(dir);
		if(!createDir.exists()){
			createDir.mkdir();
		}
		try {
			// The same file name is used every time, so each save replaces the previous one, since
			// FileOutputStream truncates an existing file.
			f.createNewFile() ;
			FileOutputStream fOut = new FileOutputStream(f);
			Boolean isSave = mBitmap.compress(Bitmap.CompressFormat.PNG , 100, fOut);
			if(isSave){
				System.out.print("save ok");
			}
			fOut.flush() ;
			fOut.close() ;
			Toast.makeText(this, "成功保存到"+path, 10).show();
			closePop(null);
		} catch (IOException e) {
			Toast.makeText(this, "成功失败", 10).show();
			closePop(null);
			e.printStackTrace();
		}
	}
	
	public void closePop(View v){
		if(pop.isShowing()){
			pop.dismiss();
		}
	}
	
	private class PicOnLongClick implements 
			android.view.View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			try {
				openPopFunction(v);
			} catch (Exception E) {
			}
			// Consumes the long press so the click listener that finishes the activity does not
			// also run.
			return true;
		}
	}
}
