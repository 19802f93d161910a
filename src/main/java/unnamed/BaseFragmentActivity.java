package unnamed;

import android.support.v4.app.FragmentActivity;

/** The support FragmentActivity the app's paged screens build on. */
public class BaseFragmentActivity extends FragmentActivity {
}
