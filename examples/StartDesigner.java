import dravedor.designer.core.DesignerServer;

import java.io.File;
import java.util.Map;

/**
 * The host's part: starts the designer on the dravedor folder given as the argument, prints what
 * it loaded, then stops it.
 */
public class StartDesigner {
	public static void main(String[] args) {
		DesignerServer.start(new File(args[0]));
		System.out.println(DesignerServer.getState());
		System.out.println("isError: " + DesignerServer.isError());
		for (Map.Entry<String, Object> error : DesignerServer.getErrors().entrySet()) {
			System.out.println(error.getKey() + " = " + error.getValue());
		}
		DesignerServer.stop();
		System.out.println(DesignerServer.getState());
	}
}
