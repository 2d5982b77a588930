/*
 * Downloads one image URL to savePath/fileName on a background thread that the constructor starts.
 * It records the outcome as "DOWNLOADING_DONE" or "DOWNLOADING_ERROR" in static state fields of
 * IntroActivity or MainActivity, chosen by imageKind. No callback is made; other code learns the
 * result by reading those fields. bannerIdx selects the slot in the two per-banner arrays, and
 * each remaining kind has one field of its own.
 */
package evbevan.zroad.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
	Context context;
	String fileName;
	String url;
	String savePath;
	String imageKind;
	int bannerIdx;
	String bannerImageId;
	
	SharedPreferences sharedPreferencesCtstvAdBanner1 = null;
	SharedPreferences sharedPreferencesCtstvAdBanner2 = null;

	public ImageLoader(Context context, String fileName, String url, String savePath, String imageKind, int bannerIdx, String bannerImageId)
	{
		this.context = context;
		this.fileName = fileName;
		this.url = url;
		this.savePath = savePath;
		this.imageKind = imageKind;
		this.bannerIdx = bannerIdx;
		this.bannerImageId = bannerImageId;
		
		downloadFile();
	}
	
	GlobalApplication globalApplication;
	File dir;
	public void downloadFile()
	{
		// The cast requires the application object to be a GlobalApplication; any other type
		// throws ClassCastException here.
		globalApplication = (GlobalApplication)context.getApplicationContext();
		dir = new File(savePath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		// The thread is held only in this local, so unlike FileLoader it cannot be interrupted
		// later.
		DownloadThread mThread = new DownloadThread(url, savePath + "/" + fileName);
		mThread.start();
	}
	
	public class DownloadThread extends Thread {
		String fileUrl;
		String localPath;
  
		public DownloadThread(String fileUrl, String localPath)
		{
			this.fileUrl = fileUrl;
			this.localPath = localPath;
		}
  
		public void run() {
			try {
				URL imgUrl = new URL(fileUrl);
				HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
				byte[] tmpByte = new byte[8192];
				
				InputStream is = conn.getInputStream();
				File file = new File(localPath);
				
				FileOutputStream fos = new FileOutputStream(file);
				// Reads until read returns -1 or 0, writing only the count bytes filled in each
				// pass, so a short last chunk is not padded.
				for (;;) {
					int count = is.read(tmpByte);
					if (count <= 0) {
						break;
					}
					fos.write(tmpByte, 0, count);
				}
				
				is.close();
				fos.close();
				conn.disconnect();
				
				// The banner check stands apart from the else-if chain, but the kind strings
				// differ, so at most one state field is set. bannerIdx must be a valid array index
				// only for the two banner kinds.
				if(imageKind.equals("BannerImage"))
				{
					IntroActivity.bannerImageDownloadingState[bannerIdx] = "DOWNLOADING_DONE";
				}
				
				if(imageKind.equals("AppLogoImg"))
				{
					IntroActivity.appLogoImgDownloadingState = "DOWNLOADING_DONE";
				}
				else if(imageKind.equals("AppTopImg"))
				{
					IntroActivity.appTopImgDownloadingState = "DOWNLOADING_DONE";
				}
				else if(imageKind.equals("AppLeftImg"))
				{
					IntroActivity.appLeftImgDownloadingState = "DOWNLOADING_DONE";
				}
				else if(imageKind.equals("AppMenuIcon"))
				{
					IntroActivity.appMenuIconDownloadingState = "DOWNLOADING_DONE";
				}
				else if(imageKind.equals("AppMypageIcon"))
				{
					IntroActivity.appMypageIconDownloadingState = "DOWNLOADING_DONE";
				}
				
				// Only this kind is matched case-insensitively, so "aodPlayerBannerImage" also
				// counts; handleErrorMessage matches it the same way.
				if(imageKind.equalsIgnoreCase("AodPlayerBannerImage"))
				{
					MainActivity.aodPlayerBannerImageDownloadingState[bannerIdx] = "DOWNLOADING_DONE";
				}
				
	   		} catch(MalformedURLException e1) {
	   			e1.printStackTrace();
	   			handleErrorMessage();
	   		} catch (IOException e) {
	   			e.printStackTrace();
	   			handleErrorMessage();
	   		}
		}
	}
	
	/**
	 * Mirrors the success branches, so each kind ends in one of the two states for the same field;
	 * an unrecognized kind leaves every field untouched.
	 */
	private void handleErrorMessage()
	{
		if(imageKind.equals("BannerImage"))
		{
			IntroActivity.bannerImageDownloadingState[bannerIdx] = "DOWNLOADING_ERROR";
		}
		
		if(imageKind.equals("AppLogoImg"))
		{
			IntroActivity.appLogoImgDownloadingState = "DOWNLOADING_ERROR";
		}
		else if(imageKind.equals("AppTopImg"))
		{
			IntroActivity.appTopImgDownloadingState = "DOWNLOADING_ERROR";
		}
		else if(imageKind.equals("AppLeftImg"))
		{
			IntroActivity.appLeftImgDownloadingState = "DOWNLOADING_ERROR";
		}
		else if(imageKind.equals("AppMenuIcon"))
		{
			IntroActivity.appMenuIconDownloadingState = "DOWNLOADING_ERROR";
		}
		else if(imageKind.equals("AppMypageIcon"))
		{
			IntroActivity.appMypageIconDownloadingState = "DOWNLOADING_ERROR";
		}
		
		if(imageKind.equalsIgnoreCase("AodPlayerBannerImage"))
		{
			MainActivity.aodPlayerBannerImageDownloadingState[bannerIdx] = "DOWNLOADING_ERROR";
		}
	}
}
