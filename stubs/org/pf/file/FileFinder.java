/* Small working version of the PF utility FileFinder: finds files by name pattern. */
package org.pf.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileFinder {

	/**
	 * The files below dir whose names match one of the patterns (separated by ';', with
	 * '*' for any characters and '?' for one), sorted by path; subfolders too if recursive.
	 */
	public static File[] findFiles(String dir, String patterns, boolean recursive) {
		List<Pattern> regexes = new ArrayList<>();
		for (String pattern : patterns.split(";")) {
			StringBuilder regex = new StringBuilder();
			for (char c : pattern.trim().toCharArray()) {
				regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			regexes.add(Pattern.compile(regex.toString()));
		}
		List<File> found = new ArrayList<>();
		collect(new File(dir), regexes, recursive, found);
		found.sort(null);
		return found.toArray(new File[0]);
	}

	private static void collect(File dir, List<Pattern> regexes, boolean recursive, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					collect(file, regexes, true, found);
				}
			} else if (regexes.stream().anyMatch(regex -> regex.matcher(file.getName()).matches())) {
				found.add(file);
			}
		}
	}

}
