/*
 * Pulls the raw text, singer and song name out of an XML speech-understanding result into a
 * MusicResultEntity. The static parse method writes the string as UTF-8 bytes, and the private
 * constructor sets up a namespace-aware pull parser over them. getMusicResultEntity then walks the
 * events once, filling the entity as matching text arrives. Each parser instance serves a single
 * result.
 */
package com.iflytek.msc;

import com.iflytek.utils.string.StringUtils2;
import com.lidroid.xutils.e.b_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MusicResultParser {
	private XmlPullParser mXmlPullParser = null;
	private InputStreamReader mIsr = null;
	private MusicResultEntity mMusicResultEntity = null;

	private MusicResultParser(ByteArrayOutputStream responseXml) {
		mMusicResultEntity = new MusicResultEntity();
		initXmlParser(responseXml);
	}

	/**
	 * Returns null if anything throws before the entity is returned. Exceptions raised while
	 * walking the XML are caught inside parseResponseXml, so a partly filled entity can still come
	 * back.
	 */
	public static MusicResultEntity parse(String result) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MusicResultEntity mMusicResultEntity = null;
		try {
			os.write(result.getBytes("UTF-8"));
			os.flush();
			mMusicResultEntity = new MusicResultParser(os).getMusicResultEntity();
		} catch (Exception e) {
		} finally {
			b_2.a(os);
		}
		return mMusicResultEntity;
	}

	private void initXmlParser(ByteArrayOutputStream responseXml) {
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			pullParserFactory.setNamespaceAware(true);
			mXmlPullParser = pullParserFactory.newPullParser();
			mIsr = new InputStreamReader(new ByteArrayInputStream(
					responseXml.toByteArray()));
			mXmlPullParser.setInput(mIsr);
		} catch (XmlPullParserException e) {
		}
	}

	private MusicResultEntity getMusicResultEntity() {
		parseResponseXml();
		return mMusicResultEntity;
	}

	private void parseResponseXml() {
		try {
			int eventType = mXmlPullParser.getEventType();
			String tagName = null;
			// flag is true between a start tag and the next end tag, so text counts only while
			// inside the named element, not in whitespace after its closing tag.
			boolean flag = true;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					flag = true;
					tagName = mXmlPullParser.getName();
					break;
				case XmlPullParser.END_TAG:
					flag = false;
					tagName = mXmlPullParser.getName();
					break;
				case XmlPullParser.TEXT:
					// rawtext keeps the last value seen, while singer and name keep the first
					// value found while the field is still empty. Example: two name elements "A"
					// then "B" leave Song as "A".
					if (tagName.equals("rawtext") && flag) {
						mMusicResultEntity.RawText = mXmlPullParser.getText();
					} else if (tagName.equals("singer") && flag
							&& StringUtils2.isEmpty((CharSequence) mMusicResultEntity.Singer)) {
						mMusicResultEntity.Singer = mXmlPullParser.getText();
					} else if (tagName.equals("name") && flag
							&& StringUtils2.isEmpty((CharSequence) mMusicResultEntity.Song)) {
						mMusicResultEntity.Song = mXmlPullParser.getText();
					}
					break;
				}
				// Advances to the next parser event; the loop ends at END_DOCUMENT.
				eventType = mXmlPullParser.next();
			}
		} catch (Exception e) {
		} finally {
			b_2.a(mIsr);
		}
	}
}
