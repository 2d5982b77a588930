package evbevan.zroad.app;

/**
 * The audio home menu page; here only the host of its dialogs (DialogHostFragment).
 */
public class AodHomeFragment extends DialogHostFragment {
}
