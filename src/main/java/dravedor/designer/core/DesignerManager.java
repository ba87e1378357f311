/*
 * Registers the designer's own services in the ObjectContainer under their interface types: the
 * GOT manager and service, the entity manager, locator, authorization and layer services, and the
 * layered and per-solution id generators. registerObjects must run before these are looked up,
 * since classes such as GOTService fetch them from the container at call time.
 */
package dravedor.designer.core;

import dravedor.designer.core.extension.SolutionExtensionGOTIdGenerator;
import dravedor.designer.core.extension.SolutionExtensionGOTIdGeneratorImpl;
import dravedor.designer.core.plugin.SolutionPluginGOTIdGenerator;
import dravedor.designer.core.plugin.SolutionPluginGOTIdGeneratorImpl;
import dravedor.designer.core.solution.SolutionGOTIdGenerator;
import dravedor.designer.core.solution.SolutionGOTIdGeneratorImpl;
import dravedor.designer.got.GOTManager;
import dravedor.designer.services.GOTService;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;

/**
 * 注册设计器自身的对象
 *
 */
public class DesignerManager {
	public static void registerObjects() {
		ObjectContainer.register(GOTManager.class, new GOTManager());
		ObjectContainer.register(GOTService.class, new GOTService());
		// One entity manager serves plain and solution ids, under both types.
		GOTEntityManagerForSolutionsImpl entityManager = new GOTEntityManagerForSolutionsImpl();
		ObjectContainer.register(GOTEntityManager.class, entityManager);
		ObjectContainer.register(LayeredGOTEntityManager.class, entityManager);
		ObjectContainer.register(GOTEntityLocator.class, new GOTEntityLocatorImpl());
		ObjectContainer.register(GOTEntityAuthorizationManager.class, new GOTEntityAuthorizationManagerImpl());
		ObjectContainer.register(LayerAuthorizationManager.class, new LayerAuthorizationManagerImpl());
		ObjectContainer.register(GOTIdGenerator.class, new GOTLayeredIdGeneratorImpl());
		ObjectContainer.register(LayerLevelManager.class, new LayerLevelManagerImpl());
		// The three solution-scoped generators find their GOT dirs through locators that Resolver
		// registers, so Resolver.load has to have run before they issue ids.
		ObjectContainer.register(SolutionGOTIdGenerator.class, new SolutionGOTIdGeneratorImpl());
		ObjectContainer.register(SolutionPluginGOTIdGenerator.class, new SolutionPluginGOTIdGeneratorImpl());
		ObjectContainer.register(SolutionExtensionGOTIdGenerator.class, new SolutionExtensionGOTIdGeneratorImpl());
	}
}
