package tiny.lib.core.android.res;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import tiny.lib.misc.AppContext;

/**
 * Resource ids looked up by the name the code gives them ("R.type.name"), and the layout that a
 * class's layout annotation names (any spelling of tiny.lib.misc.annotations, .annotation or .a).
 */
public final class ResourceIds {
	public static final ResourceIds INSTANCE = new ResourceIds();
	private static final List<String> LAYOUT_PACKAGES = Arrays.asList("tiny.lib.misc.annotations", "tiny.lib.misc.annotation", "tiny.lib.misc.a");

	private ResourceIds() {
	}

	/** The id of "R.type.name" in the app's package; 0 when there is none. */
	public int getId(String name) {
		String[] parts = name.split("\\.");
		if (parts.length != 3 || !parts[0].equals("R")) {
			throw new IllegalArgumentException("Not a resource name: " + name);
		}
		return AppContext.context.getResources().getIdentifier(parts[2], parts[1], AppContext.context.getPackageName());
	}

	/** The layout id named by the layout annotation of the class or its nearest annotated superclass; 0 with none. */
	public static int layoutOf(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Annotation a : c.getDeclaredAnnotations()) {
				String pkg = a.annotationType().getPackage().getName();
				if (!LAYOUT_PACKAGES.contains(pkg) || a.annotationType().getSimpleName().equals("PreferenceResource")) {
					continue;
				}
				for (Method m : a.annotationType().getDeclaredMethods()) {
					try {
						Object value = m.invoke(a);
						if (value instanceof Integer && (Integer) value != 0) {
							return (Integer) value;
						}
						if (value instanceof String && !((String) value).isEmpty()) {
							return INSTANCE.getId((String) value);
						}
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return 0;
	}
}
