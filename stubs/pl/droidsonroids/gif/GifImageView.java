// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): an ImageView that plays GIF
// resources given as android:src or android:background in XML, or through setBackgroundResource, as
// GifDrawables; other resources are handled as in ImageView. Only the members the app calls are here.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			GifDrawable src = loadGif(attrs.getAttributeResourceValue(ANDROID_NS, "src", 0));
			if (src != null) {
				setImageDrawable(src);
			}
			GifDrawable background = loadGif(attrs.getAttributeResourceValue(ANDROID_NS, "background", 0));
			if (background != null) {
				setBackground(background);
			}
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		GifDrawable gif = loadGif(resId);
		if (gif != null) {
			setBackground(gif);
		} else {
			super.setBackgroundResource(resId);
		}
	}

	/** A GifDrawable for a GIF drawable or raw resource, or null for anything else. */
	private GifDrawable loadGif(int resId) {
		if (resId == 0) {
			return null;
		}
		Resources res = getResources();
		try {
			String type = res.getResourceTypeName(resId);
			if ("drawable".equals(type) || "raw".equals(type)) {
				return new GifDrawable(res, resId);
			}
		} catch (Resources.NotFoundException | IOException e) {
			// not a GIF
		}
		return null;
	}
}
