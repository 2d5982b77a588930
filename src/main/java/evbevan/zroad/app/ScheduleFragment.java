package evbevan.zroad.app;

/**
 * The live schedule menu page; here only the host of its dialogs (DialogHostFragment).
 */
public class ScheduleFragment extends DialogHostFragment {
}
