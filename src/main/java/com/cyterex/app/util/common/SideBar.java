/*
 * Draws 26 letters plus '#' in equal-height slots and turns touch positions into slot indexes.
 * choose is shared state: dispatchTouchEvent sets it and calls invalidate, and onDraw paints that
 * slot red. The listener and the overlay change only when the finger enters a different slot.
 * Lifting or cancelling clears choose and hides the overlay.
 */
package com.cyterex.app.util.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index A-Z and "#" drawn top to bottom. Touching or dragging over it reports the letter
 * under the finger and shows it in the overlay TextView until the finger is lifted.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/* index of the touched letter, -1 when not touched */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// The text is capped at 12dp but shrinks to 90% of a slot on short views, so letters
			// don't overlap.
			paint.setTextSize(Math.min(12 * density, singleHeight * 0.9f));
			paint.setColor(i == choose ? Color.parseColor("#E42826") : Color.parseColor("#555555"));
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Adding a third of the text size to the slot centre puts the baseline about where the
			// glyph looks vertically centred.
			float yPos = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 3f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// With height 540 and 27 slots, y=130 gives 130/540*27=6.5, truncated to 6 ('G'). max(1,
		// ...) avoids dividing by zero before layout, and the clamp keeps drags beyond the ends on
		// 'A' or '#'.
		int index = (int) (event.getY() / Math.max(1, getHeight()) * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
		} else if (index != choose) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
