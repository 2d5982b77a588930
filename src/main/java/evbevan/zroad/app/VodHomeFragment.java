package evbevan.zroad.app;

/**
 * The video home menu page; here only the host of its dialogs (DialogHostFragment).
 */
public class VodHomeFragment extends DialogHostFragment {
}
