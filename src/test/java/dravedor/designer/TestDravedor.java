package dravedor.designer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Lays out dravedor folders for the tests: each folder is new, under java.io.tmpdir.
 */
public class TestDravedor {
	/**
	 * Writes each path (relative to the new folder) with the content that follows it.
	 */
	public static File folder(String... pathsAndContents) throws IOException {
		File dir = Files.createTempDirectory("dravedor").toFile();
		for (int i = 0; i < pathsAndContents.length; i += 2) {
			write(dir, pathsAndContents[i], pathsAndContents[i + 1]);
		}
		return dir;
	}

	public static File write(File dir, String path, String content) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
