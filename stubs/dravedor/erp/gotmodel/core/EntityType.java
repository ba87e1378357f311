package dravedor.erp.gotmodel.core;

/**
 * Stand-in for the GOT model's entity types.
 */
public enum EntityType {
	Enum,
	DataType,
	Table,
	Form,
	MenuItem,
	Menu,
	Report,
	Class
}
