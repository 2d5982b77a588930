/*
 * Holds one banner image's four strings, each set on its own by the caller with no check linking
 * them. Every field starts as "" rather than null, so a getter returns null only after its setter
 * was given null.
 */
package evbevan.zroad.app;

/**
 * One image of a start-up banner and its link.
 */
public class DataBannerImageList {
	private String bannerImgImage = "";
	private String bannerImgUrlOption = "";
	/**
	 * Stored exactly as given; nothing in this class reads it together with bannerImgUrlOption.
	 */
	private String bannerImgUrl = "";
	private String bannerImgIdentity = "";

	public String getBannerImgImage() {
		return bannerImgImage;
	}

	public void setBannerImgImage(String bannerImgImage) {
		this.bannerImgImage = bannerImgImage;
	}

	public String getBannerImgUrlOption() {
		return bannerImgUrlOption;
	}

	public void setBannerImgUrlOption(String bannerImgUrlOption) {
		this.bannerImgUrlOption = bannerImgUrlOption;
	}

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	public String getBannerImgIdentity() {
		return bannerImgIdentity;
	}

	public void setBannerImgIdentity(String bannerImgIdentity) {
		this.bannerImgIdentity = bannerImgIdentity;
	}
}
