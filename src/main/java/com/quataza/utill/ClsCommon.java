/*
 * Static helpers shared by screens: checking for any connected network, calling a .NET-style SOAP
 * web service with string parameters and returning its reply as text, hiding the soft keyboard,
 * and applying Lato or digital-style fonts from assets to text views. getData builds a ksoap2
 * request from a method name and name/value pairs, posts it to the configured service address with
 * an action of namespace plus method name, and turns failures into string results rather than
 * throwing. The network checks and the service call are independent; a network failure during the
 * call still comes back as InternetProblem.
 */
package com.quataza.utill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ClsCommon {

	public static final float version = 1.0f;

	public static final String FontType = "fonts/Lato.ttf";

	/**
	 * Returned by getData instead of a reply when the host can't be resolved or a socket fails, so
	 * callers can compare against it to tell network trouble apart from other failures, which
	 * yield an empty string.
	 */
	public static final String InternetProblem = "NetworkException";

	public static final String CopyrightContactNumber = "+91 0000000000";

	public static final String CopyrightWebsite = "http://vendor.example";

	/**
	 * Returns true as soon as any network the manager reports is CONNECTED; a missing manager, a
	 * null list or no connected entry gives false. The system service comes from the application
	 * context, not the Activity itself.
	 */
	public static boolean isNetworkAvailable(Activity activity) {

		ConnectivityManager cm = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		// test for connection
		if (cm == null)
			return false;

		else {

			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

			}
		}

		return false;
	}

	/**
	 * Same check for any Context, using its own system service; a call with an Activity argument
	 * resolves to the Activity overload above, as the more specific type.
	 */
	public static boolean isNetworkAvailable(Context activity) {

		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// test for connection
		if (cm == null)
			return false;

		else {

			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

			}
		}

		return false;
	}

	/**
	 * Namespace of the request element; SOAP_ACTION below has the same value, so the action header
	 * is this plus the method name.
	 */
	private static String NAMESPACE = "http://tempuri.org/";
	// The setting meter.service.url points the app at another service, such as the stand-in in stubs/.
	private static String URL = System.getProperty("meter.service.url", "http://meter.vendor.example/meterService.asmx");


	private static String SOAP_ACTION = "http://tempuri.org/";

	// s[0] is the method name, followed by name/value pairs of parameters
	public static String getData(String... s) throws Exception {
		String result;

		try {
			SoapObject request = new SoapObject(NAMESPACE, s[0]);
			Log.d("SERVICE", "SERVICE " + s[0]);
			// Steps in pairs from index 1: s[i] is the parameter name and s[i + 1] its value. A
			// name with no value after it makes s[i + 1] out of range, and the general catch below
			// turns that into an empty result. Example: {"M", "a", "1", "b", ""} sends M with a=1
			// and b empty, logging only a.
			for (int i = 1; i < s.length; i += 2) {
				// Only non-empty values are logged; null or empty ones are still added to the
				// request.
				if (s[i + 1] != null && s[i + 1].length() > 0) {
					Log.d("SERVICE", "PARAM " + s[i] + "=" + s[i + 1]);
				}
				request.addProperty(s[i], s[i + 1]);
			}
			// 100 is ksoap2's SOAP 1.0 envelope version; dotNet switches serialization to the form
			// ASP.NET services expect.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					100);
			envelope.encodingStyle = "UTF-8";
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE(URL);
			Log.i("URL", URL);
			transport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// The action header is the namespace plus the method name, matching the request
			// element built above.
			transport.call(SOAP_ACTION + s[0], envelope);
			result = envelope.getResponse().toString();
		} catch (UnknownHostException unknownHostException) {
			Log.i("Error message", unknownHostException.getMessage());
			return InternetProblem;
		} catch (SocketException socketException) {
			Log.i("Error message", socketException.getMessage());
			return InternetProblem;
		} catch (Exception exception) {
			result = "";
			exception.printStackTrace();

		}
		return result;
	}

	public static void hideKeyboard(Context mContext) {
		// The Context must be an Activity; anything else throws ClassCastException, which the
		// catch only prints. The input mode keeps the keyboard hidden for the window, and the
		// focused view's token closes one already showing.
		try {
			((Activity) mContext).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			if (((Activity) mContext).getCurrentFocus() != null
					&& ((Activity) mContext).getCurrentFocus()
							.getWindowToken() != null) {
				InputMethodManager mImm = (InputMethodManager) mContext
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(((Activity) mContext)
						.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Typeface customFontEditText(Context mContext,
			EditText mCustomText) {
		// Each font helper loads a new Typeface from the app's assets on every call, applies it to
		// the given view and returns it so callers can reuse it on other views.
		Typeface mtf = Typeface.createFromAsset(mContext.getAssets(), FontType);
		mCustomText.setTypeface(mtf);
		return mtf;
	}

	public static Typeface customFont(Context mContext, TextView mCustomText) {
		Typeface mtf = Typeface.createFromAsset(mContext.getAssets(), FontType);
		mCustomText.setTypeface(mtf);
		return mtf;
	}

	public static Typeface customFontBold(Context mContext, TextView mCustomText) {
		Typeface mtf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Lato-Bold.ttf");
		mCustomText.setTypeface(mtf);
		return mtf;
	}

	public static Typeface customFontItalic(Context mContext,
			TextView mCustomText) {
		Typeface mtf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Lato-Italic.ttf");
		mCustomText.setTypeface(mtf);
		return mtf;
	}
	
	public static Typeface customMeterFont(Context mContext,
			TextView mCustomText) {
		Typeface mtf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/DS-Digital_Bold.ttf");
		mCustomText.setTypeface(mtf);
		return mtf;
	}

}
