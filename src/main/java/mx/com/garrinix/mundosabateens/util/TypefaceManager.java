package mx.com.garrinix.mundosabateens.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Loads once, at startup, the fonts that an xml resource lists as
 * &lt;font name="..." asset="fonts/....ttf"/&gt;, so views can share them by name.
 */
public class TypefaceManager {
	public static final String DEFAULT = "saba";
	private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void initialize(Context context, int xmlResource) {
		XmlResourceParser parser = context.getResources().getXml(xmlResource);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("font")) {
					String name = parser.getAttributeValue(null, "name");
					String asset = parser.getAttributeValue(null, "asset");
					fonts.put(name, Typeface.createFromAsset(context.getAssets(), asset));
				}
			}
		} catch (Exception e) {
			Log.e("TypefaceManager", "No se pudieron cargar las fuentes", e);
		} finally {
			parser.close();
		}
	}

	/**
	 * The font loaded under that name, or null before initialize or for an unknown name.
	 */
	public static Typeface getTypeface(String name) {
		return fonts.get(name);
	}
}
