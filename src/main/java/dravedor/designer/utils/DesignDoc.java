/*
 * Stores and reads per-entity design notes as small XML files under the server's designer/docs
 * directory. Each file holds a root with design and remark children, and its name is built from an
 * entity id and an optional inner id.
 */
package dravedor.designer.utils;

import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

@SuppressWarnings("all")
public class DesignDoc {
	private static String path=TargetProject.SERVER_PATH+"/designer/docs/";
	/**
	 * Builds entityId.xml, or entityId_innerId.xml, and rejects any name whose canonical path
	 * escapes the docs directory, such as "../x.xml". It returns the plain path+name string, not
	 * the canonical one.
	 */
	private static String filePath(String entityId,String innerId){
		String name;
		if(innerId==null)
			name=entityId+".xml";
		else
			name=entityId+"_"+innerId+".xml";
		File base = new File(path);
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			if(!targetPath.startsWith(basePath + File.separator))
				throw new IllegalArgumentException("文档路径无效: "+name);
		} catch (IOException e) {
			throw new IllegalArgumentException("文档路径无效: "+name, e);
		}
		return path+name;
	}
	
	/**
	 * @描述 获取文档设计信息，以xml格式返回 格式如下
	 * <p> <root>
	 * <p> <design></design>
	 * <p> <remark></remark>
	 * <p> </root>
	 * @param entityId
	 * @param innerId
	 * @return
	 */
	public static String getDoc(String entityId,String innerId){
		// The literal string "null" from callers is treated the same as a real null.
		if("null".equals(innerId))
			innerId=null;
		if("null".equals(entityId))
			entityId=null;
		// Returns null when the file is absent or cannot be loaded, and otherwise the whole root
		// element as XML text.
		if(new File(filePath(entityId, innerId)).exists()){
			Document doc = FileIOXML.loadDocument(filePath(entityId, innerId));
			if(doc==null)
				return null;
			return doc.getRootElement().asXML();
		}
		return null;
	}
	
 	/**
 	 * @描述 保存文档设计信息
 	 * @param entityId 实体Id
 	 * @param innerId 
 	 * @param txtDesign 设计文本
 	 * @param txtRemark 注释文本
 	 */
 	public static void setDoc(String entityId,String innerId,String txtDesign,String txtRemark){
 		if("null".equals(innerId))
 			innerId=null;
 		if("null".equals(entityId))
 			entityId=null;
 		Document doc = DocumentHelper.createDocument();
 		Element root = doc.addElement("root");
 		Element design = root.addElement("design");
 		Element remark = root.addElement("remark");
 		design.setText(txtDesign);
 		remark.setText(txtRemark);
 		// Creates the docs directory first so that the save has a folder to write into.
 		File file = new File(path);
 		if(!file.exists())
 			file.mkdirs();
		FileIOXML.saveDocument(filePath(entityId, innerId), doc);
	}
}
