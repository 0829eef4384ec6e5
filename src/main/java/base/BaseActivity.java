package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the sticker screen.
 */
public class BaseActivity extends AppCompatActivity {
}
