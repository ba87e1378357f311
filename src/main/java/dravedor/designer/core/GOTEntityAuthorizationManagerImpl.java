/*
 * Grants viewing only to public entities and editing only to non-final ones; deletion follows
 * exactly the same rule as editing.
 */
package dravedor.designer.core;

import dravedor.designer.got.Entity;

class GOTEntityAuthorizationManagerImpl implements GOTEntityAuthorizationManager{
	@Override
	public boolean canView(Entity entity) {
		return entity.isPublic();
	}

	@Override
	public boolean canEdit(Entity entity) {
		return !entity.isFinal();
	}

	@Override
	public boolean canDelete(Entity entity) {
		return canEdit(entity);
	}
}
