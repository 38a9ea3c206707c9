package belvodor.app;

import android.app.ActionBar;
import android.content.Context;

/**
 * Stand-in for the maker's framework Fragment: a platform Fragment that keeps its context and
 * reaches the hosting activity's title and action bar.
 */
public class Fragment extends android.app.Fragment {

    public static final int WINDOWS_PANEL_ACTION_TOP_BAR = 1;

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void setTitle(int resId) {
        getActivity().setTitle(resId);
    }

    /** Shows the panel's menu: the platform rebuilds the activity's options menu. */
    public boolean createPanel(int panel, MenuBuilder menu) {
        getActivity().invalidateOptionsMenu();
        return true;
    }

    public void setHomeButtonIcon(int resId) {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(resId);
        }
    }
}
