package com.norlania.ostools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs a command and collects what it prints.
 */
public class CMDExecute {

	/**
	 * Runs args in workDir and returns its output, one line an element; throws IOException when
	 * the command cannot run.
	 */
	public ArrayList<String> run(String[] args, String workDir) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(args);
		builder.directory(new File(workDir));
		// stderr is merged in, so error lines appear among the result lines in the order printed.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		ArrayList<String> result = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			// Reads until the process closes its output; the exit status is not read.
			while ((line = in.readLine()) != null) {
				result.add(line);
			}
		} finally {
			// Closed even when a read throws.
			in.close();
		}
		return result;
	}
}
