package tiny.lib.misc.utils;

public final class EnumUtils {
	private EnumUtils() {
	}

	/** The constant with the given ordinal, or null when there is none. */
	public static <T> T fromOrdinal(Class<T> type, int ordinal) {
		T[] values = type.getEnumConstants();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
	}
}
