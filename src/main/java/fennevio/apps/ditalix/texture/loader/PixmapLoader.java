/*
 * Asset loader that turns an image file into a WorkPixmap and then crops, colour-maps,
 * colour-adjusts and rescales it as PixmapParameters asks. AssetManager first calls loadAsync,
 * which does all decoding and processing and leaves the result in the pixmap field. It then calls
 * loadSync, which hands the result over. That one field means each loader instance finishes one
 * load before starting the next. If the normal decode fails, ImageMagick re-encodes the file as a
 * temporary JPEG, and that JPEG is decoded instead.
 */
package fennevio.apps.ditalix.texture.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.ExPixmapUtils;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fennevio.apps.ditalix.b.data.ColorData;
import fennevio.apps.ditalix.b.data.CropInfo;
import fennevio.apps.ditalix.b.data.TileMode;
import fennevio.apps.ditalix.core.utils.ContentFiles;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

import java.io.File;

import org.imagemagick.ImageInfo;
import org.imagemagick.MagickImage;

import tiny.lib.log.Logger;

public class PixmapLoader extends AsynchronousAssetLoader<WorkPixmap, PixmapLoader.PixmapParameters> {

    /**
     * Resolves through DitalixWallpaper2.fileResolver, not through the resolver given to the
     * constructor.
     */
    public static String resolvePath(String path) {
        return resolveFileHandle(path).path();
    }

	public static FileHandle resolveFileHandle (String path) {
		return DitalixWallpaper2.fileResolver.resolve(path);
	}

    /**
     * Plain decode with no parameters and no ImageMagick fallback.
     */
    public static WorkPixmap load(String path) {
        return new WorkPixmap(DitalixWallpaper2.fileResolver.resolve(path) );
    }

    /**
     * Holds the result between loadAsync and loadSync.
     */
    WorkPixmap pixmap;

    public PixmapLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, PixmapParameters parameter) {
        applyParameters(manager, fileName, file, parameter);
	}

	/**
	 * Runs the steps in a fixed order. It crops first, so later steps see only the kept region. It
	 * rescales last.
	 */
	public void applyParameters (AssetManager manager, String fileName, FileHandle file, PixmapParameters parameter) {
        try {
            pixmap = new WorkPixmap(file);
        } catch (Throwable e) {
            Logger.error( "ExPixmapLoader", "Error loading image", e);

            // Fall back to ImageMagick: convert the image to a temporary JPEG and load that instead
            try {
                ImageInfo image_info = new ImageInfo(file.path());
                MagickImage image = new MagickImage(image_info);
                Logger.info("Loaded image: %s:%sx%s", image.getImageFormat(), image.getWidth(), image.getHeight());

                File target = ContentFiles.INSTANCE.createFile("temp/images", "current", ".jpg");
                image.setFileName(target.getAbsolutePath());
                image.setImageFormat("JPG");
                image_info.setQuality(80);

                // A failed write is only logged; decoding the target below then decides the
                // outcome, and any throw there becomes a GdxRuntimeException.
                if( !image.writeImage(image_info) || !target.exists() ) {
                    Logger.logError( "ExPixmapLoader", "Failed to write image!");
                }

                // Frees the ImageMagick objects before the JPEG is read back.
                image.destroyImages();
                image_info.destroyImageInfo();

                pixmap = new WorkPixmap(resolveFileHandle(target.getAbsolutePath()));
            } catch (Throwable e2) {
                Logger.exception("Error", e2);
                throw new GdxRuntimeException("Couldn't load image: " + file, e2);
            }
        }

		if (parameter != null) {
            // Skipped when the crop is empty or isEqual matches the pixmap's current width and
            // height.
            if (parameter.cropInfo != null && parameter.cropInfo.isNotEmpty() && ! parameter.cropInfo.isEqual(pixmap.getWidth(), pixmap.getHeight()) ) {
                WorkPixmap cropped = crop(pixmap, parameter.cropInfo.left, parameter.cropInfo.top, parameter.cropInfo.width(), parameter.cropInfo.height());
                // The source is disposed only after crop has drawn from it.
                pixmap.dispose();
                pixmap = cropped;
            }

            // Without hsvFirst, the colour map is built from the cropped image before any colour
            // adjustment. A null tileMode takes the applyColorMap branch.
            if( !parameter.hsvFirst && parameter.colorMap != null && parameter.colorCount > 0 ) {
                if( parameter.tileMode == TileMode.Tile ) {
                    ExPixmapUtils.buildTiledColorMap(pixmap, parameter.colorMap, parameter.colorCount, parameter.colorMapX, parameter.colorMapY );
                } else {
                    applyColorMap(pixmap, parameter.colorMap, parameter.colorMapX, parameter.colorMapY, parameter.colorCount );
                }
            }

            // With hsvFirst, hue and saturation are applied before the colour map is built.
            // Brightness, contrast, gamma, inverse and finally value come after it.
            if( parameter.hsvFirst ) {
                ExPixmapUtils.adjustHsv(pixmap, 1d, 1d, 1d, parameter.hue, parameter.saturation, 0);
                if( parameter.colorMap != null && parameter.colorCount > 0 ) {
                    if( parameter.tileMode == TileMode.Tile ) {
                        ExPixmapUtils.buildTiledColorMap(pixmap, parameter.colorMap, parameter.colorCount, parameter.colorMapX, parameter.colorMapY );
                    } else {
                        applyColorMap(pixmap, parameter.colorMap, parameter.colorMapX, parameter.colorMapY, parameter.colorCount);
                    }
                }

                ExPixmapUtils.adjustColors(pixmap, parameter.brightness, parameter.contrast, parameter.gamma, parameter.inverse);
                ExPixmapUtils.adjustHsv(pixmap, 1d, 1d, 1d, 0, 0, parameter.value);
            }  else {
                ExPixmapUtils.adjustColors(pixmap, parameter.brightness, parameter.contrast, parameter.gamma, parameter.inverse);
                ExPixmapUtils.adjustHsv(pixmap, 1d, 1d, 1d, parameter.hue, parameter.saturation, parameter.value);
            }

            // With onlyIfSmaller, only shrinking happens. Width 800 on a 1920-wide image rescales;
            // on a 640-wide image with height 0 it does not.
            if( parameter.height > 0 || parameter.width > 0 ) {
                if (!parameter.onlyIfSmaller || (parameter.width != 0 && parameter.width < pixmap.getWidth())
                        || (parameter.height != 0 && parameter.height < pixmap.getHeight()) ) {

                    WorkPixmap scaled = rescale(pixmap, parameter.width, parameter.height, parameter.keepAspect);
                    if( scaled != null ) {
                        pixmap.dispose();
                        pixmap = scaled;
                    }
                }
            }
		}
	}

    /**
     * When the sizes differ, a colorMapX by colorMapY RGB888 copy is drawn scaled and the map is
     * built from it. The passed pixmap is left unchanged, and the copy is disposed.
     */
    static void applyColorMap(Pixmap pixmap, int[] colorMap, int colorMapX, int colorMapY, int
            colorCount) {

        if( pixmap.getWidth() == colorMapX && pixmap.getHeight() == colorMapY ) {
            ExPixmapUtils.buildColorMap(pixmap, colorMap, colorCount );
        } else {
            WorkPixmap work = new WorkPixmap(colorMapX, colorMapY, Pixmap.Format.RGB888);
            work.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, work.getWidth(), work.getHeight() );
            ExPixmapUtils.buildColorMap(work, colorMap, colorCount );
            work.dispose();
        }
    }

    /**
     * Returns a new RGBA8888 pixmap of the region; the caller still owns and must dispose the
     * source.
     */
    public static WorkPixmap crop(Pixmap pixmap, int x, int y, int w, int h) {
        Logger.debug( "Cropping pixmap to %s,%s-%sx%s", x, y, w, h);

        WorkPixmap cropped = new WorkPixmap(w, h, Pixmap.Format.RGBA8888);
        cropped.drawPixmap(pixmap, x, y, w, h, 0, 0, w, h);
        return cropped;
    }

    /**
     * 1920x1080 with width 960 and height 0 gives height round(1080*960/1920)=540. With keepAspect
     * and 800x800, a landscape image scales by 800/1920, giving 800x450. Without keepAspect, both
     * sizes are used as given. When both are 0, null is returned.
     */
    public static WorkPixmap rescale(Pixmap pixmap, int width, int height, boolean keepAspect) {
        int origW = pixmap.getWidth();
        int origH = pixmap.getHeight();

        WorkPixmap scaled = null;
        if( width != 0 || height != 0 ) {
            if ( width == 0 ) {
                width = Math.round( (float) origW * height / origH );
            } else if ( height == 0 ) {
                height = Math.round( (float) origH * width / origW );
            } else if( keepAspect ) {
                float aspect = origW >= origH ? (float)width / origW : (float)height / origH;

                width = Math.round( origW * aspect );
                height = Math.round( origH * aspect );
            }

            Logger.info( "ExPixmapLoader", "Rescaling pixmap to %s x %s", width, height);

            scaled = new WorkPixmap(width, height, Pixmap.Format.RGBA8888);
            scaled.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height);
        }

        return scaled;
    }

    @Override
	public WorkPixmap loadSync (AssetManager manager, String fileName, FileHandle file, PixmapParameters parameter) {
        // Clears the field so the loader keeps no reference; ownership passes to the caller.
        WorkPixmap pixmap = this.pixmap;
		this.pixmap = null;
		return pixmap;
	}

	/**
	 * Zero or null fields switch their step off: no crop, no colour map or no resize.
	 */
	static public class PixmapParameters extends AssetLoaderParameters<WorkPixmap> {
		public TileMode tileMode;
        public int[] colorMap;
        public int colorCount;
        public boolean hsvFirst;

        public PixmapParameters (){}
        public int width, height;
        public boolean keepAspect, onlyIfSmaller;
        public int colorMapX, colorMapY;
        public boolean unusedFlag;
        public CropInfo cropInfo;

        public float brightness, contrast, gamma;
		public boolean inverse;
        public float hue, saturation, value;

		/**
		 * Only the colour fields are set; tileMode stays null and sizes stay 0.
		 */
		public PixmapParameters( ColorData colorData ) {
            brightness = colorData.brightness;
            contrast = colorData.contrast;
            gamma = colorData.gamma;
            inverse = colorData.inverse;
            hue = colorData.hue;
            saturation = colorData.saturation;
            value = colorData.value;
		}
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PixmapParameters parameter) {
        return collectDependencies(fileName, file, parameter);
	}

	/**
	 * Null tells AssetManager this asset has no dependencies.
	 */
	public Array<AssetDescriptor> collectDependencies (String fileName, FileHandle file, PixmapParameters parameter) {
		return null;
	}
}
