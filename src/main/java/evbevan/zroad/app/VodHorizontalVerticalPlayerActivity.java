package evbevan.zroad.app;

/**
 * A video player screen; here only the host of its dialogs, as VodPlayerActivity.
 */
public class VodHorizontalVerticalPlayerActivity extends VodPlayerActivity {
}
