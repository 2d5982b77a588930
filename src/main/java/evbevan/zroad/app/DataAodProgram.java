package evbevan.zroad.app;

/**
 * The audio program on show and the member's subscription to it.
 */
public class DataAodProgram {
	/**
	 * Both fields stay null until set; they have no "" default.
	 */
	private String programId;
	private String programSubscribeId;

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramSubscribeId() {
		return programSubscribeId;
	}

	public void setProgramSubscribeId(String programSubscribeId) {
		this.programSubscribeId = programSubscribeId;
	}
}
