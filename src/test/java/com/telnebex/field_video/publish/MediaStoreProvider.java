/*
 * A ContentProvider that serves the videos added through addVideo as query results. rows is one
 * static list shared by every instance and test, newest first. A query returns all rows from an
 * offset, read from an SQL-style limit string or from the offset argument. insert, delete and
 * update change nothing.
 */
package com.telnebex.field_video.publish;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The device's media store for the tests (authority "media"): the videos a test puts in, as MediaStore.Files rows. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Static, so rows stay across provider instances and across tests in the same JVM.
     */
    static final List<Map<String, Object>> rows = new ArrayList<>();

    /** Adds a video file as the newest row. */
    static void addVideo(File file, long durationMs, int width, int height) {
        Map<String, Object> r = new HashMap<>();
        // Ids start at 1000 and follow the list size, so the third video gets 1002.
        long id = 1000 + rows.size();
        r.put("_id", id);
        r.put("_data", file.getAbsolutePath());
        r.put("_display_name", file.getName());
        r.put("mime_type", "video/mp4");
        // 3 is the MediaStore.Files media_type value for video.
        r.put("media_type", 3);
        r.put("width", width);
        r.put("height", height);
        r.put("duration", durationMs);
        r.put("_size", file.length());
        r.put("bucket_id", 7L);
        r.put("bucket_display_name", "Camera");
        r.put("count", 1);
        // date_added is in seconds, hence the division of the millisecond timestamp.
        r.put("date_added", file.lastModified() / 1000);
        r.put("orientation", 0);
        // Inserting at index 0 keeps the list newest first.
        rows.add(0, r);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // Without arguments, every row is returned.
        if (args == null) return cursor(projection, 0);
        String limit = args.getString("android:query-arg-sql-limit");
        // A limit string such as "20 offset 40" starts at row 40, with only its offset part used;
        // otherwise QUERY_ARG_OFFSET applies, defaulting to 0.
        return limit != null ? cursor(projection, offset(limit)) : cursor(projection, args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Here the offset is read from the sort order, where a "limit … offset n" clause can be
        // appended; selection and its arguments are ignored.
        return cursor(projection, offset(sortOrder));
    }

    private static int offset(String limit) {
        Matcher m = Pattern.compile("offset (\\d+)").matcher(limit == null ? "" : limit);
        // A null string or one without "offset n" gives 0.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private Cursor cursor(String[] projection, int offset) {
        // Without a projection, columns come from the newest row's keys, or just "_id" when there
        // are no rows.
        String[] cols = projection != null ? projection : rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor c = new MatrixCursor(cols);
        for (int i = offset; i < rows.size(); i++) {
            Object[] values = new Object[cols.length];
            // A column a row lacks yields null in that cell.
            for (int j = 0; j < cols.length; j++) values[j] = rows.get(i).get(cols[j]);
            c.addRow(values);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
