package d.i.a;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/** Stand-in for the support SimpleCursorAdapter under its obfuscated name: the framework's. */
public class d_2 extends SimpleCursorAdapter {
    public d_2(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    public Cursor a() {
        return getCursor();
    }

    public void b(Cursor cursor) {
        changeCursor(cursor);
    }
}
