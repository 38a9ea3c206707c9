package belvodor.app;

import android.content.Context;

/**
 * Stand-in for the maker's framework menu builder: the menu of a panel, made for a context.
 */
public class MenuBuilder {

    final Context context;

    public MenuBuilder(Context context) {
        this.context = context;
    }
}
