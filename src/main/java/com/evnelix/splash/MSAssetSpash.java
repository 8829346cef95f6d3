/*
 * Splash step whose image is decoded from an asset file. The decode runs on an AsyncTask
 * background thread, and the result is applied back on the UI thread, where the callback learns
 * whether the image could be shown.
 */
package com.evnelix.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnelix.proxy.utils.MSLog;

public class MSAssetSpash extends MSBaseImageSplash {
	private String assetPath;

	public MSAssetSpash(RelativeLayout layout, ImageView image,
			String assetPath) {
		super(layout, image);
		this.assetPath = assetPath;
	}

	@Override
	protected void loadImage(final Activity activity, final ImageView imageView,
			final MSLoadSplashCallback callback) {
		AsyncTask<Object, Object, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap bitmap = null;
				try {
					// The path is relative to the asset root. A missing file throws and an
					// undecodable one makes decodeStream return null, and both cases end in
					// onLoadFailed.
					bitmap = BitmapFactory.decodeStream(activity.getAssets().open(assetPath));
				} catch (Exception e) {
					MSLog.e("load asset splash failed : " + assetPath + " " + e.toString());
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					callback.onLoadFailed();
				} else {
					imageView.setImageBitmap(bitmap);
					callback.onLoadSuccess();
				}
			}
		};
		task.execute(assetPath);
	}
}
