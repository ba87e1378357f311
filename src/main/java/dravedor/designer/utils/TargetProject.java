package dravedor.designer.utils;

/**
 * The dravedor folder that DesignerServer.start set as g3.dir, read once when this class loads.
 */
public class TargetProject {
	public static String SERVER_PATH = System.getProperty("g3.dir");
}
