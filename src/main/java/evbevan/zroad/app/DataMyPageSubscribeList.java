package evbevan.zroad.app;

/**
 * One of the member's subscriptions on the my-page.
 */
public class DataMyPageSubscribeList {
	private String subscribeId;

	public String getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}
}
