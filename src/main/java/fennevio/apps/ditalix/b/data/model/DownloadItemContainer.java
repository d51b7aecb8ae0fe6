/*
 * Base class for stored items that wrap downloadable data of type T. Subclasses supply that data,
 * its display name and a downloaded-by-self flag. The accessors carry @JsonIgnore, so Jackson
 * skips them when it serializes a subclass.
 */
package fennevio.apps.ditalix.b.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;

import tiny.lib.sorm.PersistentDbObject;

public abstract class DownloadItemContainer<T> extends PersistentDbObject {

	public DownloadItemContainer() {}

	public DownloadItemContainer(Cursor c) {
		super(c);
	}


	@JsonIgnore public abstract T getData();

	@JsonIgnore public abstract void setDownloadedBySelf(boolean downloadedBySelf);

	@JsonIgnore
	public abstract boolean isDownloadedBySelf();

	@JsonIgnore
	public abstract String getDataName();
}
