/*
 * Checks the tap-to-view image: tapping an ImageViewShow starts ImageShower with the same picture,
 * a long press opens a Cancel/Save popup, and a tap on the shown image finishes the viewer. NATIVE
 * graphics mode gives bitmaps real pixels, so sameAs compares content and the saved PNG has bytes.
 */
package com.cyterex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyterex.app.activity.ImageShower;
import com.cyterex.app.activity.ParentActivity;
import com.cyterex.app.activity.view.ImageViewShow;
import com.cyterex.app.model.UserModel;
import com.cyterex.app.util.App;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {
	@Test
	public void tapOpensTheImageLongPressOffersSaveTapCloses() {
		App.get().setUser(new UserModel());
		ParentActivity host = Robolectric.buildActivity(ParentActivity.class).setup().get();
		ImageViewShow image = new ImageViewShow(host);
		image.setImageResource(R.drawable.icon_success);
		host.setContentView(image);
		// Waits for layout so the view has a size before it is tapped and its drawing cache is
		// read.
		AppRun.waitUntil(() -> image.getWidth() > 0, 2000);
		image.performClick();

		ImageShower shower = AppRun.startNext(ImageShower.class);
		ImageView shown = (ImageView) shower.findViewById(R.id.show_img);
		// The bitmap shown full-size must match the source view's drawing cache pixel for pixel.
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(image.getDrawingCache()));
		shown.performLongClick();
		// The popup is taken from the application shadow as the latest one. The second long press
		// below reuses this same reference.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		AppRun.find(pop.getContentView(), "Cancel").performClick();
		assertFalse(pop.isShowing());
		// The code saves under a fixed /sdcard path: give this host the /sdcard a device has.
		File saved = new File("/sdcard/Nelocard/nole_card_qrcode.png");
		// mkdir returns false when /sdcard already exists. These flags record which parts this
		// test created, so the finally block removes only those.
		boolean madeSdcard = new File("/sdcard").mkdir();
		boolean madeFolder = !saved.getParentFile().exists();
		try {
			shown.performLongClick();
			AppRun.find(pop.getContentView(), "Save").performClick();
			assertFalse(pop.isShowing());
			// The toast is the app's fixed save prefix followed by the saved file's path.
			assertEquals("成功保存到" + saved, ShadowToast.getTextOfLatestToast());
			assertTrue(saved.length() > 0);
		} finally {
			saved.delete();
			if (madeFolder) {
				saved.getParentFile().delete();
			}
			if (madeSdcard) {
				new File("/sdcard").delete();
			}
		}
		// A plain tap on the shown image finishes ImageShower.
		shown.performClick();
		assertTrue(shower.isFinishing());
	}
}
