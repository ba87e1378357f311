/*
 * Returns a layer's position in the layer chain. app, plg and ext have the fixed levels 4, 5 and
 * 6; any other layer's level is read from the Enum counter in its got/Ids.xml.
 */
package dravedor.designer.core;

import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;

public class LayerLevelManagerImpl implements LayerLevelManager {

	public int getLayerLevel(String layer) {
		if("app".equals(layer)) return 4;
		if("plg".equals(layer)) return 5;
		if("ext".equals(layer)) return 6;
		
        // 其他层的位置取自该层Ids.xml中枚举编号的第三位
        String idsPath = new File(
                ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(layer).getLayerModelDir(),
                "got/Ids.xml").getAbsolutePath();
        Document doc = FileIOXML.loadDocument(idsPath);
        Element enumIdElement = null;
        if (doc.getRootElement().attribute("type") == null) { // 说明是单用户编辑
            enumIdElement = (Element) doc.getRootElement().selectSingleNode("Id[@type='Enum']");
        } else {
            String type = doc.getRootElement().attribute("type").getValue();
            if ("multi-user".equals(type)) { // 说明是多用户编辑
                // In a multi-user file the first User element decides, so at least one User with
                // an Enum Id entry must exist.
                enumIdElement = (Element) doc.getRootElement().elements("User").get(0).selectSingleNode("Id[@type='Enum']");
            } else {
                throw new ERPException(ERPExceptionType.WARN, "Ids.xml文件的格式不正确");
            }
        }
        String currentEnumId = enumIdElement.attribute("next").getValue();
        // The level is the third character of the next Enum id, so "103001" gives 3. That
        // character must be a digit, which limits these levels to 0 through 9.
        return Integer.valueOf(currentEnumId.substring(2, 3));
	}

}
