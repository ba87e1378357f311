package dravedor.designer.core;

/**
 * 某个层节点所处在层链中的位置管理
 *
 */
public interface LayerLevelManager {
    /**
     * 获取层在层链上的位置
     */
    int getLayerLevel(String layer);
}
