package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of every activity of the app: an AppCompat activity, with its support fragment manager
 * and the generic findViewById.
 */
public class BaseActivity extends AppCompatActivity {
}
