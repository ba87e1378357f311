package dravedor.erp.gotmodel.core;

/**
 * Stand-in for the GOT model's entity manager across the layers: the type behind an entity id.
 */
public interface LayeredGOTEntityManager {
	EntityType getEntityType(String entityId);
}
