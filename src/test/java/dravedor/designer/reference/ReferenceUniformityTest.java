/*
 * Builds a dev-only GOT folder and starts DesignerServer on it: two DataTypes, a Cust table, a
 * CustForm whose data source binds Cust, and extra XML per test. findings runs
 * GotReferenceUniformityHelp's check and flattens every result into one line per node finding.
 * Tests can then assert on substrings and on the line count. The start also records reference
 * errors that getErrors exposes.
 */
package dravedor.designer.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dravedor.designer.TestDravedor;
import dravedor.designer.core.DesignerServer;
import dravedor.designer.reference.result.NodeReferenceResult;
import dravedor.designer.reference.result.ReferenceUniformityResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The reference scan over a GOT folder made here, at start and on demand.
 */
public class ReferenceUniformityTest {
	private static final String GOT = "layers/dev/got/";

	@After
	public void stop() {
		if (DesignerServer.getState() == DesignerServer.State.STARTED) {
			DesignerServer.stop();
		}
	}

	/**
	 * refs is written into the Property tag as it stands, so callers pass refentityid, refinnerid
	 * or innerid attributes, or an empty string for a plain property.
	 */
	private static String property(String refs, String name, String value) {
		return "<Property " + refs + "><Name>" + name + "</Name><Value>" + value + "</Value></Property>";
	}

	/**
	 * attributes is spliced in raw after name, and the properties go inside a Properties child.
	 */
	private static String node(String type, String id, String name, String attributes, String... properties) {
		return "<" + type + " id='" + id + "' name='" + name + "' " + attributes + "><Properties>"
				+ String.join("", properties) + "</Properties></" + type + ">";
	}

	private static String dataType(String id, String name, String type, String properties) {
		return "<DataType id='" + id + "' name='" + name + "' type='" + type + "'><Properties>" + properties + "</Properties></DataType>";
	}

	/**
	 * The Extends property points at refentityid and carries value as the name expected of that
	 * entity; field 4 gives Name's id with the value Other and is reported as
	 * PropertyValueMismatching.
	 */
	private static String tableField(String id, String name, String type, String refentityid, String value) {
		return node("TableField", id, name, "type='" + type + "'", property("refentityid='" + refentityid + "'", "Extends", value));
	}

	/**
	 * Form fields always reference table 3020001 and point refinnerid at one of its TableField
	 * ids; name is both the node name and the Field value.
	 */
	private static String formField(String id, String name, String type, String refinnerid) {
		return node("FormDataSourceField", id, name, "type='" + type + "'",
				property("refentityid='3020001' refinnerid='" + refinnerid + "'", "Field", name));
	}

	/**
	 * A table with a String field and a Component field, and a form whose data source shows both
	 * with the Component's items, plus the given extra table fields, form fields and entities.
	 */
	private static void start(String tableFields, String tableProperties, String formFields, String... entities) throws IOException {
		// Table field 2, Addr, is a Component of Address, so the form needs one field per Address
		// item: Addr.City is given here, and Addr.Street must come from formFields or it is
		// reported as LackNode.
		List<String> files = new ArrayList<String>(Arrays.asList( "dravedor.xml", "<Dravedor currentLayer='dev'><Layer name='dev' deployment='Source'/></Dravedor>",
				GOT + "datatypes/Name.xml", dataType("2020001", "Name", "String", property("", "StringSize", "20")),
				GOT + "datatypes/Address.xml", dataType("2020005", "Address", "Component", "").replace("</DataType>",
						"<DataTypeArray><DataTypeArrayItem id='1' name='City'/><DataTypeArrayItem id='2' name='Street'/></DataTypeArray></DataType>"),
				GOT + "tables/Cust.xml", "<Table id='3020001' name='Cust'><Properties>" + tableProperties + "</Properties><TableFields>"
						+ tableField("1", "Name", "String", "2020001", "Name") + tableField("2", "Addr", "Component", "2020005", "Address")
						+ tableFields + "</TableFields><TableIndexs><TableIndex id='8' name='NameIdx'/></TableIndexs></Table>",
				GOT + "forms/CustForm.xml", "<Form id='4020001' name='CustForm'><FormDataSources>"
						+ node("FormDataSource", "1", "Cust", "", property("refentityid='3020001'", "Table", "Cust"))
								.replace("</FormDataSource>", "<FormDataSourceFields>" + formField("2", "Addr", "Component", "2")
										+ formField("3", "Addr.City", "String", "2") + formFields + "</FormDataSourceFields></FormDataSource>")
						+ "</FormDataSources></Form>"));
		// Each extra entity gets its own file named by its position (0.xml, 1.xml and so on), all
		// in datatypes.
		for (int i = 0; i < entities.length; i++) {
			files.add(GOT + "datatypes/" + i + ".xml");
			files.add(entities[i]);
		}
		DesignerServer.start(TestDravedor.folder(files.toArray(new String[0])));
	}

	/**
	 * Each line holds the entity id, result type, inner id and node name, separated by spaces; a
	 * finding without an inner id prints null.
	 */
	private static String findings() {
		StringBuilder text = new StringBuilder();
		for (ReferenceUniformityResult result : GotReferenceUniformityHelp.getInstance().referenceUniformityCheck()) {
			for (NodeReferenceResult finding : result.getNodeResults()) {
				text.append(result.getEntityId()).append(' ').append(finding.getResultType()).append(' ')
						.append(finding.getInnerId()).append(' ').append(finding.getNodeName()).append('\n');
			}
		}
		return text.toString();
	}

	@Test
	public void reportsNothingForAConsistentModel() throws IOException {
		// DefaultOrderBy with innerid 8 names the index NameIdx, Addr.Street completes the
		// Component, and ShortName keeps the StringSize 20 of the Name it extends, so nothing is
		// found.
		start("", property("innerid='8'", "DefaultOrderBy", "NameIdx"), formField("4", "Addr.Street", "String", "2"),
				dataType("2020002", "ShortName", "String", property("refentityid='2020001'", "Extends", "Name") + property("", "StringSize", "20")));
		assertEquals("", findings());
		assertTrue(DesignerServer.getErrors().isEmpty());
	}

	@Test
	public void reportsEachKindOfBrokenReference() throws IOException {
		// Table fields 3 to 6 give a missing entity, a wrong Extends value, an Extends pointing at
		// a Form, and a plain field with no references. DefaultOrderBy points innerid 1 at a field
		// rather than an index, and ClusterIndex points at 99, which does not exist.
		start(tableField("3", "Ghost", "String", "2029999", "Ghost") + tableField("4", "Wrong", "String", "2020001", "Other")
						+ tableField("5", "Odd", "String", "4020001", "CustForm") + node("TableField", "6", "Plain", "type='String'"),
				property("innerid='1'", "DefaultOrderBy", "Name") + property("innerid='99'", "ClusterIndex", "X"),
				formField("4", "Addr.Zip", "String", "2") + formField("5", "Name", "String", "7") + formField("6", "Other", "String", "6"),
				dataType("2020002", "ShortName", "String", property("refentityid='2020001'", "Extends", "Name") + property("", "StringSize", "10")),
				dataType("2020003", "Amount", "Decimal", property("", "NumOfDecimals", "2")),
				dataType("2020004", "Price", "Decimal", property("refentityid='2020003'", "Extends", "Amount") + property("", "NumOfDecimals", "4")));
		String findings = findings();
		// Without Addr.Street the form lacks that item, and Addr.Zip, which matches no Address
		// item, is reported as a spare node with inner id 4.
		for (String expected : new String[] { "3020001 ReferenceInnerNodeTypeMismatching 3020001", "3020001 ReferenceInnerNodeNonExistent",
				"3020001 ReferenceEntityNonExistent 3 ", "3020001 PropertyValueMismatching 4 ", "3020001 ReferenceEntityTypeMismatching 5 ",
				"4020001 ReferenceEntityInnerNodeNonExistent 5 ", "4020001 PropertyValueMismatching 6 ", "4020001 LackNode null Addr.Street", "4020001 SpilthNode 4 Addr",
				"2020002 StringSizeMismatching", "2020004 NumOfDecimalsMismatching" }) {
			assertTrue(expected + " in\n" + findings, findings.contains(expected));
		}
		// Exactly 11 lines, so the plain field and the consistent nodes add none.
		assertEquals(11, findings.split("\n").length);
		// Four entries reach the server's error map, and the one under 3020001 carries the
		// type-mismatch message.
		assertEquals(4, DesignerServer.getErrors().size());
		assertTrue(DesignerServer.getErrors().get("3020001").toString().contains("关联内部节点类型不匹配"));
	}
}
