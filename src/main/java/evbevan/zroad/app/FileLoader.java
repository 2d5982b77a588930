/*
 * Downloads one URL into savePath/fileName on a background thread that the constructor starts, and
 * for the "PdfList" kind reports the outcome as a string to a registered listener. The constructor
 * creates the target folder and then starts a DownloadThread. That thread streams the response
 * body to disk in 8 KB chunks. On any caught failure it closes whatever was opened, passes the
 * folder and name to Utility.deleteFileInDirectory, and reports an error code. Results are posted
 * through a Handler, so the listener runs on the thread that built the loader rather than on the
 * download thread.
 */
package evbevan.zroad.app;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileLoader {
	String fileKind;
	String fileName;
	String url;
	String savePath;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so a FileLoader must
	 * be built on a thread that has one, such as the main thread; otherwise this initializer
	 * throws.
	 */
	Handler handler = new Handler();
	
	private DownloadThread mThread = null;
	private OnFileLoaderResultListener mListener = null;
	
	public void setOnFileLoaderResultListener(OnFileLoaderResultListener listener)
	{
		mListener = listener;
	}
	
	public interface OnFileLoaderResultListener
	{
		public void fileLoaderResultListener(String data);
	}

	public FileLoader(String fileName, String url, String savePath, String fileKind)
	{
		this.fileName = fileName;
		this.url = url;
		this.savePath = savePath;
		this.fileKind = fileKind;
		
		downloadFile();
	}
	  
	/**
	 * mThread is assigned by the constructor's downloadFile call, so it is set once construction
	 * returns. The copy loop sleeps 1 ms after each chunk, and that sleep is where the interrupt
	 * surfaces as InterruptedException, which leads to the "THREAD_INTERRUPT" result.
	 */
	public void setDownloadThreadInterrupt()
	{
	   mThread.interrupt();
	}
	
	File dir;
	public void downloadFile()
	{
		// mkdirs also creates missing parent folders; if the folder still cannot be made, opening
		// the output file in run fails and takes the error path.
		dir = new File(savePath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}

		mThread = new DownloadThread(url, savePath + "/" + fileName);
		mThread.start();
	}
	
	public class DownloadThread extends Thread {
		String url;
		String localPath;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		Utility utility = null;
		
		public DownloadThread(String url, String localPath)
		{
			this.url = url;
			this.localPath = localPath;
		}
  
		public void run() {
			try {
				URL imgUrl = new URL(url);
				conn = (HttpURLConnection)imgUrl.openConnection();
				byte[] tmpByte = new byte[8192];
				
				is = conn.getInputStream();
				File file = new File(localPath);
				
				fos = new FileOutputStream(file);
				// read returns -1 at end of stream; a 20,000-byte body could arrive as 8192, 8192
				// and 3616 bytes before that, and only count bytes are written each pass.
				for (;;) {
					int count = is.read(tmpByte);
					if (count <= 0) {
						break;
					}
					fos.write(tmpByte, 0, count);
					Thread.sleep(1);
				}
				
				is.close();
				fos.close();
				conn.disconnect();
				
				// Only the "PdfList" kind notifies the listener; other kinds finish silently.
				if(fileKind.equals("PdfList"))
				{
					Runnable runnable = new Runnable(){
		                @Override
		                public void run() {
		                    mListener.fileLoaderResultListener("OK");
		                }
		            };
		            handler.post(runnable);
				}
	   		} catch(MalformedURLException e1) {
	   			e1.printStackTrace();
	   			try {
					if (is != null) is.close();
					if (fos != null) fos.close();
					if (conn != null) conn.disconnect();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
	   			if(utility == null)
				{
					utility = new Utility();
				}
	   			utility.deleteFileInDirectory(savePath, fileName);
	   			handleErrorMessage("DOWNLOADING_ERROR");
	   		} catch(FileNotFoundException e) {
	   			e.printStackTrace();
	   			try {
					if (is != null) is.close();
					if (fos != null) fos.close();
					if (conn != null) conn.disconnect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	   			if(utility == null)
				{
					utility = new Utility();
				}
	   			utility.deleteFileInDirectory(savePath, fileName);
	   			handleErrorMessage("DOWNLOADING_ERROR");
	   		} catch (IOException e) {
	   			e.printStackTrace();
	   			try {
					if (is != null) is.close();
					if (fos != null) fos.close();
					if (conn != null) conn.disconnect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	   			if(utility == null)
				{
					utility = new Utility();
				}
	   			utility.deleteFileInDirectory(savePath, fileName);
	   			handleErrorMessage("DOWNLOADING_ERROR");
	   		} catch (InterruptedException e) {
	   			e.printStackTrace();
	   			try {
					if (is != null) is.close();
					if (fos != null) fos.close();
					if (conn != null) conn.disconnect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	   			if(utility == null)
				{
					utility = new Utility();
				}
	   			utility.deleteFileInDirectory(savePath, fileName);
	   			handleErrorMessage("THREAD_INTERRUPT");
	   		}
		}
	}
	
	private void handleErrorMessage(final String msg)
	{
		if(fileKind.equals("PdfList"))
		{
			Runnable runnable = new Runnable(){
		        @Override
		        public void run() {
		            mListener.fileLoaderResultListener(msg);
		        }
		    };
		    handler.post(runnable);
		}
	}
}
