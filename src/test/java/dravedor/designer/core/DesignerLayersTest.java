/*
 * Builds one temporary dravedor folder per test and starts DesignerServer on it. The folder holds
 * Ids.xml counters and entity files in dev, in the hr solution, in the crmpay plugin and in the
 * crm extension. startOn rewrites dravedor.xml with the chosen currentLayer and restarts the
 * server, so every test begins on a started server, and the After hook stops it. The tests reach
 * the managers through ObjectContainer after the start. LayerChainContext keeps the edit node from
 * one call to the next, so the order of switches within a test matters.
 */
package dravedor.designer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dravedor.designer.TestDravedor;
import dravedor.designer.got.Entity;
import dravedor.designer.got.EntityOperation;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Edit context, id issue, layer levels, entity objects, authorization and entity files, on a
 * folder with development layers, a solution, a plugin and an extension.
 */
public class DesignerLayersTest {
	/**
	 * Made new for each test by start; startOn writes dravedor.xml into it, and
	 * locatesEntityFilesInTheCurrentLayer restarts on it.
	 */
	private File dir;

	@Before
	public void start() throws IOException {
		// usr keeps counters per user: u0 has only an Enum counter and u1 only a Table counter.
		// The hr Form counter next=4040000 equals the id of hr.EmployeeForm, so issuing that id
		// must be refused.
		dir = TestDravedor.folder(
				"layers/dev/got/Ids.xml", "<Ids><Id type=\"Enum\" next=\"1020001\"/><Id type=\"Table\" next=\"3020002\"/></Ids>",
				"layers/usr/got/Ids.xml", "<Ids type=\"multi-user\"><User id=\"u0\"><Id type=\"Enum\" next=\"1030001\"/></User>"
						+ "<User id=\"u1\"><Id type=\"Table\" next=\"3030005\"/></User></Ids>",
				"layers/dev/got/datadictionary/tables/CustTable.xml", "<Table id=\"3020001\" name=\"CustTable\" final=\"true\"/>",
				"layers/dev/got/forms/CustForm.xml", "<Form id=\"4020001\" name=\"CustForm\" public=\"false\"/>",
				"solutions/hr/got/Ids.xml", "<Ids><Id type=\"Table\" next=\"3040001\"/><Id type=\"Form\" next=\"4040000\"/></Ids>",
				"solutions/hr/got/datadictionary/tables/hr.Employee.xml", "<Table id=\"hr.3040000\" name=\"hr.Employee\"/>",
				"solutions/hr/got/forms/hr.EmployeeForm.xml", "<Form id=\"hr.4040000\" name=\"hr.EmployeeForm\"/>",
				"plugins/crmpay/got/Ids.xml", "<Ids><Id type=\"Table\" next=\"3050001\"/></Ids>",
				"extensions/crm/got/Ids.xml", "<Ids><Id type=\"Table\" next=\"3060001\"/></Ids>",
				"extensions/crm/got/menus/crm.Main.xml", "<Menu id=\"crm.6060000\" name=\"crm.Main\"/>");
		startOn("dev");
	}

	/**
	 * Stops a running server before rewriting dravedor.xml so that start reads the new
	 * currentLayer; the file declares six layers, three solutions (bin is Binary), the crmpay
	 * plugin of crm and one extension of crm.
	 */
	private void startOn(String currentLayer) throws IOException {
		if (DesignerServer.getState() == DesignerServer.State.STARTED) {
			DesignerServer.stop();
		}
		TestDravedor.write(dir, "dravedor.xml", "<Dravedor currentLayer=\"" + currentLayer + "\">"
				+ "<Layer name=\"sys\" deployment=\"Binary\"/><Layer name=\"dev\" deployment=\"Source\"/>"
				+ "<Layer name=\"usr\" deployment=\"Source\"/><Layer name=\"app\" deployment=\"Source\"/>"
				+ "<Layer name=\"plg\" deployment=\"Source\"/><Layer name=\"ext\" deployment=\"Source\"/>"
				+ "<Solution name=\"crm\" deployment=\"Source\"/><Solution name=\"hr\" deployment=\"Source\"/>"
				+ "<Solution name=\"bin\" deployment=\"Binary\"/>"
				+ "<SolutionPlugin name=\"crmpay\" solution=\"crm\" deployment=\"Source\"/>"
				+ "<SolutionExtension solution=\"crm\" deployment=\"Source\"/></Dravedor>");
		DesignerServer.start(dir);
	}

	@After
	public void stop() {
		// Checked first so that teardown does not call stop on a server that is not started.
		if (DesignerServer.getState() == DesignerServer.State.STARTED) {
			DesignerServer.stop();
		}
	}

	@Test
	public void switchesTheEditContextAndRefusesWhatCannotBeEdited() {
		// Each switch names layer, solution, plugin and user; each assert reads back the part that
		// the switch sets.
		LayerChainContext.switchLayerChainEditNode("dev", null, null, "u1");
		assertEquals("dev", LayerChainContext.getCurrentLayer());
		LayerChainContext.switchLayerChainEditNode("app", "hr", null, "u1");
		assertEquals("hr", LayerChainContext.getCurrentSolutionName());
		LayerChainContext.switchLayerChainEditNode("plg", "crm", "crmpay", "u1");
		assertEquals("crmpay", LayerChainContext.getCurrentSolutionPluginName());
		// Switching to ext after plg clears the plugin name, so the crmpay set by the earlier
		// switch does not carry over.
		LayerChainContext.switchLayerChainEditNode("ext", "crm", null, "u2");
		assertEquals("crm", LayerChainContext.getCurrentSolutionName());
		assertNull(LayerChainContext.getCurrentSolutionPluginName());

		// Refused here are an unknown layer, the Binary sys layer, the Binary solution bin, crm in
		// app, and a plugin under a solution it is not declared for; assertRefused accepts either
		// ERPException or NullPointerException.
		assertRefused("none", null, null);
		assertRefused("sys", null, null);
		assertRefused("app", "bin", null);
		assertRefused("app", "crm", null);
		assertRefused("plg", "hr", "crmpay");
		// A plg switch without a plugin is the one refusal checked by its message.
		try {
			LayerChainContext.switchLayerChainEditNode("plg", "crm", null, "u9");
			fail("switched to plg without a plugin");
		} catch (NullPointerException expected) {
			assertEquals("编辑方案插件不允许为空", expected.getMessage());
		}
		// The only SolutionExtension in dravedor.xml is for crm.
		assertRefused("ext", "hr", null);
		// After all the refusals the context is still the last accepted switch, ext with user u2,
		// so a refused switch leaves layer and user unchanged.
		assertEquals("ext", LayerChainContext.getCurrentLayer());
		assertEquals("u2", LayerChainContext.getCurrentUserId());
	}

	/**
	 * Passes u9, which no accepted switch uses, so the later check of u2 shows that refused
	 * switches did not set the user.
	 */
	private void assertRefused(String layer, String solution, String plugin) {
		try {
			LayerChainContext.switchLayerChainEditNode(layer, solution, plugin, "u9");
			fail("switched to " + layer);
		} catch (ERPException | NullPointerException expected) {
		}
	}

	@Test
	public void issuesAndSavesIdsInEachKindOfLayer() throws IOException {
		// dev's Table counter starts at 3020002: the first getId returns it, the second returns
		// 3020003, and Ids.xml then holds next=3020004, so each issue is written back to disk.
		GOTIdGenerator ids = ObjectContainer.getInstance(GOTIdGenerator.class);
		assertEquals("3020002", ids.getId("dev", null, null, EntityType.Table));
		assertEquals("3020003", ids.getId("dev", null, null, EntityType.Table));
		assertTrue(TestDravedor.read(new File(dir, "layers/dev/got/Ids.xml")).contains("next=\"3020004\""));
		// usr ids come from the current user's counter, so u1 must be current for the Table id
		// 3030005.
		LayerChainContext.switchLayerChainEditNode("usr", null, null, "u1");
		assertEquals("3030005", ids.getId("usr", null, null, EntityType.Table));
		// Ids issued in a solution, plugin or extension are prefixed with that solution's or
		// plugin's name and a dot.
		assertEquals("hr.3040001", ids.getId("app", "hr", null, EntityType.Table));
		assertEquals("crmpay.3050001", ids.getId("plg", null, "crmpay", EntityType.Table));
		assertEquals("crm.3060001", ids.getId("ext", "crm", null, EntityType.Table));
		assertEquals("crm.3060002", ids.getId("ext", "crm", null, EntityType.Table));
		// sys is Binary, so no id is issued there.
		try {
			ids.getId("sys", null, null, EntityType.Table);
			fail("issued an id in a Binary layer");
		} catch (ERPException expected) {
		}
		// The hr Form counter would issue hr.4040000, which hr.EmployeeForm already has; the error
		// message names that id.
		try {
			ids.getId("app", "hr", null, EntityType.Form);
			fail("issued the id of a loaded entity");
		} catch (ERPException expected) {
			assertTrue(expected.getMessage().contains("hr.4040000"));
		}
	}

	@Test
	public void givesLayerLevels() {
		// Levels follow the Layer order in dravedor.xml: dev 2, usr 3, app 4, plg 5, ext 6.
		LayerLevelManager levels = ObjectContainer.getInstance(LayerLevelManager.class);
		assertEquals(4, levels.getLayerLevel("app"));
		assertEquals(5, levels.getLayerLevel("plg"));
		assertEquals(6, levels.getLayerLevel("ext"));
		assertEquals(2, levels.getLayerLevel("dev"));
		assertEquals(3, levels.getLayerLevel("usr"));
	}

	@Test
	public void answersForEntitiesAndTheirRights() {
		GOTEntityManager manager = ObjectContainer.getInstance(GOTEntityManager.class);
		// Even 7320001, which no file in the folder holds, is given a type.
		assertEquals(EntityType.Table, manager.getEntityType("hr.3040000"));
		assertEquals(EntityType.Report, manager.getEntityType("7320001"));
		assertEquals("hr.3040000", manager.getEntityId(EntityType.Table, "hr.Employee"));
		for (EntityType type : EntityType.values()) {
			// For New, the manager builds an Entity whose class has the same simple name as the
			// EntityType, and this holds for every type.
			assertEquals(type.name(), manager.getEntity(EntityOperation.New, type, "x").getClass().getSimpleName());
		}
		assertTrue(manager.isSolutionEntityId("hr.3040000"));
		assertFalse(manager.isSolutionEntityId("3020001"));
		assertEquals("hr", manager.getEntityHostingSolution("hr.3040000"));
		// Splitting names and ids is checked both on the container's manager and on a freshly made
		// GOTEntityManagerImpl.
		for (GOTEntityManager each : new GOTEntityManager[] { manager, new GOTEntityManagerImpl() }) {
			assertEquals("Employee", each.getEntitySimpleName("hr.Employee"));
			assertEquals("3040000", each.getEntitySimpleId("hr.3040000"));
		}
		// Edit needs a loaded entity, and no file holds 3029999.
		try {
			manager.getEntity(EntityOperation.Edit, EntityType.Table, "3029999");
			fail("edited an entity that is not loaded");
		} catch (ERPException expected) {
		}

		GOTEntityAuthorizationManager rights = ObjectContainer.getInstance(GOTEntityAuthorizationManager.class);
		// CustTable is final=true and CustForm is public=false: final allows viewing but not
		// editing or deleting, while public=false hides the form yet leaves it editable.
		Entity finalTable = manager.getEntity(EntityOperation.Edit, EntityType.Table, "3020001");
		Entity hiddenForm = manager.getEntity(EntityOperation.Edit, EntityType.Form, "4020001");
		assertTrue(rights.canView(finalTable));
		assertFalse(rights.canEdit(finalTable));
		assertFalse(rights.canDelete(finalTable));
		assertFalse(rights.canView(hiddenForm));
		assertTrue(rights.canEdit(hiddenForm));
	}

	@Test
	public void locatesEntityFilesInTheCurrentLayer() throws IOException {
		// Each lookup must resolve into the current layer's folder, so the test restarts on app
		// and on ext to make the hr and crm entities current.
		assertLocated("3020001", EntityType.Table, "CustTable", "layers/dev/got/datadictionary/tables/CustTable");
		startOn("app");
		assertLocated("hr.3040000", EntityType.Table, "hr.Employee", "solutions/hr/got/datadictionary/tables/hr.Employee");
		startOn("ext");
		assertLocated("crm.6060000", EntityType.Menu, "crm.Main", "extensions/crm/got/menus/crm.Main");
	}

	private void assertLocated(String id, EntityType type, String name, String path) {
		GOTEntityLocator locator = ObjectContainer.getInstance(GOTEntityLocator.class);
		// Lookup by id and by type and name give the same XML file, and the Java file shares its
		// path stem.
		assertEquals(new File(dir, path + ".xml").getAbsoluteFile(), locator.getEntityXml(id).getAbsoluteFile());
		assertEquals(new File(dir, path + ".xml").getAbsoluteFile(), locator.getEntityXml(type, name).getAbsoluteFile());
		assertEquals(new File(dir, path + ".java").getAbsoluteFile(), locator.getEntityJava(id).getAbsoluteFile());
	}
}
