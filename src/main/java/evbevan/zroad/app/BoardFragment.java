package evbevan.zroad.app;

/**
 * The board menu page; here only the host of its dialogs (DialogHostFragment).
 */
public class BoardFragment extends DialogHostFragment {
}
