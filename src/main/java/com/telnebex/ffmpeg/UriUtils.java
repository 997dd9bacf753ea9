/*
 * Resolves a picked Uri to a readable file path in stages. File Uris and Uris without a scheme
 * yield their path directly. Document Uris from the external-storage, downloads and media
 * providers map to a path or to a media item whose _data column is queried, and other content Uris
 * query that column themselves. Exceptions in these stages are swallowed. When the result is empty
 * or unreadable, the content is copied into the cache folder and the copy's path is returned, or
 * null if copying fails.
 */
package com.telnebex.ffmpeg;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path: file Uris directly, documents and media items through their
 * providers' _data column, and anything else by copying its content to the app's cache folder.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // The limit of 2 keeps any further colons inside the second part:
                // "primary:DCIM/a:b.mp4" splits into "primary" and "DCIM/a:b.mp4". Only the
                // primary volume is mapped; other volumes fall through to the copy.
                String[] split = docId.split(":", 2);
                String authority = uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority) && split.length == 2
                        && "primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // Only ids of the form raw:<path> carry a path. Other download ids leave path
                    // null and end in the cache copy.
                    if (docId.startsWith("raw:")) path = docId.substring(4);
                } else if ("com.android.providers.media.documents".equals(authority) && split.length == 2) {
                    // The id's type picks the media table, and any type other than video or audio
                    // is looked up among images. A non-numeric id makes parseLong throw, and the
                    // catch below turns that into the copy fallback.
                    Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    path = dataColumn(context, ContentUris.withAppendedId(base, Long.parseLong(split[1])));
                }
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                path = dataColumn(context, uri);
            }
        } catch (Exception ignored) {
        }
        // A path that the provider records but this app cannot read is not returned, so callers
        // get either a readable file or a copy.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) return path;
        return copyToCache(context, uri);
    }

    private static String dataColumn(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) name = cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) name = "picked";
        // The time prefix keeps repeated picks of the same name apart, and getName strips any
        // folders from a display name.
        File target = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream can return null; no path is given then.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return target.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
