/*
 * Hands out the next entity id for the layer being edited. The "app", "plg" and "ext" layers are
 * checked for existence and source deployment, and the work then goes to their own id generators.
 * Every other layer needs edit permission and takes its id from the layer's got/Ids.xml. There the
 * counter element is found by entity type, either directly under the root or under the current
 * user's User element; its next value is returned and the file is rewritten with next plus one.
 * The multi-user path reads the user from LayerChainContext, so that context must be switched
 * before ids are requested.
 */
package dravedor.designer.core;

import dravedor.designer.core.extension.SolutionExtensionGOTIdGenerator;
import dravedor.designer.core.plugin.SolutionPluginGOTIdGenerator;
import dravedor.designer.core.solution.SolutionGOTIdGenerator;
import dravedor.designer.got.GOTManager;
import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinition;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionDeploymentMode;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDeploymentMode;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDeploymentMode;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.io.FileIOXML;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 分层节点编号生成器的实现
 *
 */
class GOTLayeredIdGeneratorImpl implements GOTIdGenerator {
    /**
     * The method is synchronized, so calls on one generator instance never interleave their read,
     * increment and save of Ids.xml. It gives no such ordering for other instances or other
     * processes that write the same file.
     */
    @Override
    public synchronized String getId(String layerName, String solutionName, String solutionPluginName,
            EntityType type) {
        // 按编辑层的类型分别生成编号：方案、方案插件、方案扩展或开发层

        if ("app".equals(layerName)) {
            if (StringUtils.isBlank(solutionName)) {
                throw new ERPException(ERPExceptionType.ERROR, "未设置编辑方案");
            }

            SolutionDefinitionManager manager = ObjectContainer
                    .getInstance(SolutionDefinitionManager.class);
            if (!manager.solutionExists(solutionName)) {
                throw new ERPException(ERPExceptionType.ERROR, String.format("系统中不存在%s方案", solutionName));
            }
            SolutionDefinition solutionDefinition = manager.getSolution(solutionName);
            if (solutionDefinition.getDeploymentMode() != SolutionDeploymentMode.Source) {
                throw new ERPException(ERPExceptionType.ERROR,
                        String.format("%s方案非源码形式部署", solutionDefinition.getSolutionName()));
            }
            SolutionGOTIdGenerator idGenerator = ObjectContainer.getInstance(SolutionGOTIdGenerator.class);
            // The name passed on comes from the loaded definition, not from the caller's argument.
            return idGenerator.getId(solutionDefinition.getSolutionName(), type);
        } else if ("plg".equals(layerName)) {
            // The plg layer is keyed only by solutionPluginName; solutionName is not read in this
            // branch.
            if (StringUtils.isBlank(solutionPluginName)) {
                throw new ERPException(ERPExceptionType.ERROR, "未设置编辑方案插件");
            }
            SolutionPluginDefinitionManager manager = ObjectContainer
                    .getInstance(SolutionPluginDefinitionManager.class);
            if (!manager.solutionPluginExists(solutionPluginName)) {
                throw new ERPException(ERPExceptionType.ERROR, String.format("系统中不存在%s方案插件", solutionPluginName));
            }
            SolutionPluginDefinition solutionPlugin = manager.getSolutionPlugin(solutionPluginName);
            if (solutionPlugin.getDeploymentMode() != SolutionPluginDeploymentMode.Source) {
                throw new ERPException(ERPExceptionType.ERROR,
                        String.format("%s方案插件非源码形式部署", solutionPlugin.getName()));
            }
            SolutionPluginGOTIdGenerator idGenerator = ObjectContainer.getInstance(SolutionPluginGOTIdGenerator.class);
            return idGenerator.getId(solutionPlugin.getName(), type);
        } else if ("ext".equals(layerName)) {
            if (StringUtils.isBlank(solutionName)) {
                throw new ERPException(ERPExceptionType.ERROR, "未设置编辑方案");
            }

            SolutionExtensionDefinitionManager manager = ObjectContainer
                    .getInstance(SolutionExtensionDefinitionManager.class);
            if (!manager.solutionExtensionExists(solutionName)) {
                throw new ERPException(ERPExceptionType.ERROR, String.format("系统中不存在%s方案扩展", solutionName));
            }

            SolutionExtensionDefinition solutionExtension = manager.getSolutionExtension(solutionName);
            if (solutionExtension.getDeploymentMode() != SolutionExtensionDeploymentMode.Source) {
                throw new ERPException(ERPExceptionType.ERROR,
                        String.format("%s方案扩展非源码形式部署", solutionExtension.getSolutionDefinition().getSolutionName()));
            }

            SolutionExtensionGOTIdGenerator idGenerator = ObjectContainer
                    .getInstance(SolutionExtensionGOTIdGenerator.class);
            // In this layer solutionName names the extension; ids are generated under the name of
            // the solution that the extension's definition refers to.
            return idGenerator.getId(solutionExtension.getSolutionDefinition().getSolutionName(), type);
        } else {
            // 判断是否有此开发层的权限
            LayerAuthorizationManager manager = ObjectContainer
                    .getInstance(LayerAuthorizationManager.class);
            // Permission failures are raised as WARN, while a missing or non-source solution,
            // plugin or extension in the branches above raises ERROR.
            if (!manager.canEdit(layerName)) {
                throw new ERPException(ERPExceptionType.WARN,
                        String.format("当前运行层为：%s，您并没有当前层的编辑权限！", layerName));
            }
            // 如果是开发层则编辑此开发层的Ids.xml进行解析和操作
            String pathIds = new File(
                    ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(layerName).getLayerModelDir(),
                    "got/Ids.xml").getAbsolutePath();
            Document doc = FileIOXML.loadDocument(pathIds);
            String xpath = null;
            if (doc.getRootElement().attribute("type") == null) { // 说明是单用户编辑
                // Selects the root's Id child whose type attribute equals the entity type as
                // formatted by %s.
                xpath = String.format("Id[@type='%s']", type);
            } else {
                String idsType = doc.getRootElement().attribute("type").getValue();
                if ("multi-user".equals(idsType)) { // 说明是多用户编辑
                    String userId = LayerChainContext.getCurrentUserId();
                    if (StringUtils.isBlank(userId)) {
                        throw new ERPException(ERPExceptionType.WARN,
                                String.format("获取%s层%s实体节点编号错误，未设置用户", layerName, type));
                    }
                    // Each user keeps separate counters nested as User[@id]/Id[@type], so two
                    // users of one layer draw from different sequences. The user id is whatever
                    // the last switchLayerChainEditNode call stored.
                    xpath = String.format("User[@id='%s']/Id[@type='%s']", userId, type);
                } else {
                    // Any type attribute other than multi-user is rejected rather than read as
                    // single-user.
                    throw new ERPException("Ids.xml文件的格式不正确");
                }
            }

            Element idElement = (Element) doc.getRootElement().selectSingleNode(xpath);
            if (idElement != null) {
                // If GOTManager already has an entity with this next value, the request stops
                // before the counter is advanced and the file is left as it was.
                String sId = idElement.attribute("next").getValue();
                // 在获取这个id的时候，判断是否在gotmanager中已存在，如果存在则不再使用
                if (ObjectContainer.getInstance(GOTManager.class).getEntity(sId) != null) {
                    throw new ERPException("与之前的entityId存在重复" + sId + "...");
                }
                // For next="30001" the method returns "30001" and writes "30002" back; a value
                // that is not a decimal number throws NumberFormatException from Long.valueOf.
                Long nextId = Long.valueOf(sId);
                nextId++;
                idElement.attribute("next").setValue(nextId.toString());

                // The id is returned only after the file is saved. If saveDocument reports
                // failure, or no matching Id element was found, the call ends in the exception
                // below.
                if (FileIOXML.saveDocument(pathIds, doc)) {
                    return sId;
                }
            }
            throw new ERPException(ERPExceptionType.ERROR, String.format("获取%s类型节点Id错误", type.name()));
        }

    }
}
