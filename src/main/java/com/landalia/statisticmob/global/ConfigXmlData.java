/*
 * Loads an XML file from the app's assets into a Bundle of strings, storing each element other
 * than the resources root under its name attribute with its text content. The constructor reads
 * the file at once, and readData can read it again. Each parse clears the Bundle first in
 * startDocument, so its contents come from the latest parse. getData returns null if no parse has
 * begun, for example when the asset could not be opened.
 */
package com.landalia.statisticmob.global;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ConfigXmlData {
	private Bundle mData = null;

	private Context mContext = null;

	private String mFileName = null;

	private static final String ROOTNODE = "resources";

	public ConfigXmlData(Context context, String fileName) {
		LandaliaLog.d("ConfigXmlData Construct.");

		mContext = context;
		mFileName = fileName;

		readData(mFileName);
	}

	public Bundle getData() {
		return mData;
	}

	public void readData() {
		readData(mFileName);
	}

	/**
	 * Any failure while opening or parsing is logged and swallowed, and the Bundle keeps whatever
	 * it held when the failure occurred. The stream is closed in every case.
	 */
	public void readData(String fileName) {
		LandaliaLog.d("readData " + fileName);

		if (null == fileName) {
			return;
		}

		InputStream xmlInputStream = null;
		try {
			xmlInputStream = mContext.getAssets().open(fileName);

			if (null != xmlInputStream) {
				parse(xmlInputStream);
			}

		} catch (Exception e) {
			LandaliaLog.d(e.toString());
		} finally {
			if (null != xmlInputStream) {
				try {
					xmlInputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void parse(InputStream is) throws Exception {
		if (null == is) {
			return;
		}

		// Disabling external entities keeps the parser from loading outside resources. A factory
		// that rejects these features is used with its defaults.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Turn off external entities where the parser supports it
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		SAXParser sp = spf.newSAXParser();
		sp.parse(is, new SaxHandler());
	}

	protected class SaxHandler extends DefaultHandler {
		private static final String ATTRIBUTE_TAG = "name";

		private StringBuilder builder = null;

		/**
		 * Holds the name attribute of the most recent start tag, or null when that element has
		 * none.
		 */
		private String tag = "";

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			if (null == mData) {
				mData = new Bundle();
			}
			mData.clear();

			builder = new StringBuilder();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

			builder = null;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			tag = attributes.getValue(ATTRIBUTE_TAG);
			super.startElement(uri, localName, qName, attributes);

			// Text is reset at each start tag but not at end tags, and tag is not restored, so
			// only flat elements directly under the root map cleanly to a name and its text.
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// The parser may deliver one element's text in several chunks, so the chunks are
			// appended rather than assigned.
			for (int i = 0; i < length; i++) {
				char c = ch[start + i];
				builder.append(c);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);

			// The root must be skipped here. At that point tag and text still belong to the last
			// child, so storing them would overwrite that entry with its text plus trailing
			// whitespace.
			if (!ROOTNODE.equals(qName)) {
				mData.putString(tag, builder.toString());
			}
		}
	};
}
