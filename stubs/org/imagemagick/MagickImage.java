/*
 * Decodes only the first frame of a file with javax.imageio, keeping the reader's format name in
 * upper case; transformImage crops and scales that image in memory, and writeImage encodes it to
 * the name set by setFileName.
 */
package org.imagemagick;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the ImageMagick JNI port's MagickImage (a native library no registry serves): decodes,
 * crops, scales and re-encodes an image with javax.imageio.
 */
public class MagickImage {

    private BufferedImage image;
    private String format;
    private String fileName;

    public MagickImage(ImageInfo info) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(info.fileName))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) throw new IllegalArgumentException("Unsupported image: " + info.fileName);
            ImageReader reader = readers.next();
            reader.setInput(in);
            format = reader.getFormatName().toUpperCase();
            image = reader.read(0);
            reader.dispose();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getImageFormat() {
        return format;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageFormat(String format) {
        this.format = format;
    }

    /**
     * Crops to a "WxH+X+Y" geometry, then, with a resize geometry "WxH^", scales to the smallest
     * size that covers WxH, keeping the aspect.
     */
    public void transformImage(String crop, String resize) {
        if (crop != null) {
            int[] g = geometry(crop);
            image = image.getSubimage(g[2], g[3], g[0], g[1]);
        }
        if (resize != null) {
            int[] g = geometry(resize);
            double scale = Math.max((double) g[0] / image.getWidth(), (double) g[1] / image.getHeight());
            BufferedImage scaled = new BufferedImage((int) Math.round(image.getWidth() * scale),
                    (int) Math.round(image.getHeight() * scale), BufferedImage.TYPE_INT_ARGB);
            scaled.createGraphics().drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
            image = scaled;
        }
    }

    private static int[] geometry(String geometry) {
        // Reads only numbers split by x and +, dropping ^, so a geometry ImageMagick accepts with
        // %, ! or > throws NumberFormatException here.
        String[] parts = geometry.replace("^", "").split("[x+]");
        int[] values = new int[4];
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    /**
     * Writes the image to the file name in the image format (JPEG with the info's quality).
     */
    public boolean writeImage(ImageInfo info) {
        String type = format.equalsIgnoreCase("JPG") ? "JPEG" : format;
        BufferedImage out = image;
        if (type.equalsIgnoreCase("JPEG")) {
            out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            out.createGraphics().drawImage(image, 0, 0, null);
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(type);
        if (!writers.hasNext()) return false;
        ImageWriter writer = writers.next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(new File(fileName))) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (param.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(info.quality / 100f);
            }
            writer.setOutput(stream);
            writer.write(null, new IIOImage(out, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    public void destroyImages() {
        image = null;
    }
}
