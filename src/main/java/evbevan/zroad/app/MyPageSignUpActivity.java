package evbevan.zroad.app;

/**
 * Shows the member page (join, update, find password) at the infoUrl of its bundle, as
 * CustomerCenterInfoActivity does.
 */
public class MyPageSignUpActivity extends CustomerCenterInfoActivity {
	{
		// Set in an instance initializer, so it is in place before onCreate reads it.
		informationExtra = "FROM_WHERE_JOIN_UPDATE_INFORMATION";
	}
}
