package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The files a theme preview downloaded into the content folders. clear deletes those that no stored
 * theme, shape or background uses, so a preview left without saving leaves nothing behind.
 */
public final class ThemeCache {
    public static final ThemeCache INSTANCE = new ThemeCache();

    private ThemeCache() {
    }

    public final void clear(DitalixTheme theme) {
        Set<String> used = new HashSet<>();
        for (DitalixTheme stored : DataFactory.INSTANCE.getThemes()) {
            used.addAll(files(stored));
        }
        for (DitalixShape shape : DataFactory.INSTANCE.getShapes()) {
            used.addAll(Arrays.asList(shape.shapeFile, shape.glowFile));
        }
        for (DitalixBackground background : DataFactory.INSTANCE.getBackgrounds()) {
            used.addAll(Arrays.asList(background.file, background.thumbnail));
        }
        for (String file : files(theme)) {
            if (file != null && !used.contains(file)) {
                new File(file).delete();
            }
        }
    }

    private static List<String> files(DitalixTheme theme) {
        List<String> files = new ArrayList<>(Arrays.asList(theme.thumbnailFile, theme.background.file, theme.background.thumbnail));
        for (DitalixShape shape : theme.shapesData) {
            // A theme's shapes name their files "resource://<id><path>".
            files.addAll(Arrays.asList(shape.shapeFile.replaceFirst("resource://\\d*", ""), shape.glowFile.replaceFirst("resource://\\d*", "")));
        }
        return files;
    }
}
