/*
 * Holds the designer's single, process-wide editing context: the layer being edited, its solution,
 * its solution plugin and the user. switchLayerChainEditNode checks the requested layer against
 * the layer chain and against the deployment of the solution, plugin or extension. Only when every
 * check passes does it write all four values together, and the getters then return them. The
 * fields are plain statics without synchronization, so every thread sees the same context, and
 * every value is null until the first successful switch.
 */
package dravedor.designer.core;

import dravedor.erp.framework.core.LayerDefinationManager;
import dravedor.erp.framework.core.LayerDeploymentMode;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinition;
import dravedor.erp.framework.core.extension.SolutionExtensionDefinitionManager;
import dravedor.erp.framework.core.extension.SolutionExtensionDeploymentMode;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginDeploymentMode;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDeploymentMode;
import dravedor.erp.framework.exception.ERPException;

import java.util.Objects;

// 层链编辑上下文
public class LayerChainContext {
    /**
     * Written only by switchLayerChainEditNode; values that do not apply to the chosen layer are
     * set back to null so nothing from an earlier context remains.
     */
    private static String currentLayer;
    private static String currentSolutionName;
    private static String currentSolutionPluginName;
    private static String currentUserId;

    public static String getCurrentLayer() {
        return currentLayer;
    }

    public static String getCurrentSolutionName() {
        return currentSolutionName;
    }

    public static String getCurrentSolutionPluginName() {
        return currentSolutionPluginName;
    }

    /**
     * 获取当前用户编号
     */
    public static String getCurrentUserId() {
        // GOTLayeredIdGeneratorImpl reads this value to pick the user's counters in a multi-user
        // Ids.xml.
        return currentUserId;
    }

    // 切换编辑上下文环境
    public static void switchLayerChainEditNode(String layerName, String solutionName, String solutionPluginName,
            String userId) {
        // Both null checks throw NullPointerException with the given message before any state
        // changes. userId is required on every layer, not only on multi-user ones.
        Objects.requireNonNull(layerName, "编辑层不允许为空");
        Objects.requireNonNull(userId, "用户编号不允许为空");
        LayerDefinationManager definationManager = ObjectContainer
                .getInstance(LayerDefinationManager.class);
        // Even app, plg and ext must be defined layers of the chain before their own checks run.
        if (!definationManager.layerExists(layerName)) {
            throw new ERPException(String.format("层链中不存在%s层", layerName));
        }
        // 直接切换到方案层
        if ("app".equals(layerName)) {
            Objects.requireNonNull(solutionName, "编辑方案不允许为空");

            SolutionDefinitionManager solutionDefinitionManager = ObjectContainer
                    .getInstance(SolutionDefinitionManager.class);
            if (!solutionDefinitionManager.solutionExists(solutionName)) {
                throw new ERPException(String.format("当前环境层链中不存在%s方案", solutionName));
            }
            if (solutionDefinitionManager.getSolution(solutionName).getDeploymentMode() != SolutionDeploymentMode.Source) {
                throw new ERPException(String.format("%s方案不是源码形式部署，不允许编辑", solutionName));
            }
            // The extension check runs only when the chain defines an ext layer. If it does and
            // the solution has an extension, the solution is refused here, while the ext branch
            // below accepts that same name.
            if (definationManager.layerExists("ext")) {
                // 就要判断此solutionName是否存在扩展，如果存在，就不应能够编辑了
                if (ObjectContainer
                        .getInstance(SolutionExtensionDefinitionManager.class).solutionExtensionExists(solutionName)) {
                    throw new ERPException(String.format("%s方案存在扩展，不允许编辑", solutionName));
                }
            }

            currentLayer = layerName;
            currentSolutionName = solutionName;
            currentSolutionPluginName = null;
            currentUserId = userId;

            // 切换到方案插件
        } else if ("plg".equals(layerName)) {
            // The plugin name is required; it must then belong to the solution named below.
            Objects.requireNonNull(solutionPluginName, "编辑方案插件不允许为空");

            SolutionPluginDefinitionManager solutionPluginDefinitionManager = ObjectContainer
                    .getInstance(SolutionPluginDefinitionManager.class);
            if (!solutionPluginDefinitionManager.solutionPluginExists(solutionPluginName)) {
                throw new ERPException(String.format("当前环境层链中不存在%s方案插件", solutionPluginName));
            }
            SolutionPluginDefinition solutionPluginDefinition = solutionPluginDefinitionManager
                    .getSolutionPlugin(solutionPluginName);
            if (solutionPluginDefinition.getDeploymentMode() != SolutionPluginDeploymentMode.Source) {
                throw new ERPException(String.format("%s方案插件不是源码形式部署，不允许编辑", solutionPluginName));
            }

            // A null solutionName also fails this test, since equals(null) is false, so the plg
            // layer needs both names.
            if (!solutionPluginDefinition.getSolutionName().equals(solutionName)) {
                throw new ERPException(String.format("插件名称【%s】与方案名称【%s】不匹配", solutionPluginName, solutionName));
            }

            currentLayer = layerName;
            currentSolutionName = solutionName;
            currentSolutionPluginName = solutionPluginName;
            currentUserId = userId;

            // 切换到方案扩展
        } else if ("ext".equals(layerName)) {
            Objects.requireNonNull(solutionName, "方案名称不允许为空");

            SolutionExtensionDefinitionManager solutionExtensionDefinitionManager = ObjectContainer
                    .getInstance(SolutionExtensionDefinitionManager.class);

            // Unlike the app branch, no solution existence or deployment check is made here; only
            // the extension registered under solutionName is tested.
            if (!solutionExtensionDefinitionManager.solutionExtensionExists(solutionName)) {
                throw new ERPException(String.format("当前环境层链中不存在%s方案扩展", solutionName));
            }
            SolutionExtensionDefinition solutionExtensionDefinition = solutionExtensionDefinitionManager
                    .getSolutionExtension(solutionName);

            if (solutionExtensionDefinition.getDeploymentMode() != SolutionExtensionDeploymentMode.Source) {
                throw new ERPException(String.format("%s方案不是源码形式部署，不允许编辑", solutionName));
            }

            currentLayer = layerName;
            currentSolutionName = solutionName;
            currentSolutionPluginName = null;
            currentUserId = userId;
        } else {
            // 判断层的编辑要求
            if (definationManager.getLayer(layerName).getDeploymentMode() != LayerDeploymentMode.Source) {
                throw new ERPException(String.format("层链中中%s层不是源码形式部署，不允许设置为编辑层", layerName));
            }

            currentLayer = layerName;
            currentSolutionName = null;
            currentSolutionPluginName = null;
            currentUserId = userId;
        }
    }
}
