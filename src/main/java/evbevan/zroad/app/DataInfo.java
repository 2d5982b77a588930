package evbevan.zroad.app;

/**
 * The member this device stands for: its mem id, user id, push token and push flag, "" until known.
 */
public class DataInfo {
	/**
	 * All start as "", so a DataInfo that DBOpenHelper.arrangeInfo has not filled reads as empty
	 * strings.
	 */
	private String memId = "";
	private String userId = "";
	private String fcmToken = "";
	private String fcm_YN = "";

	public String getMemId() {
		return memId;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFcmToken() {
		return fcmToken;
	}

	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}

	public String getFcm_YN() {
		return fcm_YN;
	}

	public void setFcm_YN(String fcm_YN) {
		this.fcm_YN = fcm_YN;
	}
}
