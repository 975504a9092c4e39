package com.bravevel.enhancedplaytime;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server as the README starts it, on the plugin jar just built, in a folder of the
 * test's own: lines are typed into it, and what it prints is kept.
 */
class ServerRun {
	final File dir;
	private Process process;
	private Writer input;
	private Thread reader;
	private final StringBuffer output = new StringBuffer();

	ServerRun(File tmpDir) {
		dir = tmpDir;
	}

	File pluginFile(String tmpName) {
		return new File(dir, "plugins/EnhancedPlayTime/" + tmpName);
	}

	/** Writes config.yml before the first start; the plugin adds the keys left out. */
	ServerRun config(String... tmpLines) throws IOException {
		pluginFile("").mkdirs();
		Files.write(pluginFile("config.yml").toPath(), String.join("\n", tmpLines).getBytes(StandardCharsets.UTF_8));
		return this;
	}

	ServerRun start(String... tmpHostPlugins) throws IOException {
		output.setLength(0);
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar", "stubs/target/standin-server.jar",
				"--dir", dir.getPath(), "--jar", "target/EnhancedPlayTime.jar", "--plugins", String.join(",", tmpHostPlugins))
				.redirectErrorStream(true).start();
		input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		reader = new Thread(() -> {
			try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
				for (int c; (c = in.read()) != -1;)
					output.append((char) c);
			} catch (IOException e) {
				output.append(e);
			}
		});
		reader.start();
		return this;
	}

	ServerRun type(String... tmpLines) throws IOException {
		for (String line : tmpLines)
			input.write(line + "\n");
		input.flush();
		return this;
	}

	/** Waits until the output holds the text, and gives the output so far. */
	String await(String tmpText) throws InterruptedException {
		for (int i = 0; i < 600 && output.indexOf(tmpText) < 0; i++)
			Thread.sleep(100);
		if (output.indexOf(tmpText) < 0)
			fail("No '" + tmpText + "' in:\n" + output);
		return output.toString();
	}

	/** Types stop and gives everything printed since the start. */
	String stop() throws IOException, InterruptedException {
		type("stop");
		input.close();
		if (!process.waitFor(120, TimeUnit.SECONDS))
			process.destroyForcibly();
		reader.join(10000);
		return output.toString();
	}

	/** Starts, types the lines, stops. */
	String run(String... tmpLines) throws IOException, InterruptedException {
		return start().type(tmpLines).stop();
	}
}
