package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens (the purchase screen).
 */
public class BaseActivity extends AppCompatActivity {
}
