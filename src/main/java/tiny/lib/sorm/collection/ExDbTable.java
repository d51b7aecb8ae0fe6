/*
 * Presents the rows of one PersistentDbObject type as a functional collection backed by SQL
 * queries. Entities are resolved by id through a per-class cache in CursorRegistry, and a query
 * runs only on a cache miss. The constructors register the table with CursorRegistry and
 * PersistentDbObject so that onInsert, onUpdate and onDelete keep the cache current and notify the
 * content observers of open views. Views from createView select only _id, turn each row into an
 * entity through get, and route observer registration into mViewsObservable. The cursor-based
 * functional operations walk an _id cursor from getFastIterator and close it in a finally block.
 */
package tiny.lib.sorm.collection;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Build;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import tiny.lib.log.Logger;
import tiny.lib.misc.app.ItemCollection;
import tiny.lib.misc.util.StringUtils;
import tiny.lib.misc.collect.AbstractFunctionalCollection;
import tiny.lib.misc.collect.FunctionalAbstractList;
import tiny.lib.misc.collect.FunctionalArrayList;
import tiny.lib.misc.collect.FunctionalList;
import tiny.lib.misc.collect.Functions;
import tiny.lib.misc.collect.Functions.Predicate;
import tiny.lib.misc.collect.Functions.Transformer;
import tiny.lib.sorm.ModelQueries;
import tiny.lib.sorm.ModelQueries.QueryBuilder;
import tiny.lib.sorm.PersistentDbObject;

/**
 * Acts both as a collection of E and as a change listener for the class it wraps, so views created
 * here refresh when any code inserts, updates or deletes an E.
 */
public class ExDbTable<E extends PersistentDbObject> extends AbstractFunctionalCollection<E> implements DbObserver, Observer<E> {
	private static final boolean DEBUG = false;
	
	/**
	 * The single placeholder is bound to the id converted to a decimal string, for example id 42
	 * binds "42".
	 */
	private static final String ID_SELECTOR = "_id = ?";
	
	/**
	 * Returned when no cursor could be opened, so callers can run their usual hasNext and close
	 * pattern without a null check; it wraps a null cursor, and its close does nothing.
	 */
	private final EmptyIterator<E> emptyIterator = new EmptyIterator<>(null);
	
	private static final String TAG = "ExDbTable";
	private final Class<E> mClass;
	/**
	 * True only when the second constructor received a non-empty selection; createHelper and
	 * queryById choose their query strategy from it.
	 */
	private final boolean mUserSelectionsUsed;
	/**
	 * Selects only _id under the user selection; size uses it to run a count query.
	 */
	private QueryBuilder<E> mCountHelper;
	/**
	 * Template for views, position lookups, clear and the fast iterator; it selects only _id, so
	 * readers take the id from column 0.
	 */
	private QueryBuilder<E> mDbHelper;
	/**
	 * Selects all columns under the user selection, and is exposed only through map().
	 */
	private QueryBuilder<E> mTableHelper;
	private String mUserSelection;
	private String[] mUserSelectionArgs;
	
	/**
	 * Holds the ContentObservers that views register through ObservableCursor; invalidate and the
	 * change callbacks notify them.
	 */
	private final ObserverSet<ContentObserver> mViewsObservable;
	
	/**
	 * Always reports selfChange as false; from Jelly Bean on it uses the overload that takes a Uri
	 * and passes null.
	 */
	private static Observable.ObserverVisitor<ContentObserver> UPDATE_NOTIFIER = new Observable.ObserverVisitor<ContentObserver>() {
		@Override
		public void visit(ContentObserver observer) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				observer.dispatchChange(false, null);
			} else {
				observer.dispatchChange(false);
			}
		}
	};
	
	/**
	 * Without a selection, mUserSelection stays null, and the helpers are built with that null
	 * selection.
	 */
	public ExDbTable(Class<E> clazz) {
		mUserSelectionsUsed = false;
		mClass = clazz;
		CursorRegistry.registerObserver(mClass, this);
		createHelpers();
		PersistentDbObject.registerObserver(mClass, this);
		mViewsObservable = new ObserverSet<ContentObserver>();
	}
	
	/**
	 * An empty selection leaves mUserSelectionsUsed false, but the selection and its args are
	 * still stored and handed to the helpers.
	 */
	public ExDbTable(Class<E> clazz, String selection, String... selectionArgs) {
		mUserSelectionsUsed = StringUtils.isNotEmpty(selection);
		mClass = clazz;
		CursorRegistry.registerObserver(mClass, this);
		// These fields must be set before createHelpers, which reads them to build all three
		// queries.
		mUserSelection = selection;
		mUserSelectionArgs = selectionArgs;
		createHelpers();
		PersistentDbObject.registerObserver(mClass, this);
		mViewsObservable = new ObserverSet<ContentObserver>();
	}
	
	/**
	 * The template is copied first, so the shared helpers are never mutated. With a user selection
	 * "type = ?" and the selector "_id = ?", the copy keeps the user clause and appends "(_id =
	 * ?)" with " AND ". With a user selection and an empty selector, the where clause is left as
	 * copied. Without a user selection, the selector replaces the where clause.
	 */
	protected QueryBuilder<E> createHelper(QueryBuilder<E> holder, String order, String selector, String[] selectionArgs) {
		
		QueryBuilder<E> helper = holder.copy();
		
		// with a user selection the selector is appended to it instead of replacing it
		if (mUserSelectionsUsed) {
			if (!StringUtils.isEmpty(selector)) {
				if (StringUtils.isEmpty(mUserSelection)) {
					helper.where(selector, selectionArgs);
				} else {
					helper.andWhere("(" + selector + ")", " AND ", selectionArgs);
				}
			}
		} else {
			helper.where(selector, selectionArgs);
		}
		// The order is applied only when non-empty, so an empty order keeps whatever ordering the
		// template had.
		if (!StringUtils.isEmpty(order)) helper.setOrderBy(order);
		return helper;
		
	}
	
	/**
	 * With a user selection the lookup goes through mDbHelper, so rows outside that selection are
	 * not found by id. Without one, ModelQueries.findFirst searches the whole table.
	 */
	protected E queryById(int id) {
		QueryBuilder<E> helper;
		if (mUserSelectionsUsed) {
			helper = createHelper(mDbHelper, null, ID_SELECTOR, new String[] { Integer.toString(id) });
			return helper.first();
		} else {
			return ModelQueries.findFirst(mClass, ID_SELECTOR, Integer.toString(id));
		}
	}
	
	private void createHelpers() {
		mCountHelper = ModelQueries.queryOf(mClass).columns(new String[] { "_id" }).where(mUserSelection, mUserSelectionArgs);
		mDbHelper = ModelQueries.queryOf(mClass).columns(new String[] { "_id" }).where(mUserSelection, mUserSelectionArgs);
		mTableHelper = ModelQueries.queryOf(mClass).where(mUserSelection, mUserSelectionArgs);
	}
	
	/**
	 * Deletes every row matching mDbHelper's where clause, which is the user selection if one was
	 * given. Invalidating afterwards drops the cached entities and tells the views to reload.
	 */
	@Override
	public void clear() {
		mDbHelper.delete();
		invalidate();
	}
	
	/**
	 * The cache is cleared for the whole class, not just for the rows under this table's
	 * selection.
	 */
	public void invalidate() {
		CursorRegistry.clearCache(mClass);
		mViewsObservable.notifyObservers(UPDATE_NOTIFIER);
	}
	
	/**
	 * Each call runs a count query with no caching, so loops that call size repeatedly hit the
	 * database each time.
	 */
	@Override
	public int size() {
		return mCountHelper.count();
	}
	
	/**
	 * Only instances of mClass or a subclass are deleted. The table's own selection is not
	 * checked, and the result is whatever the entity's delete reports.
	 */
	@Override
	public boolean remove(Object obj) {
		boolean result = false;
		
		if ((obj != null) && mClass.isAssignableFrom(obj.getClass())) {
			result = ((E) obj).delete();
		}
		
		return result;
	}
	
	/**
	 * Only entities not yet persisted are inserted; null or already-stored entities return false,
	 * and an insert result of 0 counts as failure.
	 */
	@Override
	public boolean add(E ent) {
		boolean result = (ent != null) && ent.isNew() && (ent.insert() != 0);
		
		return result;
	}
	
	/**
	 * New entities are never contained. A persisted one is fetched by its _id through get and
	 * compared with equals, so a cache hit may return the same instance.
	 */
	@Override
	public boolean contains(Object object) {
		
		if ((object != null) && mClass.isAssignableFrom(object.getClass())) {
			E ent = (E) object;
			if (!ent.isNew()) {
				E inDb = get(ent._id);
				return ent.equals(inDb);
			}
		}
		
		return false;
	}
	
	/**
	 * Only this id is evicted from the class cache, so other cached entities stay valid.
	 */
	@Override
	public void onDelete(PersistentDbObject obj) {
		CursorRegistry.removeCached(mClass, obj._id);
		mViewsObservable.notifyObservers(UPDATE_NOTIFIER);
	}
	
	/**
	 * The cached entity is left in place; the views are only told to re-read.
	 */
	@Override
	public void onUpdate(PersistentDbObject obj) {
		mViewsObservable.notifyObservers(UPDATE_NOTIFIER);
	}
	
	/**
	 * The inserted object is cached under its new _id before the views are notified, so their
	 * reload finds it without a query.
	 */
	@Override
	public void onInsert(PersistentDbObject obj) {
		CursorRegistry.putCached(obj._id, obj);
		mViewsObservable.notifyObservers(UPDATE_NOTIFIER);
	}
	
	/**
	 * The view's query is mDbHelper plus the given selection and order. The source reads column 0,
	 * which is _id, and resolves each row through get. Wrapping the cursor in ObservableCursor
	 * makes the view's content observers fire on this table's notifications.
	 */
	@SuppressWarnings("unchecked")
	public ObservingCollection<E> createView(String order, String selection, String... selectionArgs) {
		
		final QueryBuilder<E> builder = createHelper(mDbHelper, order, selection, selectionArgs);
		
		IndexedCursorSource<E> source = new IndexedCursorSource<E>() {
			@Override
			public E readEntity(Cursor cursor) {
				return getEntity(cursor);
			}
			
			@Override
			public String indexColumn() {
				return "_id";
			}
			
			public E getEntity(Cursor cursor) {
				return ExDbTable.this.get(cursor.getInt(0));
			}
			
			@Override
			public Cursor openCursor() {
				return new ObservableCursor(builder.openCursor());
			}
		};
		return new DbCursorCollection(source, builder);
	}
	
	/**
	 * The same query is built as in the three-argument overload, but the result is a CursorList
	 * rather than a DbCursorCollection.
	 */
	public ObservingList<E> createView(Observer.ObserverOpts opts, String order, String selection, String... selectionArgs) {
		
		final QueryBuilder<E> builder = createHelper(mDbHelper, order, selection, selectionArgs);
		
		IndexedCursorSource<E> source = new IndexedCursorSource<E>() {
			@Override
			public E readEntity(Cursor cursor) {
				return getEntity(cursor);
			}
			
			@Override
			public String indexColumn() {
				return "_id";
			}
			
			public E getEntity(Cursor cursor) {
				return ExDbTable.this.get(cursor.getInt(0));
			}
			
			@Override
			public Cursor openCursor() {
				return new ObservableCursor(builder.openCursor());
			}
		};
		
		return new CursorList(source, builder);
	}
	
	/**
	 * Offset and limit are not put into the SQL; LimitedCursor applies them over the full result.
	 * For example, offset 20 with limit 10 exposes rows 20 to 29.
	 */
	public ObservingCollection<E> createView(int offset, int limit, String order, String selection, String... selectionArgs) {
		
		final QueryBuilder<E> builder = createHelper(mDbHelper, order, selection, selectionArgs);
		
		IndexedCursorSource<E> source = new IndexedCursorSource<E>() {
			@Override
			public E readEntity(Cursor cursor) {
				return getEntity(cursor);
			}
			
			@Override
			public String indexColumn() {
				return "_id";
			}
			
			public E getEntity(Cursor cursor) {
				return ExDbTable.this.get(cursor.getInt(0));
			}
			
			@Override
			public Cursor openCursor() {
				return new LimitedCursor(builder.openCursor(), offset, limit);
			}
		};
		return new DbCursorCollection(source, builder);
	}
	
	/**
	 * The column list is reset to "*" before the extra columns and group-by are added. getEntity
	 * still reads column 0 as the id, so this relies on _id being the table's first column.
	 */
	public ObservingCollection<E> createView(String groupBy, String[] columns, int offset, int limit, String order, String selection, String... selectionArgs) {
		
		final QueryBuilder<E> builder = createHelper(mDbHelper, order, selection, selectionArgs);
		
		builder.columns(new String[] { "*" });
		
		builder.addColumns(columns);
		builder.groupBy(groupBy);
		
		IndexedCursorSource<E> source = new IndexedCursorSource<E>() {
			@Override
			public E readEntity(Cursor cursor) {
				return getEntity(cursor);
			}
			
			@Override
			public String indexColumn() {
				return "_id";
			}
			
			public E getEntity(Cursor cursor) {
				return ExDbTable.this.get(cursor.getInt(0));
			}
			
			@Override
			public Cursor openCursor() {
				return new LimitedCursor(builder.openCursor(), offset, limit);
			}
		};
		return new DbCursorCollection(source, builder);
	}
	
	/**
	 * Keeps the _id-only column list and adds a group-by, with windowing again done by
	 * LimitedCursor.
	 */
	public ObservingCollection<E> createView(String groupBy, int offset, int limit, String order, String selection, String... selectionArgs) {
		
		final QueryBuilder<E> builder = createHelper(mDbHelper, order, selection, selectionArgs);
		
		builder.groupBy(groupBy);
		
		IndexedCursorSource<E> source = new IndexedCursorSource<E>() {
			@Override
			public E readEntity(Cursor cursor) {
				return getEntity(cursor);
			}
			
			@Override
			public String indexColumn() {
				return "_id";
			}
			
			public E getEntity(Cursor cursor) {
				return ExDbTable.this.get(cursor.getInt(0));
			}
			
			@Override
			public Cursor openCursor() {
				return new LimitedCursor(builder.openCursor(), offset, limit);
			}
		};
		return new DbCursorCollection(source, builder);
	}
	
	
	/**
	 * Windowed variant of the CursorList view, with offset and limit applied by LimitedCursor.
	 */
	public ObservingList<E> createView(Observer.ObserverOpts opts, int offset, int limit, String order, String selection, String... selectionArgs) {
		
		final QueryBuilder<E> builder = createHelper(mDbHelper, order, selection, selectionArgs);
		
		IndexedCursorSource<E> source = new IndexedCursorSource<E>() {
			@Override
			public E readEntity(Cursor cursor) {
				return getEntity(cursor);
			}
			
			@Override
			public String indexColumn() {
				return "_id";
			}
			
			public E getEntity(Cursor cursor) {
				return ExDbTable.this.get(cursor.getInt(0));
			}
			
			@Override
			public Cursor openCursor() {
				return new LimitedCursor(builder.openCursor(), offset, limit);
			}
		};
		return new CursorList(source, builder);
	}
	
	/**
	 * A cache hit returns without a query. On a miss, the entity from queryById is passed to
	 * putCached, and the return value of putCached is what the caller gets.
	 */
	public E get(int id) {
		PersistentDbObject cached = CursorRegistry.getCached(mClass, id);
		if (cached == null) {
			final E entity = queryById(id);
			return CursorRegistry.putCached(id, entity);
		} else {
			return (E) cached;
		}
	}
	
	/**
	 * Works on a copy, so the limit and offset never stick to mDbHelper; positions are zero-based,
	 * so position 5 means LIMIT 1 OFFSET 5, the sixth row.
	 */
	public E getByPosition(int position) {
		QueryBuilder<E> helper = mDbHelper.copy();
		
		return helper.setLimit(1).setOffset(position).first();
	}
	
	/**
	 * Wraps the all-columns helper so that a delete issued through the returned builder also
	 * invalidates the cache and the views.
	 */
	public QueryBuilder<E> map() {
		return (QueryBuilder<E>) (new InvalidatingHelper(mTableHelper));
	}
	
	/**
	 * Each hasNext runs a count query, and each next runs a one-row offset query, so n elements
	 * cost about 2n queries. Rows added or deleted meanwhile shift the positions. remove does
	 * nothing.
	 */
	@Override
	public Iterator<E> iterator() {
		Logger.d(TAG, "Iterating through ExDBTable is VERY SLOW! use special methods from IExCollection, or try to create view first!");
		
		return new Iterator<E>() {
			
			int position = 0;
			
			@Override
			public boolean hasNext() {
				return size() > position;
			}
			
			@Override
			public E next() {
				return nextEntity();
			}
			
			@Override
			public void remove() {
				
			}
			
			public E nextEntity() {
				return getByPosition(position++);
			}
		};
		
	};
	
	/**
	 * Opens an _id-only cursor; the caller owns the iterator and must close it, which every shown
	 * caller does in finally.
	 */
	protected tiny.lib.sorm.collection.CursorIterator<E> getFastIterator() {
		Cursor cursor = mDbHelper.openCursor();
		tiny.lib.sorm.collection.CursorIterator<E> iterator = cursor != null ? new IdCursorIterator(cursor) : emptyIterator;
		return iterator;
	}
	
	/**
	 * Looks up the _id column index once at construction rather than once per row.
	 */
	private class IdCursorIterator extends tiny.lib.sorm.collection.CursorIterator<E> {
		
		private final int idColumn;
		
		public IdCursorIterator(Cursor cursor) {
			super(cursor);
			this.idColumn = cursor.getColumnIndex("_id");
		}
		
		@Override
		protected E readEntity(Cursor cursor) {
			return getEntity(cursor);
		}
		
		protected E getEntity(Cursor cursor) {
			return get(cursor.getInt(idColumn));
		}
		
	}
	
	/**
	 * Every method is a no-op or returns false or null, so it is safe to close even though its
	 * cursor is null.
	 */
	private static class EmptyIterator<E> extends tiny.lib.sorm.collection.CursorIterator<E> {
		
		public EmptyIterator(Cursor cursor) {
			super(cursor);
		}
		
		@Override
		public boolean hasNext() {
			return false;
		}
		
		@Override
		public E next() {
			return null;
		}
		
		@Override
		public void remove() {
		}
		
		@Override
		public void close() {
		}
		
		@Override
		protected E readEntity(Cursor cursor) {
			return null;
		}
		
	}
	
	/**
	 * Calling toString runs a count query.
	 */
	@Override
	public String toString() {
		return String.format("%s[%s] :(size = %s)", getClass().getName(), mClass.getSimpleName(), size());
	}
	
	/**
	 * Stops at the first match, and the finally block closes the cursor on an early return or when
	 * the predicate throws.
	 */
	@Override
	public boolean any(Predicate<E> predicate) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				if (predicate.test(iterator.next())) return true;
			}
			return false;
		} finally {
			iterator.close();
		}
	}
	
	/**
	 * Results are added in cursor order, and null results are kept, unlike in findResults.
	 */
	@Override
	public <S> void collect(Collection<S> out, Transformer<E, S> transformer) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _s = iterator.next();
				S _t = transformer.transform(_s);
				out.add(_t);
			}
		} finally {
			iterator.close();
		}
	}
	
	/**
	 * When two entities map to the same key, the one later in the cursor overwrites the earlier.
	 */
	@Override
	public <S, M extends Map<S, E>> M collectEntries(M map, Transformer<E, S> transformer) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				S _k = transformer.transform(_v);
				map.put(_k, _v);
			}
		} finally {
			iterator.close();
		}
		return map;
	}
	
	/**
	 * The indexed branch runs only when a subclass is also a RandomAccess List; otherwise the
	 * cursor is walked. In both branches a key gets a new FunctionalAbstractList on first sight,
	 * and later entities are appended to it.
	 */
	@Override
	public <S, M extends Map<S, FunctionalList<E>>> M map(M map, Transformer<E, S> origin) {
		if ((this instanceof RandomAccess) && (this instanceof List)) {
			@SuppressWarnings("unchecked")
			List<E> list = (List<E>) this;
			for (int i = 0, len = size(); i < len; i++) {
				E _v = list.get(i);
				S _k = origin.transform(_v);
				FunctionalList<E> _list = map.get(_k);
				if (_list == null) {
					_list = new FunctionalAbstractList<E>();
					map.put(_k, _list);
				}
				_list.add(_v);
			}
		} else {
			tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
			try {
				while (iterator.hasNext()) {
					E _v = iterator.next();
					S _k = origin.transform(_v);
					FunctionalList<E> _list = map.get(_k);
					if (_list == null) {
						_list = new FunctionalAbstractList<E>();
						map.put(_k, _list);
					}
					_list.add(_v);
				}
			} finally {
				iterator.close();
			}
		}
		return map;
	}
	
	/**
	 * Every entity is loaded, through the cache, in order to be tested; for an unconditional
	 * count, size is a single query.
	 */
	@Override
	public int count(Predicate<E> predicate) {
		int counter = 0;
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				if (predicate.test(_v)) counter++;
			}
		} finally {
			iterator.close();
		}
		return counter;
	}
	
	@Override
	public void each(Functions.Action2<E> action) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				action.accept(iterator.next());
			}
		} finally {
			iterator.close();
		}
	}
	
	/**
	 * Returns the first match in cursor order, or null if none matches.
	 */
	@Override
	public E find(Predicate<E> predicate) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				if (predicate.test(_v)) return _v;
			}
		} finally {
			iterator.close();
		}
		return null;
	}
	
	@Override
	public void findAll(Collection<E> out, Predicate<E> predicate) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				if (predicate.test(_v)) out.add(_v);
			}
		} finally {
			iterator.close();
		}
	}
	
	/**
	 * Returns the first non-null transform result; if the transformer returns null for every
	 * entity, or the table is empty, dummy is returned.
	 */
	@Override
	public <R> R findResult(R dummy, Transformer<E, R> transformer) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				R _t = transformer.transform(_v);
				if (_t != null) {
					return _t;
				}
			}
			return dummy;
		} finally {
			iterator.close();
		}
	}
	
	/**
	 * Unlike collect, null transform results are skipped.
	 */
	@Override
	public <S> void findResults(Collection<S> out, Transformer<E, S> transformer) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				S _t = transformer.transform(_v);
				if (_t != null) {
					out.add(_t);
				}
			}
		} finally {
			iterator.close();
		}
	}
	
	@Override
	public <R> FunctionalList<R> collect(Functions.Transformer<E, R> transformer) {
		return super.collect(transformer);
	}
	
	@Override
	public <R> Map<R, E> collectEntries(Functions.Transformer<E, R> transformer) {
		return super.collectEntries(transformer);
	}
	
	@Override
	public FunctionalList<E> findAll(Functions.Predicate<E> predicate) {
		return super.findAll(predicate);
	}
	
	@Override
	public <R> R findResult(Functions.Transformer<E, R> transformer) {
		return super.findResult(transformer);
	}
	
	@Override
	public <R> FunctionalList<R> findResults(Functions.Transformer<E, R> transformer) {
		return super.findResults(transformer);
	}
	
	@Override
	public FunctionalList<E> flatten() {
		return super.flatten();
	}
	
	@Override
	public <R> Map<R, FunctionalList<E>> groupBy(Functions.Transformer<E, R> groupFunc) {
		return super.groupBy(groupFunc);
	}
	
	/**
	 * Entities whose group key is null are dropped. Groups here are FunctionalArrayList, while
	 * map() uses FunctionalAbstractList.
	 */
	@Override
	public <R> void groupBy(Map<R, FunctionalList<E>> result, Functions.Transformer<E, R> groupFunc) {
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			while (iterator.hasNext()) {
				E _v = iterator.next();
				R _g = groupFunc.transform(_v);
				if (_g != null) {
					FunctionalList<E> _list = result.get(_g);
					if (_list == null) {
						_list = new FunctionalArrayList<E>();
						result.put(_g, _list);
					}
					_list.add(_v);
				}
			}
		} finally {
			iterator.close();
		}
	}
	
	/**
	 * A null memo is replaced by the first entity. For rows a, b, c and a null memo the result is
	 * f(f(a,b),c); with memo m it is f(f(f(m,a),b),c). An empty table with a null memo yields
	 * null.
	 */
	@Override
	public E inject(E memo, Functions.Accumulator<E> function) {
		E result = null;
		
		tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
		try {
			
			if (memo == null) {
				if (iterator.hasNext()) {
					result = iterator.next();
				} else {
					result = memo;
				}
			} else {
				result = memo;
			}
			
			while (iterator.hasNext()) {
				result = function.accumulate(result, iterator.next());
			}
			
		} finally {
			iterator.close();
		}
		return result;
	}
	
	@Override
	public E inject(Functions.Accumulator<E> function) {
		return super.inject(function);
	}
	
	/**
	 * An empty table returns "" without opening a cursor. Otherwise the initial value goes first,
	 * followed by glue. For example, initial X, glue "," and rows a, b give "X,a,b".
	 */
	@Override
	public String join(E initial, String glue) {
		String result = null;
		
		int size = size();
		
		if (size == 0) {
			result = "";
		} else {
			tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
			StringBuilder sb = new StringBuilder();
			
			if (initial != null) {
				sb.append(initial);
				if (size > 0) sb.append(glue);
			}
			
			try {
				if (iterator.hasNext()) {
					sb.append(String.valueOf(iterator.next()));
				}
				
				while (iterator.hasNext()) {
					sb.append(glue).append(String.valueOf(iterator.next()));
				}
				result = sb.toString();
			} finally {
				iterator.close();
			}
		}
		return result;
	}
	
	@Override
	public String join(String glue) {
		return super.join(glue);
	}
	
	/**
	 * The outer list is ordered as [failed, passed]. An empty table yields an empty outer list
	 * with no sublists.
	 */
	@Override
	public FunctionalList<FunctionalList<E>> split(Functions.Predicate<E> predicate) {
		FunctionalArrayList<FunctionalList<E>> outcome;
		
		if (size() == 0) {
			outcome = new FunctionalArrayList<FunctionalList<E>>();
		} else {
			FunctionalArrayList<E> failed = new FunctionalArrayList<E>();
			FunctionalArrayList<E> passed = new FunctionalArrayList<E>();
			
			tiny.lib.sorm.collection.CursorIterator<E> iterator = getFastIterator();
			
			try {
				while (iterator.hasNext()) {
					E item = iterator.next();
					if (predicate.test(item)) passed.add(item);
					else failed.add(item);
				}
				
				outcome = new FunctionalArrayList<FunctionalList<E>>();
				outcome.add(failed);
				outcome.add(passed);
				
			} finally {
				iterator.close();
			}
		}
		return outcome;
	}
	
	/**
	 * clear deletes only the rows matched by the view's own query, which combines the user
	 * selection and the view selection, and then invalidates.
	 */
	protected class DbCursorCollection extends ObservingCursorList<E> implements ItemCollection<E> {
		
		private final QueryBuilder<E> helper;
		
		public DbCursorCollection(IndexedCursorSource<E> source, QueryBuilder<E> helper) {
			super(source);
			this.helper = helper;
		}
		
		@Override
		public void clear() {
			helper.delete();
			invalidate();
		}
		
		@Override
		protected E readItem(int localPosition) {
			return getByLocation(localPosition);
		}
		
		/**
		 * Reads the id from column 0 of the cursor's current row; localPosition appears only in
		 * the log message. Any exception is logged, and null is returned.
		 */
		protected E getByLocation(int localPosition) {
			E ent = null;
			try {
				ent = ExDbTable.this.get(cursor.getInt(0));
			} catch (Exception e) {
				Logger.d(TAG, "DbTableCursorCollection.getByLocation(%s)", e, localPosition);
			}
			return ent;
		}
		
	}
	
	/**
	 * Same resolution as DbCursorCollection, except that loadItem does not catch exceptions.
	 */
	protected class CursorList extends IndexedCursorList<E> implements ItemCollection<E> {
		
		private final QueryBuilder<E> helper;
		
		@Override
		protected E readItem(int localPosition) {
			return loadItem(localPosition);
		}
		
		public CursorList(IndexedCursorSource<E> source, QueryBuilder<E> helper) {
			super(source);
			this.helper = helper;
		}
		
		protected E loadItem(int localPosition) {
			return ExDbTable.this.get(cursor.getInt(0));
		}
		
		@Override
		public void clear() {
			helper.delete();
			invalidate();
		}
		
	}
	
	/**
	 * Observer registration goes to mViewsObservable instead of the wrapped cursor, so views are
	 * notified by this table's change callbacks and invalidate.
	 */
	private class ObservableCursor extends CursorWrapper {
		
		public ObservableCursor(Cursor cursor) {
			super(cursor);
		}
		
		@Override
		public void registerContentObserver(ContentObserver observer) {
			mViewsObservable.addObserver(observer);
		}
		
		@Override
		public void unregisterContentObserver(ContentObserver observer) {
			mViewsObservable.removeObserver(observer);
		}
	}
	
	/**
	 * Exposes the window that starts at offset and spans limit rows, where a limit of 0 or -1
	 * means no limit. With 10 rows, offset 3 and limit 5, getCount gives min(5, 7) = 5, window
	 * position 0 maps to row 3, and the last row is 7. getPosition is not overridden, so it
	 * reports the wrapped position.
	 */
	private class LimitedCursor extends ObservableCursor {
		private final int offset;
		private final int limit;
		
		public LimitedCursor(Cursor cursor, int offset, int limit) {
			super(cursor);
			this.offset = offset;
			this.limit = limit;
		}
		
		public int getCount() {
			int count = Math.max(0, super.getCount() - offset);
			return (limit != 0) && (limit != -1) ? Math.min(limit, count) : count;
		};
		
		/**
		 * Window positions are translated to wrapped positions by adding offset.
		 */
		public boolean moveToFirst() {
			return getWrappedCursor().moveToPosition(offset);
		};
		
		public boolean moveToLast() {
			return getWrappedCursor().moveToPosition(offset + getCount() - 1);
		};
		
		public boolean moveToPosition(int position) {
			return getWrappedCursor().moveToPosition(offset + position);
		};
		
		/**
		 * A relative move needs no translation, so it is passed through unchanged and is not
		 * clamped to the window.
		 */
		public boolean move(int offsetPosition) {
			return getWrappedCursor().move(offsetPosition);
		};
		
		/**
		 * True at the wrapped cursor's first row or at the window start.
		 */
		public boolean isFirst() {
			return getWrappedCursor().isFirst() || (getWrappedCursor().getPosition() == offset);
		};
		
		public boolean isLast() {
			return getWrappedCursor().isLast() || (getWrappedCursor().getPosition() == (offset + getCount() - 1));
		};
		
		public boolean isAfterLast() {
			return getWrappedCursor().isAfterLast() || (getWrappedCursor().getPosition() > (offset + getCount() - 1));
		};
		
		public boolean isBeforeFirst() {
			return getWrappedCursor().isBeforeFirst() || (getWrappedCursor().getPosition() < (offset));
		};
		
		/**
		 * Stepping stops at the window end: at the last window row, moveToNext returns false
		 * without moving.
		 */
		public boolean moveToNext() {
			return !isLast() ? getWrappedCursor().moveToNext() : false;
		};
		
		public boolean moveToPrevious() {
			return !isFirst() ? getWrappedCursor().moveToPrevious() : false;
		};
	}
	
	/**
	 * Only delete is hooked: after the rows are deleted, invalidate refreshes the cache and the
	 * views, and the deleted count is returned unchanged.
	 */
	public final class InvalidatingHelper extends QueryBuilder<E> {
		
		protected InvalidatingHelper(QueryBuilder<E> src) {
			super(src);
		}
		
		@Override
		public int delete() {
			int count = super.delete();
			invalidate();
			return count;
		}
		
	}
}
