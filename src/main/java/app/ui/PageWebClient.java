package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.web.main.StringCodec;
import app.web.main.WebViewActivity;
import app.webview.BrowserView;
import config.AppConfig;

public final class PageWebClient extends WebViewClient
{
	public final int mode;
	public final Object target;
	public static String decodeString(String encodedText)
	{
		String input = "";
		try
		{
			input = encodedText;
			byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
			Parcel.obtain();
			String decodedString = new String(decodedBytes) + "";
			emptyString();
			skipPair("", "");
			String[] parts = decodedString.split("");
			Resources.getSystem();
			String result = parts[1] + "";
			VelocityTracker.obtain();
			emptyString();
			skipPair("\\'", "\\'");
			emptyString();
			ViewConfiguration.getPressedStateDuration();
			result = result.replace("\\'", "'") + "";
			emptyString();
			skipPair("", "");
			emptyString();
			Executors.defaultThreadFactory();
			result = result.replace("", "\n") + "";
			System.nanoTime();
			emptyString();
			skipPair("", "");
			emptyString();
			Locale.getDefault();
			result = result.replace("", "") + "";
			Runtime.getRuntime();
			emptyString();
			return result;
		}
		catch (Exception ex0)
		{
			emptyString();
			return input;
		}
	}
	public static void skipPair(String infoA, String infoB)
	{
	}
	public static String emptyString()
	{
		return "";
	}
 	public PageWebClient(int mode, Object target)
	{
		this.mode = mode;
        this.target = target;
		emptyString();
	}
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		switch (mode)
		{
			case 0:
			{
				WebViewActivity webhub = (WebViewActivity) target;
				if (!WebViewActivity.isWebUrl(webhub, url.toLowerCase()))
		        {
		        	WebViewActivity.openExternalUrl(webhub, url);
		            return true;
		        }
				else
				{
					String strAllowList = AppConfig.allowedHosts;
		    		emptyString();
					Calendar.getInstance();
		    		if(!strAllowList.equals(""))
					{
		    			strAllowList = AppConfig.allowedHosts;
						emptyString();
						skipPair(",", ",");
			    		String[] allowList = strAllowList.split(",");
			    		boolean allowed = false;
			    		for(String allowItem : allowList)
						{
			    			if(url.toLowerCase().contains(allowItem.toLowerCase()))
							{
				    			allowed = true;
				    			break;
				    		}
			    		}
			    		// URLs matching none of the listed parts are handed off
			    		if (!allowed)
			    		{
			    			WebViewActivity.openInBrowser(webhub.self, url);
			    			return true;
			    		}
					}
					return false;
				}
			}
			default:
			{
				BrowserView browserView = (BrowserView) target;
				Uri uri = null;
				boolean checkPrefixes = false;
				boolean matchesFirstPrefix = false;
				try
				{
					emptyString();
					skipPair("", "");
					if (!url.startsWith(StringCodec.decodeString(decodeString(""))))
					{
						emptyString();
						skipPair("", "");
						if (!url.startsWith(StringCodec.decodeString(decodeString("")))) {
							emptyString();
							skipPair("ftp", "ftp");
							if (!url.startsWith("ftp")) {
								uri = Uri.parse(url);
								if (!TextUtils.isEmpty(uri.getScheme())) {
									emptyString();
									skipPair("", "");
									matchesFirstPrefix = url.startsWith(StringCodec.decodeString(decodeString("")));
									checkPrefixes = true;
								}
							}
						}
					}
				}
				catch(Exception ex0)
				{
					checkPrefixes = false;
				}
				if (checkPrefixes)
				{
					emptyString();
					skipPair("", "");
					String secondPrefix = StringCodec.decodeString(decodeString(""));
					try
					{
						boolean matched = matchesFirstPrefix;
						if (!matched) {
							emptyString();
							skipPair("", "");
							matched = url.startsWith(StringCodec.decodeString(decodeString("")));
						}
						if (!matched) {
							emptyString();
							Thread.yield();
							matched = url.startsWith("");
						}
						if (!matched) {
							emptyString();
							ViewConfiguration.getLongPressTimeout();
							matched = url.startsWith(StringCodec.decodeString(decodeString("")));
						}
						if (!matched) {
							emptyString();
							ViewConfiguration.getPressedStateDuration();
							matched = url.startsWith(StringCodec.decodeString(decodeString("")));
						}
						if (!matched) {
							emptyString();
							skipPair("", "");
							matched = url.startsWith(StringCodec.decodeString(decodeString("")));
						}
						if (!matched) {
							emptyString();
							skipPair("", "");
							matched = url.startsWith(StringCodec.decodeString(decodeString("")));
						}
						if (!matched) {
							emptyString();
							skipPair("", "");
							matched = url.startsWith(StringCodec.decodeString(decodeString("")))
									|| url.startsWith(secondPrefix);
						}
						if (!matched) {
							emptyString();
							skipPair("", "");
							matched = url.startsWith(StringCodec.decodeString(decodeString("")));
						}
						if (!matched) {
							return true;
						}
						url.startsWith(secondPrefix);
						emptyString();
						Thread.yield();
						Intent intent = new Intent(StringCodec.decodeString(decodeString("")), uri);
						browserView.context.startActivity(intent);
						return true;
					}
					catch(Exception ex1)
					{
						// no app takes the link: it is not loaded in the view either
						return true;
					}
				}
				browserView.progress = 0;
		    	browserView.progressBar.setProgress(0);
				browserView.progressBar.setVisibility(View.VISIBLE);
				browserView.animateProgress(0, 95, 400);
				return false;
			}
		}
    }
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		switch (mode)
		{
			case 1:
			    return shouldOverrideUrlLoading(view, request.getUrl().toString());
			default:
			    return super.shouldOverrideUrlLoading(view, request);
		}
    }
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
	{
		switch (mode)
		{
			case 1:
			{
				emptyString();
				return null;
			}
			default:
			{
				WebResourceResponse response = super.shouldInterceptRequest(view, url);
				emptyString();
				return response;
			}
		}
    }
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		switch (mode)
		{
			case 1:
			{
				WebViewActivity webhub = ((BrowserView) target).host;
				if (null != webhub)
				{
					webhub.setUrlText(url);
				}
				emptyString();
				break;
			}
			default:
			{
				super.onPageStarted(view, url, favicon);
				emptyString();
				break;
			}
		}
	}
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		switch (mode)
		{
			case 0:
			{
				super.onPageFinished(view, url);
				WebViewActivity webhub = (WebViewActivity) target;
				webhub.delayHandler.sendEmptyMessageDelayed(0, 5000);
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
				{
					webhub.updateNavButtons();
				}
				String customScript = AppConfig.customScript;
				emptyString();
				Thread.yield();
				if (!"".equals(customScript))
				{
					webhub.webViewWrapper.evaluateJavascript(AppConfig.customScript, null);
				}
				if (!AppConfig.baseScriptDisabled)
				{
					emptyString();
					ViewConfiguration.getLongPressTimeout();
					webhub.webViewWrapper.evaluateJavascript(StringCodec.decodeString(decodeString("")), null);
				}
				String genericScript = "";
				emptyString();
				skipPair("", "");
				genericScript += StringCodec.decodeString(decodeString(""));
				if (AppConfig.extraScriptEnabled)
				{
					emptyString();
					genericScript += StringCodec.decodeString(decodeString(""));
				}
				emptyString();
				SystemClock.uptimeMillis();
				genericScript += StringCodec.decodeString(decodeString(""));
				webhub.webViewWrapper.evaluateJavascript(genericScript, null);
				emptyString();
				break;
			}
			default:
			{
				BrowserView browserView = (BrowserView) target;
				browserView.progressBar.setVisibility(View.GONE);
				browserView.webView.setVisibility(View.VISIBLE);
				if (null != browserView.host)
				{
					browserView.host.setUrlText(view.getTitle());
				}
				super.onPageFinished(view, url);
				emptyString();
				break;
			}
		}
	}
    @Override
    public final void onLoadResource(WebView view, String url)
	{
		switch (mode)
		{
			case 1:
			{
				super.onLoadResource(view, url);
				emptyString();
				break;
			}
			default:
			{
				super.onLoadResource(view, url);
				emptyString();
				break;
			}
		}
	}
	@Override
	public final void onReceivedError(WebView view, int code, String desc, String failingUrl)
	{
		switch (mode)
		{
			case 1:
			{
				super.onReceivedError(view, code, desc, failingUrl);
				emptyString();
				break;
			}
			default:
			{
				super.onReceivedError(view, code, desc, failingUrl);
				emptyString();
				break;
			}
		}
    }
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		switch (mode)
		{
			case 1:
			{
				handler.cancel();
				emptyString();
				break;
			}
			default:
			{
				super.onReceivedSslError(view, handler, error);
				emptyString();
				break;
			}
		}
	}
}
