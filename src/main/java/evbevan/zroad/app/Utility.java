package evbevan.zroad.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the app's own names, the device, dates, files and the input filters.
 */
public class Utility {

	/** The banners' start and end times, as the configuration gives them. */
	static final String BANNER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * This is null under the no-argument constructor, so the methods and filters that use it need
	 * the other constructor.
	 */
	Context context = null;

	public Utility() {
	}

	public Utility(Context context) {
		this.context = context;
	}

	public static String getNullConvert(String value) {
		return value == null ? "" : value;
	}

	public String getAppPackageName() {
		return context.getPackageName();
	}

	public String getAppApplicationId() {
		return context.getPackageName();
	}

	public String getAppVersion() {
		try {
			// A missing versionName and a package that cannot be found both give "".
			return getNullConvert(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getNowDate() {
		// A fixed locale keeps the text the same whatever the device's language.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date());
	}

	public boolean isExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * An id made once for this device and kept in the DEVICE preferences.
	 */
	public String getUniqueID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("DEVICE", Context.MODE_PRIVATE);
		String uniqueId = sharedPreferences.getString("uniqueId", "");
		// The first call makes and stores a random id; later calls return that id until the app's
		// data is cleared.
		if (uniqueId.equals("")) {
			uniqueId = UUID.randomUUID().toString();
			sharedPreferences.edit().putString("uniqueId", uniqueId).apply();
		}
		return uniqueId;
	}

	public int getDeviceWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	public int getDeviceHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	private DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	public void hideVirtualKyboard(Activity activity, EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Whether now lies between the banner's start and end times (inclusive); a time that can't be
	 * read shows no banner.
	 */
	public boolean validateBetweenDates(String startDate, String endDate) {
		// SimpleDateFormat is not thread-safe, so a new one is made for each call. Times are read
		// in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat(BANNER_DATE_FORMAT, Locale.KOREA);
		try {
			Date now = new Date();
			// Both ends are inclusive: a banner whose start equals now is shown.
			return !now.before(format.parse(startDate)) && !now.after(format.parse(endDate));
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}

	public boolean deleteFileInDirectory(String directory, String fileName) {
		return new File(directory, fileName).delete();
	}

	/**
	 * A screen brought back by Android after the process died (its saved state says
	 * IS_NEED_RESTART_APPLICATION=YES) starts the app again at IntroActivity, which reloads the
	 * configuration first.
	 */
	public void restartApplication(Bundle savedInstanceState, Activity activity) {
		// A first launch passes null and returns here; only a saved state flagged YES restarts the
		// app.
		if (savedInstanceState == null || !"YES".equalsIgnoreCase(savedInstanceState.getString("IS_NEED_RESTART_APPLICATION"))) {
			return;
		}
		Intent intent = new Intent();
		// The class name is built from the package name, so IntroActivity must sit in the package
		// named by the application id.
		intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".IntroActivity"));
		Bundle bundle = new Bundle();
		bundle.putString("IS_NEED_RESTART_APPLICATION", "YES");
		// The flag travels inside the APPLICATION_INFORMATION bundle.
		intent.putExtra("APPLICATION_INFORMATION", bundle);
		// The new task replaces the restored back stack, so IntroActivity becomes the only screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/** Letters and digits only (ids). */
	public InputFilter filterInputCheck = new PatternFilter("^[a-zA-Z0-9]*$", true, "NUMBER_ALPHABET", "NO");

	/** No spaces (nicknames, passwords). */
	public InputFilter spaceFilterInputCheck = new PatternFilter("\\s", false, "SPACE", "YES");

	/** No Hangul (passwords). */
	public InputFilter noKoreanFilterInputCheck = new PatternFilter("[ㄱ-ㅎㅏ-ㅣ가-힣]", false, "NOKOREAN", "YES");

	/**
	 * Refuses typed text that breaks its rule (must match it whole, or must not contain it) and
	 * shows the matching EditText toast.
	 */
	private class PatternFilter implements InputFilter {
		private final Pattern pattern;
		private final boolean mustMatch;
		private final String mode;
		private final String result;

		PatternFilter(String regex, boolean mustMatch, String mode, String result) {
			this.pattern = Pattern.compile(regex);
			this.mustMatch = mustMatch;
			this.mode = mode;
			this.result = result;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Only the inserted chunk is checked, not the field's existing text. A deletion gives
			// an empty chunk, which no rule refuses.
			CharSequence typed = source.subSequence(start, end);
			boolean refused = mustMatch ? !pattern.matcher(typed).matches() : pattern.matcher(typed).find();
			if (!refused) {
				// Returning null keeps the text as typed.
				return null;
			}
			new Library(context).showToastMessage("EditText", mode, result);
			// Returning "" drops the whole chunk, so one bad character in a paste refuses all of
			// the pasted text.
			return "";
		}
	}
}
