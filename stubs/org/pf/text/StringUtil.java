/* Small working version of the PF utility StringUtil: the one text operation its callers use. */
package org.pf.text;

public class StringUtil {

	private static final StringUtil CURRENT = new StringUtil();

	public static StringUtil current() {
		return CURRENT;
	}

	/** text with every occurrence of oldSubstring replaced by newSubstring. */
	public String replaceAll(String text, String oldSubstring, String newSubstring) {
		if (text == null || oldSubstring == null || oldSubstring.isEmpty()) {
			return text;
		}
		return text.replace(oldSubstring, newSubstring == null ? "" : newSubstring);
	}

}
