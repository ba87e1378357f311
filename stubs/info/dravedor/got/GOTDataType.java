package info.dravedor.got;

/**
 * Stand-in for the GOT runtime's field data types.
 */
public enum GOTDataType {
	String,
	Int,
	Decimal,
	Date,
	Time,
	DateTime,
	Component
}
