/*
 * Pixmap subtype that PixmapLoader produces, either decoded from a file or allocated blank.
 */
package fennevio.apps.ditalix.texture.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public class WorkPixmap extends Pixmap {

    public WorkPixmap( FileHandle file ) {
        super(file);
    }

    public WorkPixmap(int width, int height, Format format) {
        super(width, height, format);
    }
}
