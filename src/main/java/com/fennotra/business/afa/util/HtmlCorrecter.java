/*
 * Turns six HTML entities back into plain characters.
 */
package com.fennotra.business.afa.util;

public class HtmlCorrecter {

	/**
	 * 还原被转义的 html 符号，如 &lt;p&gt; 还原为 <p>
	 */
	public static String replaceSpecialSign(String html) {
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;", not "<".
		return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}
}
