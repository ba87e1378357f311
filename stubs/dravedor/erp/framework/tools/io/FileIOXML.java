package dravedor.erp.framework.tools.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Stand-in for the ERP framework's XML file reading and writing.
 */
public class FileIOXML {
	/**
	 * Gives null when the file is missing or does not parse.
	 */
	public static Document loadDocument(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			return new SAXReader().read(file);
		} catch (DocumentException e) {
			return null;
		}
	}

	/**
	 * Writes the document as UTF-8; gives false when it could not be written.
	 */
	public static boolean saveDocument(String path, Document doc) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		try (OutputStream out = new FileOutputStream(path)) {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			writer.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
