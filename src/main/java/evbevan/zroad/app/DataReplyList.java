/*
 * Holds a reply's ids and its text as four strings that start as null. MyPageReplyFragment reads
 * only getContents, taking one list row per reply.
 */
package evbevan.zroad.app;

/**
 * One reply.
 */
public class DataReplyList {
	private String replyId;
	private String menId;
	private String conId;
	private String contents;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getMenId() {
		return menId;
	}

	public void setMenId(String menId) {
		this.menId = menId;
	}

	public String getConId() {
		return conId;
	}

	public void setConId(String conId) {
		this.conId = conId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
