/*
 * Database row for a shape in the shapes table, indexed by remoteId, that wraps a ShapeData object
 * together with the paths of its shape and glow files. ShapeData is stored as JSON in
 * shapeDataSerialized: beforeStore writes it, and afterRestore rebuilds shapeData from it. The
 * constructors cover loading from a cursor, copying, turning a user shape into a resource-backed
 * one, and wrapping downloaded data.
 */
package fennevio.apps.ditalix.b.data.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;

import fennevio.apps.ditalix.b.data.DbSchema;
import fennevio.apps.ditalix.b.data.ShapeData;

import java.io.IOException;
import java.io.InputStream;

import tiny.lib.sorm.annotations.Column;
import tiny.lib.sorm.annotations.Index;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.Table;
import tiny.lib.sorm.annotations.TableName;

@Table(indexes = {@Index(name = "shapesRemoteIdIdx", columns = @IndexColumn(name = DitalixShape._remoteId))})
@TableName(name = "shapes")
public class DitalixShape extends DownloadItemContainer<ShapeData> {
    public DitalixShape() {
    }

    public DitalixShape(Cursor cursor) {
        super(cursor);
    }


    // Only afterRestore runs here, so shapeData is rebuilt from whatever shapeDataSerialized holds
    // after copyTo. This gives the copy its own ShapeData object.
    public DitalixShape(DitalixShape ditalixShape) {
        ditalixShape.copyTo(this);
        afterRestore();
    }

    public DitalixShape(DitalixShape userShape, long id) {
        userShape.copyTo(this);
        _id = -1;
        beforeStore();
        afterRestore();
        if (!shapeFile.startsWith("resource://")) shapeFile = "resource://" + id + shapeFile;
        if (!glowFile.startsWith("resource://")) {
            glowFile = "resource://" + id + glowFile;
        }
    }

    // reset runs on the copy's own ShapeData, leaving this shape's data untouched.
    public DitalixShape createNew() {
        DitalixShape newShape = new DitalixShape(this);
        newShape.shapeData.reset();
        return newShape;
    }


    // Leaves shapeData and remoteId null, so getDataName throws NullPointerException until
    // shapeData is set.
    public DitalixShape(String shapeFile, String glowFile) {
        this.shapeFile = shapeFile;
        this.glowFile = glowFile;
    }

    // data must be non-null, because its id becomes remoteId.
    public DitalixShape(ShapeData data) {
        this.shapeData = data;
        remoteId = data.id;
    }

    public static final String _remoteId = "remoteId";
    @Column
    public String remoteId;
    @Column
    public String shapeFile;
    @Column
    public String glowFile;
    @Column
    public boolean downloadedSelf;
    // Held only in memory; it is stored through shapeDataSerialized.
    public ShapeData shapeData;
    @JsonIgnore
    @Column
    private String shapeDataSerialized;


    @Override
    protected void beforeStore() {
        super.beforeStore();
        try {
            shapeDataSerialized = DbSchema.jsonMapper.writeValueAsString(shapeData);
        } catch (Exception e) {
            throw new RuntimeException("Can't serialize object!");
        }
    }

    @Override
    protected void afterRestore() {
        super.afterRestore();
        try {
            shapeData = DbSchema.jsonMapper.readValue(shapeDataSerialized, ShapeData.class);
        } catch (Exception e) {
            throw new RuntimeException("Can't deserialize object!");
        }
    }

    @Override
    public ShapeData getData() {
        return shapeData;
    }

    @Override
    public String getDataName() {
        // Named by the shape's name field, whereas DitalixBackground uses the data id.
        return shapeData.name;
    }

    @Override
    public void setDownloadedBySelf(boolean state) {
        downloadedSelf = state;
    }

    @Override
    public boolean isDownloadedBySelf() {
        return downloadedSelf;
    }

    // Both fromJson overloads read a whole row, including the nested shapeData. They rethrow an
    // IOException as an unchecked RuntimeException with the cause attached.
    public static DitalixShape fromJson(String json) {
        try {
            return DbSchema.jsonMapper.readValue(json, DitalixShape.class);
        } catch (IOException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }


    public static DitalixShape fromJson(InputStream is) {
        try {
            return DbSchema.jsonMapper.readValue(is, DitalixShape.class);
        } catch (IOException e) {
            throw new RuntimeException("Can't serialize object!", e);
        }
    }
}
