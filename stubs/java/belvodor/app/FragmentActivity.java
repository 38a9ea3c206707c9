package belvodor.app;

/**
 * Stand-in for the maker's framework FragmentActivity: an Activity of that framework that hosts
 * platform fragments.
 */
public class FragmentActivity extends Activity {
}
