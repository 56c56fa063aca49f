/*
 * Downloads a page on a new thread and reports the result through whichever public listener fields
 * are set. The worker fetches the address with Jsoup, parses the body and re-serialises it as
 * HTML. It stores that text at index 0 of successModel.values and also passes it to callback in a
 * fresh store. On failure it pulls a status code from the exception trace, shows a message unless
 * silent, and hands the code to errorModel. Set the fields before calling fetch, since the worker
 * reads them when it runs.
 */
package com.jalbevex.qrcodescanner;

import com.jalbevex.qrcodescanner.ScannerUtils.ClickHandler;
import com.jalbevex.qrcodescanner.ScannerUtils.IndexedStore;
import com.jalbevex.qrcodescanner.ScannerUtils.ResultCallback;

import org.jsoup.Connection;
import org.jsoup.Connection.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PageFetcher {

	public ClickHandler errorModel;
	public ClickHandler successModel ;
	public ResultCallback callback ;
	private boolean silent;
	
	public PageFetcher()
	{
		
	}
	
	public PageFetcher(boolean silent)
	{
		this.silent = silent;
	}
	/**
	 * Returns as soon as the thread starts, and the listeners are called on that worker thread,
	 * not on the caller's.
	 */
	public void fetch(final String url) throws Exception
	{
		if(ScannerUtils.isEmpty(url))
			throw new Exception("input site address is empty");
		Runnable task = new Runnable() {
			@Override
			public void run() {
				StringBuilder buffer = new StringBuilder();
				try
				{
					Connection connection = Jsoup.connect(url);
					Response response = connection.execute();
					Document doc = Jsoup.parse(response.body());
					buffer.append(doc.outerHtml());
					
					if(successModel != null)
					{
						if(successModel.values == null)
							successModel.values = new IndexedStore<Object>();
						
						successModel.values.set(0, buffer.toString());
						successModel.notifyListener();
					}
					if(callback != null)
					{
						IndexedStore<Object> values = new IndexedStore<Object>();
						values.add(buffer.toString());
						
						callback.onResult(values);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// The code is the text between "Status=" and the next "," in the trace; only
					// 404 and 509 add an extra line to the message.
					String statusCode = ScannerUtils.substringBetween(ScannerUtils.getExceptionTraceString(e),0,"Status=", ",");
					String exception = e.getMessage();
					
					if(ScannerUtils.stringsEqual(statusCode,"404"))
					{
						exception += "\n404 Not Found \uc874\uc7ac\ud558\uc9c0 \uc54a\ub294 \ud398\uc774\uc9c0\uc785\ub2c8\ub2e4.";
					}
					else if(ScannerUtils.stringsEqual(statusCode, "509"))
					{
						exception += "\nApache bw/limited extension: \uc124\uc815\ud55c \ub300\uc5ed\ud3ed \uc81c\ud55c \ucd08\uacfc";
					}
					if(!silent)
					{
						AppContext.getInstance().showMessage(exception);
					}
					
					if(errorModel != null)
					{
						if(errorModel.values == null)
							errorModel.values = new IndexedStore<Object>();
						
						errorModel.values.set(0, statusCode);
						errorModel.notifyListener();
					}
				}
			};
		};
		Thread thread = new Thread(task);
		thread.start();
	}
}
