/*
 * Holds one banner's settings and the images that belong to it. Strings start as "", bannerIdx
 * starts at 0 and the image list starts empty, so a banner that is never filled still reads
 * without nulls.
 */
package evbevan.zroad.app;

import java.util.ArrayList;

/**
 * A start-up banner of the app configuration, with its one (single) or two (dual) images.
 */
public class DataBannerList {
	/**
	 * This is the only numeric field, and 0 can't be told apart from a banner whose index was
	 * never set.
	 */
	private int bannerIdx;
	private String bannerImgUse = "";
	private String bannerImgType = "";
	private String bannerImgAdverType = "";
	/**
	 * The time, order and start and end values are kept as plain strings; nothing here parses,
	 * orders or compares them.
	 */
	private String bannerImgTime = "";
	private String bannerImgOrder = "";
	private String bannerImgStartTime = "";
	private String bannerImgEndTime = "";
	/**
	 * This starts as an empty list, not null, so callers can add images to it directly.
	 */
	private ArrayList<DataBannerImageList> dataBannerImageArrayList = new ArrayList<DataBannerImageList>();

	public int getBannerIdx() {
		return bannerIdx;
	}

	public void setBannerIdx(int bannerIdx) {
		this.bannerIdx = bannerIdx;
	}

	public String getBannerImgUse() {
		return bannerImgUse;
	}

	public void setBannerImgUse(String bannerImgUse) {
		this.bannerImgUse = bannerImgUse;
	}

	public String getBannerImgType() {
		return bannerImgType;
	}

	public void setBannerImgType(String bannerImgType) {
		this.bannerImgType = bannerImgType;
	}

	public String getBannerImgAdverType() {
		return bannerImgAdverType;
	}

	public void setBannerImgAdverType(String bannerImgAdverType) {
		this.bannerImgAdverType = bannerImgAdverType;
	}

	public String getBannerImgTime() {
		return bannerImgTime;
	}

	public void setBannerImgTime(String bannerImgTime) {
		this.bannerImgTime = bannerImgTime;
	}

	public String getBannerImgOrder() {
		return bannerImgOrder;
	}

	public void setBannerImgOrder(String bannerImgOrder) {
		this.bannerImgOrder = bannerImgOrder;
	}

	public String getBannerImgStartTime() {
		return bannerImgStartTime;
	}

	public void setBannerImgStartTime(String bannerImgStartTime) {
		this.bannerImgStartTime = bannerImgStartTime;
	}

	public String getBannerImgEndTime() {
		return bannerImgEndTime;
	}

	public void setBannerImgEndTime(String bannerImgEndTime) {
		this.bannerImgEndTime = bannerImgEndTime;
	}

	/**
	 * Returns the list itself, not a copy, so adding to or removing from the result changes this
	 * banner's images.
	 */
	public ArrayList<DataBannerImageList> getDataBannerImageArrayList() {
		return dataBannerImageArrayList;
	}

	/**
	 * Keeps the caller's list by reference: later changes the caller makes to that list show here,
	 * and passing null makes the getter return null.
	 */
	public void setDataBannerImageArrayList(ArrayList<DataBannerImageList> dataBannerImageArrayList) {
		this.dataBannerImageArrayList = dataBannerImageArrayList;
	}
}
