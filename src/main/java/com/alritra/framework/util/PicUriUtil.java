/*
 * getPath picks a branch by URI kind, and every content lookup goes through getDataColumn, which
 * reads the _data column of the first row. Document URIs are checked first because they also use
 * the content scheme.
 */
package com.alritra.framework.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked picture's URI: file URIs, MediaStore content URIs and the
 * documents provider's external-storage, downloads and media documents. null when none resolves.
 */
public class PicUriUtil {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// e.g. "primary:DCIM/a.jpg" becomes the external storage directory plus
				// "/DCIM/a.jpg"; other volumes or a missing colon give null.
				return "primary".equalsIgnoreCase(split[0]) && split.length > 1
						? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The document id must be numeric: it is appended as the row id to the public
					// downloads URI, and a non-numeric id returns null.
					return getDataColumn(context, ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)),
							null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// e.g. "image:42" queries the images table with _id=42; any type other than video
				// or audio falls through to images.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, args, null);
			// Only the first row is used. An absent row, a null cursor or a failed query gives
			// null, and the cursor is closed in every case.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			}
		} catch (Exception e) {
			Log.e("PicUriUtil", "no path for " + uri);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
