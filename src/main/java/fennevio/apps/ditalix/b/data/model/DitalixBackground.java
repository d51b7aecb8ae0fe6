/*
 * Database row for a background in the backgrounds table, indexed by remoteId, that wraps a
 * BackgroundData object. The object lives in memory in backgroundData and is stored as JSON text
 * in the dataSerialized column. beforeStore writes that JSON, and afterRestore rebuilds
 * backgroundData from it. fromJson and toJson map the whole row to and from JSON with the shared
 * DbSchema.jsonMapper.
 */
package fennevio.apps.ditalix.b.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DbSchema;

import java.io.IOException;

import tiny.lib.sorm.SqliteHelper;
import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.Index;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.Table;
import tiny.lib.sorm.annotations.TableName;

@Table(indexes = {@Index(name = "backsRemoteIdIdx", columns = @IndexColumn(name = DitalixBackground._remoteId))})
@TableName(name = "backgrounds")
public class DitalixBackground extends DownloadItemContainer<BackgroundData> {
    public DitalixBackground() {
    }

    // copyTo fills this row from the source. The beforeStore and afterRestore round trip then
    // re-serializes the data and reads it back, so this copy gets its own BackgroundData instance
    // rather than the source's.
    public DitalixBackground(DitalixBackground ditalixBackground) {
        ditalixBackground.copyTo(this);
        beforeStore();
        afterRestore();
    }

    // Because the copy has its own BackgroundData, reset changes only the new row's data.
    public DitalixBackground createNew() {
        DitalixBackground newBack = new DitalixBackground(this);
        newBack.backgroundData.reset();
        return newBack;
    }

    // Accepts a null backgroundData, which leaves remoteId unset. The BackgroundData-only
    // constructor below instead requires non-null data, because it reads data.id.
    public DitalixBackground(String file, BackgroundData backgroundData) {
        this.file = file;
        this.backgroundData = backgroundData;
        if (backgroundData != null)
            this.remoteId = this.backgroundData.id;
    }

    public DitalixBackground(Cursor cursor) {
        super(cursor);
    }

    public DitalixBackground(BackgroundData data) {
        this.backgroundData = data;
        this.remoteId = data.id;
    }

    // Name of the remoteId column, as used by the index declared on the class.
    public static final String _remoteId = "remoteId";
    @Column
    public String thumbnail;
    @Column
    public String remoteId;
    @Column
    public String file;
    @Column
    public boolean downloadedSelf;
    // Not a column itself; it reaches the database only through dataSerialized.
    public BackgroundData backgroundData;
    // Excluded from Jackson mapping, so toJson carries the data as the nested backgroundData
    // object rather than as this string.
    @JsonIgnore
    @Column
    private String dataSerialized;

    @Override
    public int update() {
        return super.update();
    }

    @Override
    public int update(SqliteHelper sqliteHelper) {
        return super.update(sqliteHelper);
    }

    @Override
    public int update(SqliteHelper sqliteHelper, String s) {
        return super.update(sqliteHelper, s);
    }

    @Override
    protected void beforeStore() {
        super.beforeStore();
        // Any serialization failure aborts the store with an unchecked RuntimeException.
        try {
            dataSerialized = DbSchema.jsonMapper.writeValueAsString(backgroundData);
        } catch (Exception e) {
            throw new RuntimeException("Can't serialize object!");
        }
    }

    @Override
    protected void afterRestore() {
        super.afterRestore();
        try {
            // Replaces backgroundData with a new object built from the stored JSON; a failure
            // raises an unchecked RuntimeException.
            backgroundData = DbSchema.jsonMapper.readValue(dataSerialized, BackgroundData.class);
        } catch (Exception e) {
            throw new RuntimeException("Can't deserialize object!");
        }
    }

    @Override
    public BackgroundData getData() {
        return backgroundData;
    }

    @Override
    public String getDataName() {
        // Identifies the data by its id, whereas DitalixShape uses the shape's name.
        return backgroundData.id;
    }

    @Override
    public void setDownloadedBySelf(boolean state) {
        downloadedSelf = state;
    }

    @Override
    public boolean isDownloadedBySelf() {
        return downloadedSelf;
    }

    // Builds a whole row, including the nested backgroundData, from JSON. An IOException becomes
    // an unchecked RuntimeException that carries the cause.
    public static DitalixBackground fromJson(String json) {
        try {
            return DbSchema.jsonMapper.readValue(json, DitalixBackground.class);
        } catch (IOException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }

    public String toJson() {
        try {
            return DbSchema.jsonMapper.writeValueAsString(this);
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }
}
