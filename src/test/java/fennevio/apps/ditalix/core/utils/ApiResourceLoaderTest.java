/*
 * Exercises the app's web client end to end against an ApiServer. Before each test the server
 * starts on a free port, system properties point both the API host and the pattern host at it, and
 * after each test it stops. Requests go through the shared ApiResourceLoader, and each test blocks
 * on the RxJava result. The names helper turns any list into the ordered names the server
 * returned. signIn sets the signed account in AppPrefs and fetches its token, and AppPrefs keeps
 * that state between calls within a test.
 */
package fennevio.apps.ditalix.core.utils;

import com.sun.net.httpserver.HttpServer;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.ShapeSource;
import fennevio.apps.ditalix.b.data.ThemeData;
import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.b.data.ThemeSource;
import fennevio.apps.ditalix.b.data.UploadResponse;
import fennevio.apps.ditalix.b.data.UploadValidateError;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.data.model.RatingResult;
import fennevio.apps.ditalix.b.utils.requests.AdminDeleteThemeRequest;
import fennevio.apps.ditalix.b.utils.requests.AdminThemeListRequest;
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersCategoryListRequest;
import fennevio.apps.ditalix.b.utils.requests.AlphaCodersListRequest;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundsListRequest;
import fennevio.apps.ditalix.b.utils.requests.CLPatternsListRequest;
import fennevio.apps.ditalix.b.utils.requests.ColourLovers;
import fennevio.apps.ditalix.b.utils.requests.ShapesListRequest;
import fennevio.apps.ditalix.b.utils.requests.ShapesSearchRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemePublishRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeRatingsRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeUploadRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemeValidateException;
import fennevio.apps.ditalix.b.utils.requests.ThemesListRequest;
import fennevio.apps.ditalix.b.utils.requests.ThemesSearchRequest;
import fennevio.apps.ditalix.core.utils.ApiConfig.FilterMode;
import fennevio.apps.ditalix.core.utils.ApiConfig.SortOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import rx.RxExtensions;
import server.ApiServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The web client (requests, ApiResourceLoader) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiResourceLoaderTest {
    /**
     * This is the loader's single shared instance, so what it caches carries over between tests in
     * the same run.
     */
    private final ApiResourceLoader api = ApiResourceLoader.INSTANCE;
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which server.port() then reports.
        server = ApiServer.start(0);
        System.setProperty("ditalix.api.protocol", "http");
        System.setProperty("ditalix.api.host", "127.0.0.1:" + server.port());
        // The pattern requests read this third host, so they reach the same server as the API.
        System.setProperty("ditalix.colourlovers.host", "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsLoadPageByPage() throws Exception {
        // The first two arguments work as offset and page size. (0, 2) returns the first two
        // shapes by name, and copy(2, 2) returns what is left, which is one of the three.
        ShapesListRequest shapes = new ShapesListRequest(0, 2, ShapeSource.All, "", SortOrder.Name, 1, FilterMode.With);
        assertEquals(asList("Blue Triangle", "Green Square"), names(shapes));
        assertEquals(asList("Red Circle"), names(shapes.copy(2, 2)));
        assertEquals(asList("Red Dots", "Blue Night"), names(new ThemesListRequest(0, 2, ThemeSource.All, SortOrder.Downloads, -1, FilterMode.With)));
        assertEquals(asList("Deep Blue"), names(new BackgroundsListRequest(0, 50, BackgroundSource.All, "", SortOrder.Featured, -1, FilterMode.Only)));
        assertEquals(asList("Abstract", "Nature"), names(new AlphaCodersCategoryListRequest(0, 100)));
        assertEquals(asList("Teal Lake"), names(new AlphaCodersListRequest(1, 50, "rating", 0, 0, 2, -1)));
    }

    @Test
    public void searchFindsItemsByName() throws Exception {
        assertEquals(asList("Blue Triangle"), names(new ShapesSearchRequest(0, 50, ShapeSource.All, "", SortOrder.Name, 1, FilterMode.With, "triangle")));
        assertEquals(asList("Blue Night"), names(new ThemesSearchRequest(0, 50, ThemeSource.All, SortOrder.Name, 1, FilterMode.With, "night")));
        assertEquals(asList("Pink Checks"), names(new CLPatternsListRequest(0, 50, ColourLovers.Sort.NAME, ColourLovers.Order.ASC, "checks")));
    }

    @Test
    public void themeDownloadsWithItsFilesIntoTheContentFoldersAndTheDatabase() {
        ThemeData data = new ThemeData();
        data.id = "t1";
        // Blocking with single() asserts that the download emits exactly one theme.
        DitalixTheme theme = RxExtensions.compact(api.downloadTheme(data)).toBlocking().single();
        assertEquals(2, theme.shapesData.size());
        List<String> files = new ArrayList<>(asList(theme.thumbnailFile, theme.background.file, theme.background.thumbnail));
        for (DitalixShape shape : theme.shapesData) files.addAll(asList(shape.shapeFile, shape.glowFile));
        for (String resource : files) {
            String file = resource.replaceFirst("resource://\\d*", "");
            // Every file, the theme's own and each shape's, must sit under the content folder and
            // be non-empty.
            assertTrue(file, file.startsWith(ContentFiles.INSTANCE.getContentPath()) && new File(file).length() > 0);
        }
        // update() writes the downloaded theme to the database. It is then read back by its remote
        // id.
        theme.update();
        DitalixTheme stored = (DitalixTheme) DataFactory.INSTANCE.getThemes().map().where("remoteId = ?", new String[]{"t1"}).first();
        assertEquals("Red Dots", stored.name);
        assertEquals(theme.thumbnailFile, stored.thumbnailFile);
    }

    @Test
    public void voteIsStoredAndReadBack() {
        String token = signIn();
        // Rating "t2" with 5 is read back as that user's single vote.
        api.fetch(new ThemeRatingRequest(token, "t2", 5)).toBlocking().single();
        RatingResult vote = (RatingResult) api.fetchList(new ThemeRatingsRequest(token)).toBlocking().single();
        assertEquals("t2", vote.target);
        assertEquals(5, vote.rating);
    }

    @Test
    public void uploadedAndPublishedThemeShowsUpInTheList() throws Exception {
        String token = signIn();
        // Sorting by Updated puts the most recently changed themes first.
        ThemesListRequest newest = new ThemesListRequest(0, 50, ThemeSource.All, SortOrder.Updated, -1, FilterMode.With);
        UploadResponse upload = api.fetch(new ThemeUploadRequest(token, theme("My Waves"), thumbnail())).toBlocking().single();
        // Uploading alone does not list the theme. Only publishing puts it at the head of the
        // list.
        assertFalse(names(newest).contains("My Waves"));
        api.fetch(new ThemePublishRequest(token, upload.uploadId)).toBlocking().single();
        assertEquals("My Waves", names(newest).get(0));
        // the admin (an admin account of the stand-in server) sees it among the unapproved themes, and can delete it
        AppPrefs.instance.setSignedAccount("admin@example.com");
        // The admin token comes from the account set just before, through the same AppPrefs path
        // that signIn uses.
        String admin = AppPrefs.instance.fetchAuthToken();
        assertEquals(asList("My Waves"), names(new AdminThemeListRequest(admin, 0, 12, ThemeSource.All, "", SortOrder.Updated, -1, FilterMode.With, true, false, true)));
        api.fetch(new AdminDeleteThemeRequest(admin, upload.uploadId)).toBlocking().single();
        // After the admin delete, the public list no longer shows the theme.
        assertFalse(names(newest).contains("My Waves"));
    }

    @Test
    public void rejectedTokenIsRefreshedOnceAndTheRequestRepeated() {
        signIn();
        // The cached token is replaced with one the server rejects. The loader has to refresh it
        // and repeat the request, and afterwards the cache holds a token that starts with the
        // signed account and "|".
        AppPrefs.instance.setCachedToken("stale");
        api.fetch(new ThemeRatingsRequest("stale")).toBlocking().single();
        assertTrue(AppPrefs.instance.getCachedToken().startsWith("tester@example.com|"));
    }

    @Test
    public void takenThemeNameIsRefusedWithCode100() throws Exception {
        try {
            // "red dots" differs from the stored "Red Dots" only in case, and it is still refused.
            // Reaching fail() means the upload went through.
            api.fetch(new ThemeUploadRequest(signIn(), theme("red dots"), thumbnail())).toBlocking().single();
            fail();
        } catch (ThemeValidateException e) {
            // The exception's text is the server's JSON error body, and its code field is 100.
            assertEquals(100, JsonMapper.instance.readValue(e.getText(), UploadValidateError.class).code);
        }
    }

    @Test
    public void fileWithoutContentLengthIsStored() throws Exception {
        // A plain JDK HttpServer is used because the response must have no Content-Length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            // A length of 0 in sendResponseHeaders makes the JDK server send a chunked body.
            ex.sendResponseHeaders(200, 0); // no Content-Length: chunked
            ex.getResponseBody().write(new byte[]{1, 2, 3});
            ex.close();
        });
        chunked.start();
        try {
            File out = ContentFiles.INSTANCE.createFile("test", "chunked", "");
            String url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/chunked";
            // The stored file must hold all three bytes, even though the total size was never
            // announced.
            assertEquals(3, api.downloadToFile(url, out, (total, copied) -> true).toBlocking().single().length());
        } finally {
            chunked.stop(0);
        }
    }

    /**
     * Sets the signed account and fetches its token through AppPrefs, the way the app signs in.
     */
    private String signIn() {
        AppPrefs.instance.setSignedAccount("tester@example.com");
        return AppPrefs.instance.fetchAuthToken();
    }

    /**
     * Builds a theme with a name and empty background, settings and shape list, which is all these
     * upload tests need to send.
     */
    private static ThemeData theme(String name) {
        ThemeData theme = new ThemeData();
        theme.name = name;
        theme.background = new BackgroundData();
        theme.settings = new ThemeSettingsData();
        theme.shapesData = new ArrayList<>();
        return theme;
    }

    /** The patterns screen parses two lists at once (newest, most viewed): the dates stay whole. */
    @Test
    public void patternListsParseTheirDatesAtOnce() throws Exception {
        // Two pattern records, parsed from JSON instead of fetched, so the test measures parsing
        // alone.
        String json = "[{\"id\": \"201\", \"title\": \"Pink Checks\", \"dateCreated\": \"2014-11-02 09:30:00\"},"
                + " {\"id\": \"202\", \"title\": \"Teal Stripes\", \"dateCreated\": \"2015-01-20 18:05:00\"}]";
        CLPatternsListRequest request = new CLPatternsListRequest(0, 50, ColourLovers.Sort.DATE, ColourLovers.Order.DESC, "");
        // The expected date comes from the same shared format the request parses with.
        java.util.Date expected = ColourLovers.dateFormat.parse("2015-01-20 18:05:00");
        java.util.concurrent.Callable<Void> parse = () -> {
            // Each of the two threads parses 3000 responses at the same time as the other. Any run
            // that yields a different date for the second record fails the assert.
            for (int i = 0; i < 3000; i++) {
                // The OkHttp response is built in memory with the JSON as its body, so no request
                // goes out.
                com.squareup.okhttp.Response response = new com.squareup.okhttp.Response.Builder()
                        .request(new com.squareup.okhttp.Request.Builder().url("http://127.0.0.1/api/patterns").build())
                        .protocol(com.squareup.okhttp.Protocol.HTTP_1_1).code(200)
                        .body(com.squareup.okhttp.ResponseBody.create(null, json)).build();
                assertEquals(expected, request.response(response).get(1).updated);
            }
            return null;
        };
        java.util.concurrent.ExecutorService threads = java.util.concurrent.Executors.newFixedThreadPool(2);
        try {
            // get() rethrows an assertion failure from either thread, wrapped in an
            // ExecutionException, so the test fails.
            for (java.util.concurrent.Future<Void> done : threads.invokeAll(asList(parse, parse))) done.get();
        } finally {
            threads.shutdown();
        }
    }

    private static File thumbnail() {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        return new File("stubs/server/files/themes/t1.png");
    }

    /**
     * toList gathers every item the request emits into one list, in the server's order.
     */
    private List<String> names(ApiRequest request) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) api.fetchList(request).toList().toBlocking().single()) {
            names.add((String) item.getClass().getField("name").get(item)); // ThemeData and ShapeData hide DownloadEntity.name
        }
        return names;
    }
}
