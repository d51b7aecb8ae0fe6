package tiny.lib.misc.app;

/**
 * An {@link ExKtActionBarActivity} under the name its screens use.
 */
public class ExCompatActivity extends ExKtActionBarActivity {
}
