/*
 * Holds one subscription row as three strings. Unlike the banner holders, every field starts as
 * null, so reading a field that was never set gives null.
 */
package evbevan.zroad.app;

/**
 * One of the member's subscriptions on the my-page.
 */
public class DataMyPageSubscribeList {
	private String subscribeId;
	private String menId;
	private String menuName;

	public String getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}

	public String getMenId() {
		return menId;
	}

	public void setMenId(String menId) {
		this.menId = menId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
