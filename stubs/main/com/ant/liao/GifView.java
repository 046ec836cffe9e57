// Stand-in for the com.ant.liao GifView library: a plain ImageView that shows the GIF resource as a
// still image (no animation).
package com.ant.liao;

import android.content.Context;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}
