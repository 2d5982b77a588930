package evbevan.zroad.app;

/**
 * The category page menu page; here only the host of its dialogs (DialogHostFragment).
 */
public class CategoryUrlFragment extends DialogHostFragment {
}
