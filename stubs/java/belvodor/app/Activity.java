package belvodor.app;

/**
 * Stand-in for the maker's framework Activity, which no registry serves: a platform Activity
 * that tells whether it has been destroyed.
 */
public class Activity extends android.app.Activity {

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean isActivityDestoryed() {
        return destroyed;
    }
}
