package org.imagemagick;

/**
 * Stand-in for the ImageMagick JNI port's ImageInfo (a native library no registry serves): the
 * file an image is read from and the quality it is written with. Works with MagickImage on
 * javax.imageio.
 */
public class ImageInfo {

    String fileName;
    int quality = 75;

    public ImageInfo(String fileName) {
        this.fileName = fileName;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void destroyImageInfo() {
    }
}
