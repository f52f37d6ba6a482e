package com.king.sysclearning.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.king.sysclearning.bean.DialogButtonConfig;
import com.king.sysclearning.utils.Constant;
import com.king.sysclearning.utils.MediaPlayerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotspot layer over a point-reading page. The hotspot rectangles, in pixels of the 747 x 1046
 * page image, are scaled to the page as shown (fit centre, as the page image beside it). Tapping a
 * hotspot plays its audio with a frame drawn round it; autoReading plays the page's hotspots in
 * order and then sends READING_TURN_PAGE to the reading handler. A tap sends
 * INTERRUPT_READING_ALL_PAGE, ending any auto-reading. Only DOWN events on a hotspot are taken, so
 * swipes elsewhere go to the pager.
 */
public class PageLayout extends View {
	private static final float PAGE_WIDTH = 747f;
	private static final float PAGE_HEIGHT = 1046f;

	private List<DialogButtonConfig> configs = new ArrayList<DialogButtonConfig>();
	/** Unzipped module folder; hotspot audio paths are relative to it. */
	private String rootPath;
	/** ReadingActivity's handler. */
	private Handler readingHandler;

	/** Hotspot with the frame, -1 for none. */
	private int frameIndex = -1;
	/** Next hotspot auto-reading plays. */
	private int readingIndex = 0;
	private boolean autoReading = false;
	/** Hotspot under the finger since ACTION_DOWN, -1 for none. */
	private int touchIndex = -1;

	private Paint paint;
	private RectF rect = new RectF();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.PAGELAYOUT_DRAW_FRAME:
				frameIndex = msg.arg1;
				invalidate();
				break;
			case Constant.PAGELAYOUT_REMOVE_FRAME:
				frameIndex = -1;
				invalidate();
				break;
			}
		}
	};

	public PageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFF7F00);
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The list is copied: the caller reuses and clears its own.
	 */
	public void setConfigs(List<DialogButtonConfig> configs, String rootPath, Handler handler) {
		this.configs = new ArrayList<DialogButtonConfig>(configs);
		this.rootPath = rootPath;
		this.readingHandler = handler;
		invalidate();
	}

	/**
	 * Plays the hotspots from the current reading position to the last, then sends
	 * READING_TURN_PAGE.
	 */
	public void autoReading() {
		autoReading = true;
		readNext();
	}

	/**
	 * Ends auto-reading, back to the first hotspot, without a frame.
	 */
	public void reset() {
		autoReading = false;
		readingIndex = 0;
		removeFrame();
	}

	public void removeFrame() {
		handler.sendEmptyMessage(Constant.PAGELAYOUT_REMOVE_FRAME);
	}

	private void readNext() {
		if (!autoReading) {
			return;
		}
		if (readingIndex >= configs.size()) {
			autoReading = false;
			readingIndex = 0;
			removeFrame();
			if (readingHandler != null) {
				readingHandler.sendEmptyMessage(Constant.READING_TURN_PAGE);
			}
			return;
		}
		play(readingIndex++);
	}

	/**
	 * Frames the hotspot and plays its audio; when the audio ends (or cannot play) the frame goes
	 * and auto-reading, if on, moves to the next hotspot.
	 */
	private void play(int index) {
		handler.obtainMessage(Constant.PAGELAYOUT_DRAW_FRAME, index, 0).sendToTarget();
		String audio = configs.get(index).getAudio();
		if (audio != null && MediaPlayerUtil.playFromSdCard(getContext(), rootPath + audio)) {
			MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					removeFrame();
					readNext();
				}
			});
		} else {
			removeFrame();
			handler.post(new Runnable() {
				@Override
				public void run() {
					readNext();
				}
			});
		}
	}

	/**
	 * Hotspot rectangle as shown: the page is fitted into this view and centred.
	 */
	private RectF mapRect(DialogButtonConfig config) {
		float scale = Math.min(getWidth() / PAGE_WIDTH, getHeight() / PAGE_HEIGHT);
		float offsetX = (getWidth() - PAGE_WIDTH * scale) / 2;
		float offsetY = (getHeight() - PAGE_HEIGHT * scale) / 2;
		rect.set(offsetX + config.getLeft() * scale, offsetY + config.getTop() * scale,
				offsetX + config.getRight() * scale, offsetY + config.getBottom() * scale);
		return rect;
	}

	private int findHotspot(float x, float y) {
		for (int i = 0; i < configs.size(); i++) {
			if (mapRect(configs.get(i)).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchIndex = findHotspot(event.getX(), event.getY());
			return touchIndex >= 0;
		case MotionEvent.ACTION_UP:
			if (touchIndex >= 0 && touchIndex == findHotspot(event.getX(), event.getY())) {
				autoReading = false;
				readingIndex = 0;
				if (readingHandler != null) {
					readingHandler.sendEmptyMessage(Constant.INTERRUPT_READING_ALL_PAGE);
				}
				play(touchIndex);
			}
			touchIndex = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			touchIndex = -1;
			return true;
		}
		return touchIndex >= 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frameIndex >= 0 && frameIndex < configs.size()) {
			canvas.drawRect(mapRect(configs.get(frameIndex)), paint);
		}
	}
}
