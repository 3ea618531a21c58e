/*
 * An AppCompat activity base whose only override, the persistable-state onCreate, just forwards to
 * the superclass.
 */
package brinotra.com.studymate;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
