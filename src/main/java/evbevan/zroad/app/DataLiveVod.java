package evbevan.zroad.app;

/**
 * The live video menu on show and the member's subscription to it.
 */
public class DataLiveVod {
	/**
	 * Both stay null until set; this is the same pair as DataLiveAod.
	 */
	private String menId;
	private String subscribeId;

	public String getMenId() {
		return menId;
	}

	public void setMenId(String menId) {
		this.menId = menId;
	}

	public String getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}
}
