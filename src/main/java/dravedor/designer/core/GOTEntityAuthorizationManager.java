/*
 * Decides, entity by entity, whether it may be viewed, edited or deleted.
 */
package dravedor.designer.core;

import dravedor.designer.got.Entity;

public interface GOTEntityAuthorizationManager {
	boolean canView(Entity entity);
	boolean canEdit(Entity entity);
	boolean canDelete(Entity entity);
}
