/*
 * Holds a static lookup table from MainActivity.ThemeSaveResult ordinals to small case numbers, so
 * a switch over that enum can branch on fixed integers.
 */
package fennevio.apps.ditalix.b.ui;

public final class SaveStateSwitchMap {
    // Maps MainActivity.SaveState ordinals to switch case indexes
    public static final int[] $SwitchMap$fennevio$apps$ditalix$b$ui$MainActivity$SaveState = new int[MainActivity.ThemeSaveResult.values().length];

    static {
        // Saved maps to 1 and NotSaved to 2, and any other constant keeps the array default of 0.
        $SwitchMap$fennevio$apps$ditalix$b$ui$MainActivity$SaveState[MainActivity.ThemeSaveResult.Saved.ordinal()] = 1;
        $SwitchMap$fennevio$apps$ditalix$b$ui$MainActivity$SaveState[MainActivity.ThemeSaveResult.NotSaved.ordinal()] = 2;
    }
}
