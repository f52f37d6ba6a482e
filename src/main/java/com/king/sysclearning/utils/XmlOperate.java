package com.king.sysclearning.utils;

import android.content.Context;
import android.util.Xml;

import com.king.sysclearning.bean.DialogButtonConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the hotspot file of a point-reading page (pageNNN/*.xml beside the page image). Format,
 * one button per sentence in reading order, coordinates in pixels of the 747 x 1046 page image,
 * audio relative to the unzipped module folder (the folder holding pageNNN/):
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;page&gt;
 *     &lt;button left="60" top="120" right="690" bottom="210" audio="page005/01.mp3"/&gt;
 *     &lt;button left="60" top="240" right="690" bottom="330" audio="page005/02.mp3"/&gt;
 * &lt;/page&gt;
 * </pre>
 */
public class XmlOperate {

	/**
	 * A page without a hotspot file (null path) has no hotspots; an unreadable file or bad XML
	 * throws IOException.
	 */
	public static List<DialogButtonConfig> getDialogButtonConfigs(Context context, String xmlFilePath) throws IOException {
		List<DialogButtonConfig> configs = new ArrayList<DialogButtonConfig>();
		if (xmlFilePath == null) {
			return configs;
		}
		InputStream in = new FileInputStream(xmlFilePath);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "button".equals(parser.getName())) {
					configs.add(new DialogButtonConfig(
							Integer.parseInt(parser.getAttributeValue(null, "left")),
							Integer.parseInt(parser.getAttributeValue(null, "top")),
							Integer.parseInt(parser.getAttributeValue(null, "right")),
							Integer.parseInt(parser.getAttributeValue(null, "bottom")),
							parser.getAttributeValue(null, "audio")));
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
		return configs;
	}
}
