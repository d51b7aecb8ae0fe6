/*
 * Drives theme administration through Robolectric, from the catalogue's web tab to a theme's
 * preview and its options menu. The helpers chain together: preview opens the browser and replays
 * the preview intent it started, menu builds and selects an options item, allFromUser opens the
 * author's admin list and can sign in there, and done waits for an action's toast. Each test first
 * starts the ApiServer through Catalogue.startServer, whose system properties point the app at it,
 * and stops the server in finally.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.names;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.page;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.tap;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.ui.ThemePreviewActivity;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.shapes.DayDreamRun;
import fennevio.apps.ditalix.ui.base.RequestProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Theme administration from a web theme's preview; the stand-in server's admin is admin@example.com. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayDreamRun.ShadowAndroidGraphics.class)
public class ThemeAdminTest {

    /** The preview of the catalogue's web theme, with nobody signed in yet. */
    static ThemePreviewActivity preview(String name) throws InterruptedException {
        // Clearing the account makes the "Sign in" step in allFromUser the one that decides who is
        // signed in.
        AppPrefs.instance.setSignedAccount(""); // nobody signed in yet (the app's statics outlive a test)
        ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class).setup().get();
        // Page 1 is the web tab, and its cards arrive from background work, so the wait runs the
        // main looper until the named card is shown.
        waitFor(() -> names(page(browser, 1)).contains(name));
        tap(page(browser, 1), name);
        // Tapping a card starts the preview for a result. The shadow records that intent, and it
        // is used below to build a real ThemePreviewActivity.
        waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(ThemePreviewActivity.class, shadowOf(browser).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Picks the preview's options-menu item with that title. */
    static void menu(Activity activity, String title) {
        // Nothing shows an options panel here, so the menu is built by hand.
        MenuBuilder menu = new MenuBuilder(activity);
        // Creating and then preparing the panel follows the framework's order, so any changes the
        // activity makes while preparing are in place before the title search.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = null;
        // If two items share a title, the last one wins. If none matches, item stays null and the
        // assert fails with the title as its message.
        for (int i = 0; i < menu.size(); i++)
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) item = menu.getItem(i);
        assertNotNull(title, item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** "All from user": the admin list of the author, signing in first with the account when one is given. */
    static View allFromUser(ThemePreviewActivity preview, String account) {
        menu(preview, "All from user");
        // The menu item starts the list with a plain start, not for a result. Its recorded intent
        // is replayed to build the RequestProxyActivity that hosts the list.
        RequestProxyActivity list = Robolectric.buildActivity(RequestProxyActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        // A null account skips signing in, so later calls in a test rely on the account chosen by
        // the first call.
        if (account != null) {
            tap(list.getWindow().getDecorView(), "Sign in");
            // "Sign in" starts an account picker for a result. Answering it with RESULT_OK and an
            // "authAccount" extra acts as the user's choice.
            Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
            shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));
        }
        return list.getWindow().getDecorView();
    }

    /**
     * Selects the action, waits until the latest toast reads the expected text, then resets the
     * toasts so the next wait can't match this one.
     */
    static void done(ThemePreviewActivity preview, String action, String toast) throws InterruptedException {
        menu(preview, action);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * One admin session walks the author's themes through each state. The list is reopened after
     * every change to read the order the server now reports.
     */
    @Test
    public void anAdminApprovesPublishesDeletesAndListsTheAuthorsThemes() throws Exception {
        ApiServer server = Catalogue.startServer();
        try {
            ThemePreviewActivity preview = preview("Green Field");
            View list = allFromUser(preview, "admin@example.com");
            // The cards load in the background, so the count is awaited before their order is
            // read.
            waitFor(() -> names(list).size() == 3);
            assertEquals(asList("Green Field", "Blue Night", "Red Dots"), names(list));
            assertTrue(ScreenRun.find(list, "In stock").isShown());

            // Once unapproved and unpublished, Green Field moves from the head of the list to its
            // end and carries the "Unpublished" label.
            done(preview, "Unapprove", "Success!");
            done(preview, "Unpublish", "Success!");
            // This passes no account, so the list relies on the earlier admin sign-in.
            View unpublished = allFromUser(preview, null);
            waitFor(() -> names(unpublished).size() == 3);
            assertTrue(ScreenRun.find(unpublished, "Unpublished").isShown());
            assertEquals(asList("Blue Night", "Red Dots", "Green Field"), names(unpublished));

            done(preview, "Approve", "Success!");
            done(preview, "Publish", "Success!");
            View inStock = allFromUser(preview, null);
            waitFor(() -> names(inStock).size() == 3);
            assertEquals(asList("Green Field", "Blue Night", "Red Dots"), names(inStock));

            // Delete confirms with its own toast text, and the next list holds the other two
            // themes.
            done(preview, "Delete", "Theme deleted!");
            View deleted = allFromUser(preview, null);
            waitFor(() -> names(deleted).size() == 2);
            assertEquals(asList("Blue Night", "Red Dots"), names(deleted));
        } finally {
            server.stop();
        }
    }

    /**
     * A signed-in account that is not an admin gets no list, and its admin action fails.
     */
    @Test
    public void anotherAccountIsRefused() throws Exception {
        ApiServer server = Catalogue.startServer();
        try {
            ThemePreviewActivity preview = preview("Green Field");
            View list = allFromUser(preview, "user@example.com");
            // The list shows its load error rather than cards.
            waitFor(() -> ScreenRun.find(list, "Could not load the content") != null);
            menu(preview, "Unapprove");
            waitFor(() -> ScreenRun.dialog() != null);
            // The error dialog shows the server's JSON body after "Error: ".
            assertNotNull(ScreenRun.find(ScreenRun.dialog().getWindow().getDecorView(), "Error: {\"error\":\"not an admin\"}"));
            // The theme the preview holds stays approved, because the refused request changed
            // nothing.
            assertTrue(preview.getPreviewTheme().remoteTheme.approved);
        } finally {
            server.stop();
        }
    }
}
