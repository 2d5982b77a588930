package evbevan.zroad.app;

/**
 * The tab menu menu page; here only the host of its dialogs (DialogHostFragment).
 */
public class TabMenuFragment extends DialogHostFragment {
}
