/*
 * Walks one voting scenario through the theme browser against a local ApiServer. A first vote on a
 * catalogue card shows at once, asks for sign-in through an activity started for result, and is
 * then stored in the ratings table. After re-sorting, the count and the tinted vote mark show on
 * the card, and a second tap clears both the row's vote and the tint. A vote on a theme the server
 * rejects is rolled back, with a toast and no table row. The server is stopped in a finally block,
 * so it stops even when an assertion fails.
 */
package fennevio.apps.ditalix.ui.base.browser;

import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.page;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.tap;
import static fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Votes on the catalogue's themes, after sign-in, kept in the rates table and on the server. */
@RunWith(RobolectricTestRunner.class)
public class RatingHostTest {

    /**
     * Finds the view showing the given text and climbs its parents until it reaches the enclosing
     * card.
     */
    static ItemCardView card(View page, String name) {
        View view = ScreenRun.find(page, name);
        while (!(view instanceof ItemCardView)) view = (View) view.getParent();
        return (ItemCardView) view;
    }

    @Test
    public void aVoteSticksInTheTableAndOnTheServerAndAnErrorTakesItBack() throws Exception {
        // Started before the activity so the first page load reaches it.
        ApiServer server = Catalogue.startServer();
        try {
            ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class).setup().get();
            waitFor(() -> Catalogue.names(page(browser, 1)).contains("Blue Night"));
            ItemCardView blueNight = card(page(browser, 1), "Blue Night");
            ScreenRun.tap(blueNight.voteButton);
            // The card shows the vote before any sign-in or server reply.
            assertEquals(1, blueNight.getItem().userRating);
            tap(page(browser, 1), "Yes");
            // Answering Yes starts an activity for result; the reply carries an account name under
            // AccountManager's "authAccount" key.
            ShadowActivity.IntentForResult picker = shadowOf(browser).getNextStartedActivityForResult();
            assertEquals(242, picker.requestCode);
            shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "user@example.com"));
            // The ratings row keyed (3, "t2") appears only after the signed-in vote has gone
            // through; the card keeps its vote of 1.
            waitFor(() -> DataFactory.INSTANCE.getRatings().get(3, "t2") != null);
            assertEquals(1, DataFactory.INSTANCE.getRatings().get(3, "t2").vote);
            assertEquals(1, blueNight.getItem().userRating);
            tap(page(browser, 1), "Most downloads");
            // Sorting by downloads reloads page 1 with three themes, so the card is looked up
            // again before it is checked.
            waitFor(() -> Catalogue.names(page(browser, 1)).size() == 3);
            ItemCardView listed = card(page(browser, 1), "Blue Night");
            assertEquals("2", listed.voteText.getText().toString());
            // taken back in the list: the table and the card's vote mark follow
            assertNotNull(listed.voteImage.getColorFilter());
            ScreenRun.tap(listed.voteButton);
            waitFor(() -> DataFactory.INSTANCE.getRatings().get(3, "t2").vote == 0 && listed.voteImage.getColorFilter() == null);

            // the server knows no bundled theme: the vote goes back and a toast tells
            browser.onBackPressed();
            // Going back shows page 0, where Meadow is listed.
            waitFor(() -> Catalogue.names(page(browser, 0)).contains("Meadow"));
            ItemCardView meadow = card(page(browser, 0), "Meadow");
            ScreenRun.tap(meadow.voteButton);
            waitFor(() -> "Something went wrong, try again later".equals(ShadowToast.getTextOfLatestToast()));
            waitFor(() -> meadow.getItem().userRating == 0);
            assertNull(DataFactory.INSTANCE.getRatings().get(3, "theme-meadow"));
        } finally {
            server.stop();
        }
    }
}
