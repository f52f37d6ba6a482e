package com.king.sysclearning.widght;

import android.content.res.Resources;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The app's GifDrawable: a GIF read from a drawable resource (GifLoader caches one per resource id).
 */
public class ExtGifDrawable extends GifDrawable {

	public ExtGifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		super(res, id);
	}
}
