/*
 * SAX handler that gathers each element's text and, at its end tag, stores any of the four known
 * reply fields. Call parse once, then read the getters. Unknown elements are ignored. A number
 * field whose text is not numeric makes parse throw NumberFormatException.
 */
package com.landalia.statisticmob;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the upload server's reply:
 * &lt;result&gt;&lt;type&gt;strategy bits&lt;/type&gt;&lt;param&gt;poll interval ms&lt;/param&gt;
 * &lt;postId&gt;id of the taken post&lt;/postId&gt;&lt;maxTimes&gt;extra rounds&lt;/maxTimes&gt;&lt;/result&gt;.
 * Fields the reply lacks keep their defaults.
 */
public final class ResultParser extends DefaultHandler
{
	private int type = 0;
	/**
	 * Default poll interval when the reply has no param: 180000 ms.
	 */
	private long param = 60000 * 3;
	private String postId = "";
	private int maxTimes = 1;
	private StringBuilder text = new StringBuilder();

	public void parse(InputStream is) throws Exception
	{
		SAXParserFactory.newInstance().newSAXParser().parse(is, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes)
	{
		// Clearing at every start tag drops whitespace gathered between tags, so endElement sees
		// only the innermost element's text. For example, <result>\n<type>3</type> yields "3".
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String value = text.toString().trim();
		// Names are matched on qName, exactly and case-sensitively.
		if ("type".equals(qName))
			type = Integer.parseInt(value);
		else if ("param".equals(qName))
			param = Long.parseLong(value);
		else if ("postId".equals(qName))
			postId = value;
		else if ("maxTimes".equals(qName))
			maxTimes = Integer.parseInt(value);
		text.setLength(0);
	}

	public int getType()
	{
		return type;
	}

	public long getParam()
	{
		return param;
	}

	public String getPostId()
	{
		return postId;
	}

	public int getMaxTimes()
	{
		return maxTimes;
	}
}
