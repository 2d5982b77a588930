package evbevan.zroad.app;

/**
 * A PDF package and when it last changed.
 */
public class DataPdfPackageList {
	/**
	 * Kept as text and never parsed; null until set.
	 */
	private String packageLastModifyDate;

	public String getPackageLastModifyDate() {
		return packageLastModifyDate;
	}

	public void setPackageLastModifyDate(String packageLastModifyDate) {
		this.packageLastModifyDate = packageLastModifyDate;
	}
}
