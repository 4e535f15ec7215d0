package com.cyterex.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Makes a local file of an attachment. data is the file's content in Base64, written to
	 * fileName in the app's files folder. Runs on a worker thread.
	 * @return the file, or null when it can't be made
	 */
	public static File downloadFile(String fileName, String data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			String name = fileName == null ? "" : new File(fileName).getName();
			File file = new File(App.get().getFilesDir(), name.length() == 0 ? "file" : name);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			Log.w(TAG, "no file for " + fileName + ": " + e);
			return null;
		}
	}

	/**
	 * Opens the file in a viewer app chosen by its extension. Does nothing for null.
	 */
	public static void openFile(Context context, File file) {
		if (file == null) {
			return;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase(Locale.US));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No application can open " + name, Toast.LENGTH_LONG).show();
		}
	}
}
