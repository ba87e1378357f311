/*
 * Each test makes its own folder with a two-layer dravedor.xml (sys Binary, dev Source), starts
 * DesignerServer on it, and reads back the state, the error map and the loaded entities through
 * GOTManager. The After hook stops a started server so that the static server state does not reach
 * the next test.
 */
package dravedor.designer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dravedor.designer.TestDravedor;
import dravedor.designer.got.GOTManager;
import dravedor.designer.utils.DesignDoc;
import dravedor.designer.utils.Dom4jUtils;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;

/**
 * Start, stop and reload on folders made here, and the design docs kept under the started folder.
 */
public class DesignerServerTest {
	private static final String DRAVEDOR_XML = "<Dravedor currentLayer=\"dev\"><Layer name=\"sys\" deployment=\"Binary\"/>"
			+ "<Layer name=\"dev\" deployment=\"Source\"/></Dravedor>";

	@After
	public void stop() {
		if (DesignerServer.getState() == DesignerServer.State.STARTED) {
			DesignerServer.stop();
		}
	}

	/**
	 * Reads the name attribute of the element GOTManager holds for the id, which shows whose file
	 * was loaded for that id.
	 */
	private static String name(String id) {
		return ObjectContainer.getInstance(GOTManager.class).getEntity(id).attributeValue("name");
	}

	@Test
	public void startsLoadsReloadsAndStops() throws IOException {
		// Size exists in sys and in dev under the same id, Color only in sys, and Cust's field
		// refers to 1010009, which no file holds.
		File dir = TestDravedor.folder("dravedor.xml", DRAVEDOR_XML,
				"layers/sys/got/datadictionary/enums/Color.xml", "<Enum id=\"1010001\" name=\"Color\"/>",
				"layers/sys/got/datadictionary/enums/Size.xml", "<Enum id=\"1010002\" name=\"Size\"/>",
				"layers/dev/got/datadictionary/enums/Size.xml", "<Enum id=\"1010002\" name=\"SizeDev\"/>",
				"layers/dev/got/datadictionary/tables/Cust.xml", "<Table id=\"3020001\" name=\"Cust\"><TableFields>"
						+ "<TableField id=\"1\" name=\"Color\" type=\"Enum\"><Properties><Property refentityid=\"1010009\">"
						+ "<Name>Extends</Name><Value>Color</Value></Property></Properties></TableField></TableFields></Table>");
		DesignerServer.start(dir);
		assertEquals(DesignerServer.State.STARTED, DesignerServer.getState());
		assertFalse(DesignerServer.isError());
		// dev's file wins for an id shared with sys, while entities only in sys still load.
		assertEquals("SizeDev", name("1010002"));
		assertEquals("Color", name("1010001"));
		// A dangling refentityid is recorded in getErrors under the entity id, yet isError stays
		// false.
		assertEquals(1, DesignerServer.getErrors().size());
		assertTrue(DesignerServer.getErrors().get("3020001").toString().contains("关联实体不存在"));

		// reloadGOT rereads the files without a stop and picks up the changed name.
		TestDravedor.write(dir, "layers/dev/got/datadictionary/enums/Size.xml", "<Enum id=\"1010002\" name=\"SizeNew\"/>");
		DesignerServer.reloadGOT();
		assertEquals("SizeNew", name("1010002"));

		// A stopped server can be started again on the same folder.
		DesignerServer.stop();
		assertEquals(DesignerServer.State.STOPPED, DesignerServer.getState());
		DesignerServer.start(dir);
		assertEquals(DesignerServer.State.STARTED, DesignerServer.getState());
	}

	@Test
	public void startsInSafeModeUntilTheBrokenFileIsMended() throws IOException {
		// Broken.xml is not well-formed, and A and B share the id 6020001.
		File dir = TestDravedor.folder("dravedor.xml", DRAVEDOR_XML,
				"layers/dev/got/forms/Broken.xml", "<Form id=\"4020001\" name=\"Broken\">",
				"layers/dev/got/menus/A.xml", "<Menu id=\"6020001\" name=\"A\"/>",
				"layers/dev/got/menus/B.xml", "<Menu id=\"6020001\" name=\"B\"/>");
		File broken = new File(dir, "layers/dev/got/forms/Broken.xml");
		DesignerServer.start(dir);
		// The server still starts, but with isError true, one error keyed by the broken file's
		// absolute path and one more error.
		assertEquals(DesignerServer.State.STARTED, DesignerServer.getState());
		assertTrue(DesignerServer.isError());
		assertTrue(DesignerServer.getErrors().containsKey(broken.getAbsolutePath()));
		assertEquals(2, DesignerServer.getErrors().size());

		// Mending the file, removing the duplicate and reloading clears both the flag and the map.
		TestDravedor.write(dir, "layers/dev/got/forms/Broken.xml", "<Form id=\"4020001\" name=\"Broken\"/>");
		new File(dir, "layers/dev/got/menus/B.xml").delete();
		DesignerServer.reloadGOT();
		assertFalse(DesignerServer.isError());
		assertTrue(DesignerServer.getErrors().isEmpty());
	}

	@Test
	public void refusesAStartOnAPathThatIsNoFolder() throws IOException {
		File file = TestDravedor.folder("dravedor.xml", DRAVEDOR_XML);
		try {
			// A path to a file rather than a folder is refused with ERPException.
			DesignerServer.start(new File(file, "dravedor.xml"));
			fail("started on a file");
		} catch (ERPException expected) {
		}
	}

	@Test
	public void keepsDesignDocsUnderTheStartedFolder() throws IOException {
		File dir = TestDravedor.folder("dravedor.xml", DRAVEDOR_XML);
		DesignerServer.start(dir);
		// setDoc writes designer/docs/<id>_<second argument>.xml under the started folder, and
		// getDoc returns XML whose design element holds the design text.
		DesignDoc.setDoc("3020001", "2", "设计", "注释");
		assertTrue(new File(dir, "designer/docs/3020001_2.xml").isFile());
		assertEquals("设计", Dom4jUtils.parserElement(DesignDoc.getDoc("3020001", "2")).elementText("design"));
		try {
			// An id that climbs out of designer/docs is refused with IllegalArgumentException.
			DesignDoc.getDoc("../../dravedor", null);
			fail("read outside designer/docs");
		} catch (IllegalArgumentException expected) {
		}
		// parserElement must refuse both an unclosed element and a document that declares a DTD
		// entity.
		for (String xml : new String[] { "<root>", "<!DOCTYPE root [<!ENTITY e \"x\">]><root>&e;</root>" }) {
			try {
				Dom4jUtils.parserElement(xml);
				fail("parsed " + xml);
			} catch (RuntimeException expected) {
			}
		}
	}
}
