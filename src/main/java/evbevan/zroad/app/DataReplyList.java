package evbevan.zroad.app;

/**
 * One reply.
 */
public class DataReplyList {
	private String replyId;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
}
