package support.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Media helpers.
 */
public class DisplayUtil {

    /** The file path (_data) the content resolver holds for the uri and selection, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the _data column is asked for.
        String[] projection = {"_data"};
        // The cursor closes on every path out of this block.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row counts; a result with no _data column throws
                // IllegalArgumentException.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        }
        return null;
    }
}
