package tiny.lib.android.extensions;

import java.io.Closeable;
import java.util.Iterator;

/** An iterator over a resource that close releases. */
public interface CloseableIterator<T> extends Iterator<T>, Closeable {
	@Override
	void close();
}
