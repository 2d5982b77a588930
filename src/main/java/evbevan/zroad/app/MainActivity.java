/*
 * Builds the main screen. It fills the top bar and left panel with configuration images found in
 * the filePathConfig folder, loads the left menu, and then opens the home menu's page in
 * contentFrameLayout. After that it asks for permissions, showing at most one dialog; the dialog's
 * positive click comes back to doPositiveClick, which requests the permissions that were saved in
 * askedPermissions.
 */
package evbevan.zroad.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: the top bar with the images IntroActivity downloaded, the left menu and the
 * chosen menu's page.
 */
public class MainActivity extends AppCompatActivity {

	static final int MY_PAGE_REQUEST = 1000;
	static final int PERMISSION_REQUEST = 1001;

	static String[] aodPlayerBannerImageDownloadingState;

	GlobalApplication globalApplication;
	Library library;

	DrawerLayout drawerLayout;
	RelativeLayout topBarRelativeLayout;
	FrameLayout leftMenuFrameLayout;
	ImageView menuIconImageView;
	ImageView logoImageView;
	ImageView myPageImageView;
	ImageView shareImageView;

	/** The permissions that the permission dialog on show asks for. */
	String[] askedPermissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The activity registers itself on the application, so other code holding
		// GlobalApplication can reach it.
		globalApplication = (GlobalApplication) getApplicationContext();
		globalApplication.mainActivity = this;
		library = new Library(getApplicationContext());

		drawerLayout = findViewById(R.id.drawerLayout);
		topBarRelativeLayout = findViewById(R.id.topBarRelativeLayout);
		leftMenuFrameLayout = findViewById(R.id.leftMenuFrameLayout);
		menuIconImageView = findViewById(R.id.menuIconImageView);
		logoImageView = findViewById(R.id.logoImageView);
		myPageImageView = findViewById(R.id.myPageImageView);
		shareImageView = findViewById(R.id.shareImageView);

		// Each image is optional; when there is none, the layout's own image or background stays.
		showConfigImage(menuIconImageView, "app_menu_icon");
		showConfigImage(logoImageView, "app_logo_img");
		showConfigImage(myPageImageView, "app_mypage_icon");
		Drawable topImage = configImage("app_top_img");
		if (topImage != null) {
			topBarRelativeLayout.setBackground(topImage);
		}
		Drawable leftImage = configImage("app_left_img");
		if (leftImage != null) {
			leftMenuFrameLayout.setBackground(leftImage);
		}

		menuIconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		});
		myPageImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, MyPageActivity.class), MY_PAGE_REQUEST);
			}
		});
		shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SnsPopupWindow(MainActivity.this, MainActivity.this, v);
			}
		});

		// The left menu is placed before the first content page is drawn; drawMenuFragmentBroker
		// only replaces contentFrameLayout and closes the drawer.
		getSupportFragmentManager().beginTransaction().replace(R.id.leftMenuFrameLayout, new LeftMenuFragment()).commit();

		// The home menu is the first stored menu, in menu_order, whose menu_basic is "1". If there
		// is none, homeMap keeps whatever values it already held.
		HashMap<String, String> homeMap = globalApplication.getHomeMap();
		for (HashMap<String, String> menu : DBOpenHelper.getInstance(this).queryMenuList()) {
			if ("1".equals(menu.get("menu_basic"))) {
				homeMap.put("menuType", menu.get("menu_type"));
				homeMap.put("menId", menu.get("men_id"));
				homeMap.put("menuUrl", menu.get("menu_move_url"));
				break;
			}
		}
		// When an inner banner link was passed in, its URL is opened in place of the home menu's
		// page.
		Bundle bundle = getIntent().getBundleExtra("INNER_BANNER_INFORMATION");
		drawMenuFragmentBroker(homeMap.get("menuType"), homeMap.get("menId"), homeMap.get("menuUrl"), bundle == null ? "" : bundle.getString("innerBannerImgUrl"));

		// The customized phone-state dialog is shown only when no general permission is missing,
		// so the two dialogs never overlap.
		if (!showPermissionDialog("PERMISSION", Constant.permissionArrayList, Constant.permissionNameArrayList)) {
			showPermissionDialog("CUSTOMIZED_PERMISSION", Constant.permissionPhoneStateArrayList, Constant.permissionNamePhoneStateArrayList);
		}
	}

	/** A configuration image that IntroActivity downloaded, or null. */
	private Drawable configImage(String configKey) {
		// The configuration value is a path, turned into a file name by replacing "/" with "_";
		// for example, "img/logo.png" is looked up as "img_logo.png".
		String image = Utility.getNullConvert(globalApplication.getConfigMap().get(configKey)).replace("/", "_");
		File file = new File(Utility.getNullConvert(globalApplication.getDeviceConfigMap().get("filePathConfig")), image);
		// Returns null for an empty key or when no such file exists.
		return image.equals("") || !file.isFile() ? null : Drawable.createFromPath(file.getPath());
	}

	/** Shows the downloaded image; the layout's placeholder stays when there is none. */
	private void showConfigImage(ImageView imageView, String configKey) {
		Drawable drawable = configImage(configKey);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Shows the chosen menu's page: the in-app link if given, else the menu's URL, else its page
	 * on the service.
	 */
	public void drawMenuFragmentBroker(String menuType, String menId, String menuUrl, String url) {
		// For example, url "" with menuUrl "" and menId "12" gives Constant.webPagePath + "12"; a
		// non-empty menuUrl is used as it stands.
		String pageUrl = Utility.getNullConvert(url);
		if (pageUrl.equals("")) {
			pageUrl = Utility.getNullConvert(menuUrl).equals("") ? Constant.webPagePath + Utility.getNullConvert(menId) : menuUrl;
		}
		// Allowing state loss lets a menu click still swap the page after the state has been
		// saved; that change may then be lost if the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.contentFrameLayout, UrlFragment.newInstance(pageUrl)).commitAllowingStateLoss();
		drawerLayout.closeDrawers();
	}

	/**
	 * Asks, through AlertDialogPermissionFragment, for the permissions of the list not yet granted
	 * (for CUSTOMIZED_PERMISSION only those in the customized list); false when none is missing.
	 */
	private boolean showPermissionDialog(String alertFlag, String[] permissions, String[] permissionNames) {
		ArrayList<String> missing = new ArrayList<String>();
		ArrayList<String> missingNames = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// With PERMISSION every permission in the list is checked. With CUSTOMIZED_PERMISSION
			// only those found in the customized list string are checked.
			boolean isAsked = alertFlag.equals("PERMISSION") || globalApplication.getCustomizedPermissionList().contains(permissions[i]);
			if (isAsked && ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permissions[i]);
				// The permission and name arrays are read in parallel, so the names array needs at
				// least as many entries as the permissions array.
				missingNames.add(permissionNames[i]);
			}
		}
		if (missing.isEmpty()) {
			return false;
		}
		// These are saved so that doPositiveClick requests exactly the permissions the dialog
		// named.
		askedPermissions = missing.toArray(new String[0]);
		AlertDialogPermissionFragment.getInstance(alertFlag, this, TextUtils.join(", ", missingNames) + " 권한을 허용해 주세요.")
				.show(getFragmentManager(), alertFlag);
		return true;
	}

	public void doPositiveClick(String alertFlag) {
		if (alertFlag.equalsIgnoreCase("PERMISSION") || alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
			ActivityCompat.requestPermissions(this, askedPermissions, PERMISSION_REQUEST);
		}
	}

	public void doNegativeClick(String alertFlag) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The app is set up again on any return from MyPageActivity, whatever the result code.
		if (requestCode == MY_PAGE_REQUEST) {
			library.gotoInitializePage(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity with RESULT_OK instead of going back through the fragments.
		setResult(RESULT_OK);
		finish();
	}
}
