package androidx.appcompat.widget;

import android.content.Context;

/**
 * Stand-in for the support SearchView under its library's obfuscated names: the framework's
 * SearchView, with its listeners m (a: text change, b: submit) and n (a: select, b: click).
 */
public class SearchView extends android.widget.SearchView {
    public interface m {
        boolean a(String query);

        boolean b(String query);
    }

    public interface n {
        boolean a(int position);

        boolean b(int position);
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(m listener) {
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.b(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.a(newText);
            }
        });
    }

    public void setOnSuggestionListener(n listener) {
        setOnSuggestionListener(new OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return listener.a(position);
            }

            @Override
            public boolean onSuggestionClick(int position) {
                return listener.b(position);
            }
        });
    }

    public void a(CharSequence query, boolean submit) {
        setQuery(query, submit);
    }

    /**
     * Casts, so an adapter of another type throws ClassCastException here, where the real getter
     * returns any CursorAdapter.
     */
    @Override
    public d.i.a.d_2 getSuggestionsAdapter() {
        return (d.i.a.d_2) super.getSuggestionsAdapter();
    }
}
