package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.math.Rectangle;

/**
 * PixmapPacker with a padding per packed image and pages that can be dropped to pack anew.
 */
public class ExPixmapPacker extends PixmapPacker {

    public ExPixmapPacker(int pageWidth, int pageHeight, Format pageFormat, int padding, boolean duplicateBorder) {
        super(pageWidth, pageHeight, pageFormat, padding, duplicateBorder);
    }

    public synchronized Rectangle pack(String name, Pixmap image, int padding) {
        int pagePadding = this.padding;
        this.padding = padding;
        try {
            return pack(name, image);
        } finally {
            this.padding = pagePadding;
        }
    }

    /**
     * Disposes every page with its texture, so the next pack starts on an empty page.
     */
    public synchronized void clearPages() {
        for (Page page : pages) {
            if (page.texture != null) page.texture.dispose();
            else page.image.dispose();
        }
        pages.clear();
    }
}
