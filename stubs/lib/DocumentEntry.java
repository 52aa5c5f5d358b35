package lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Stand-in for AndroidX's DocumentFile, for a single document: its display name as the content
 * resolver gives it, or the Uri's last path segment when the resolver gives none.
 */
public class DocumentEntry {
    private final Context context;
    private final Uri uri;

    private DocumentEntry(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static DocumentEntry fromUri(Context context, Uri uri) {
        return new DocumentEntry(context, uri);
    }

    public String getName() {
        String name = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null);
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (Exception e) {
            // No name from the resolver.
        } finally {
            if (c != null) c.close();
        }
        return name != null ? name : uri.getLastPathSegment();
    }
}
