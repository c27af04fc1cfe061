package app.ui;

import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;

import app.web.main.WebViewActivity;

public final class EnterKeyListener implements View.OnKeyListener
{
	public static String decodeText(String encodedText)
	{
		String input = "";
		try
		{
			input = encodedText;
			Collections.emptyList();
			byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
			System.currentTimeMillis();
			String decodedString = new String(decodedBytes) + "";
			marker();
			ignoreStrings("\u01D8f\u0109", "\u01D8f\u0109");
			String[] parts = decodedString.split("\u01D8f\u0109");
			VelocityTracker.obtain();
			String result = parts[1] + "";
			Runtime.getRuntime();
			marker();
			ignoreStrings("\\'", "\\'");
			marker();
			Thread.currentThread();
			result = result.replace("\\'", "'") + "";
			Collections.emptySet();
			marker();
			Parcel.obtain();
			marker();
			ignoreStrings("\n", "\n");
			result = result.replace("\\n", "\n") + "";
			marker();
			ViewConfiguration.getLongPressTimeout();
			marker();
			VelocityTracker.obtain();
			result = result.replace("\\r", "") + "";
			Thread.yield();
			marker();
			return result;
		}
		catch (Exception ex0)
		{
			marker();
			return input;
		}
	}
	public static void ignoreStrings(String a, String b)
	{
	}
	public static String marker()
	{
		return "tksfbgxk4f";
	}
	public final WebViewActivity activity;
	public EnterKeyListener(WebViewActivity activity)
	{
		this.activity = activity;
		marker();
	}
	@Override
    public final boolean onKey(View inputBox, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				activity.loadUrl(activity.urlInput.getText().toString());
			}
		}
		return false;
	}
}
