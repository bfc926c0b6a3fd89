/*
 * Drives the product screens end to end against the backend server: the home feed and video tab, a
 * category page of home, search, the category browser, flash sale, 9.9, brand detail, goods detail
 * and the share poster. Each test builds its first screen directly. Screens opened by a tap are
 * taken with next, which reads the intent the previous screen started and builds the activity from
 * it. Data comes back asynchronously, so every check first waits through TestCalls.until or
 * through products. Some tests sign in first, since buying, collecting and sharing need a current
 * user.
 */
package com.bratetra.wofanshenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratetra.wofanshenghuo.activity.BrandDetailActivity;
import com.bratetra.wofanshenghuo.activity.CategoryActivity;
import com.bratetra.wofanshenghuo.activity.CategoryListActivity;
import com.bratetra.wofanshenghuo.activity.FlashListActivity;
import com.bratetra.wofanshenghuo.activity.GoodsDetailActivity;
import com.bratetra.wofanshenghuo.activity.GoodsShareActivity;
import com.bratetra.wofanshenghuo.activity.Mail99Activity;
import com.bratetra.wofanshenghuo.activity.MainActivity;
import com.bratetra.wofanshenghuo.activity.SearchActivity;
import com.bratetra.wofanshenghuo.activity.SearchResultActivity;
import com.bratetra.wofanshenghuo.activity.VideoDisPlayActivity;
import com.bratetra.wofanshenghuo.view.search.SearchView;
import com.bratetra.wofanshenghuo.viewInfo.GetFuzzySearchRecord;
import com.bratetra.wofanshenghuo.viewInfo.GoodsFilterInfo;
import com.bratetra.wofanshenghuo.viewInfo.ListCategoryChildren;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Finding products from the main screen: the home feed, search, categories, flash sale, 9.9, goods
 * detail and the video tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * Application context for building intents and reaching the clipboard service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // startBackend only starts the server on the first call in the JVM, so calling it before
        // every test costs nothing after the first.
        TestCalls.startBackend();
    }

    /**
     * Waits up to five seconds for the first ListProduct to appear on screen, then returns all of
     * them. If none loaded in time, the returned list is empty and the caller's assertion fails.
     */
    private static List<ListProduct> products(Activity screen) throws InterruptedException {
        TestCalls.until(() -> !TestCalls.items(screen, ListProduct.class).isEmpty());
        return TestCalls.items(screen, ListProduct.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes the next screen in
     * the order the screens were started. A null result, meaning nothing was started, fails here
     * with a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void homeShowsTheFeaturedPageAndTheVideoTabOpensThePlayer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(products(main).isEmpty());
        // TestCalls.texts returns every visible text one per line, so contains checks for a label
        // that is shown somewhere.
        assertTrue(TestCalls.texts(main).contains("9.9包邮"));

        main.findViewById(R.id.tabVideo).performClick();
        // Switching tabs loads the video feed; the wait ends once an item of type SHAKE_LIFE is in
        // a visible list.
        TestCalls.until(() -> TestCalls.items(main, ListProduct.class).stream().anyMatch(p -> p.itemType == ListProduct.SHAKE_LIFE));
        TestCalls.clickItem(main, ListProduct.class, 0);
        VideoDisPlayActivity player = next(main, VideoDisPlayActivity.class);
        // The title is read from the first item of the main screen's list, which is the row that
        // clickItem tapped.
        String title = TestCalls.items(main, ListProduct.class).get(0).itemTitle;
        TestCalls.until(() -> TestCalls.texts(player).contains(title));
        assertTrue(TestCalls.texts(player), TestCalls.texts(player).contains(title));

        // the copy text of the video: its description and its share link
        ListProduct video = TestCalls.items(player, ListProduct.class).get(0);
        player.findViewById(R.id.wenan).performClick();
        // The copy-text dialog may open after a request, so the test waits until the latest dialog
        // has its OK button.
        TestCalls.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(video.itemDesc + "\n" + "http://127.0.0.1:" + Integer.getInteger("backend.port", 18080) + "/share/" + video.itemId,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCategoryPageOfHomeListsItsProductsAndSwitchesColumns() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a tab beyond the page next to 精选, opened straight from it
        textView(main, "男装").performClick();
        // the pager scrolls to the page as it draws, which it does not do here: end the scroll
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // computeScroll moves each pager to the end of its pending scroll, so the chosen page
        // becomes the visible one that the later lookups read.
        for (ViewPager pager : TestCalls.items(main, ViewPager.class)) pager.computeScroll();
        // Waits for both the filter row and more than one product, so the category's products are
        // being read rather than a single item left over from before.
        TestCalls.until(() -> TestCalls.items(main, GoodsFilterInfo.class).size() > 0 && TestCalls.items(main, ListProduct.class).size() > 1);
        List<ListProduct> products = products(main);
        assertEquals(4, products.size());
        // the price sort, from the default one, lists the dearest first
        TestCalls.clickItem(main, GoodsFilterInfo.class, R.id.couponPrice);
        // After the price sort the first product is 600008.
        TestCalls.until(() -> TestCalls.items(main, ListProduct.class).get(0).itemId == 600008);
        assertEquals(600008, products(main).get(0).itemId);
        int type = products(main).get(0).itemType;
        TestCalls.clickItem(main, GoodsFilterInfo.class, R.id.shu);
        // The column switch flips itemType between 0 and 1, so 1 - type is the other layout; this
        // relies on the type being one of those two values.
        assertEquals(1 - type, products(main).get(0).itemType);
        // a sub-category of the page lists its own products only
        ((View) textView(main, "衬衫").getParent()).performClick();
        List<ListProduct> shirts = products(next(main, CategoryListActivity.class));
        assertEquals(2, shirts.size());
        for (ListProduct p : shirts) assertTrue(p.itemTitle, p.itemTitle.endsWith("衬衫"));
    }

    /** The view on screen that shows exactly this text, once there is one. */
    private static View textView(Activity screen, String text) throws InterruptedException {
        ArrayList<View> views = new ArrayList<>();
        TestCalls.until(() -> {
            screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            views.removeIf(v -> !text.contentEquals(((TextView) v).getText()) || !v.isShown());
            return !views.isEmpty();
        });
        return views.get(0);
    }

    @Test
    public void searchSuggestsOpensTheResultsAndKeepsTheKeyword() throws Exception {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = screen.get();
        // The hot search section only shows once the screen's first request has come back.
        TestCalls.until(() -> TestCalls.texts(search).contains("热门搜索"));
        ((SearchView) search.findViewById(R.id.search)).getEditView().setText("连衣裙");
        search.findViewById(R.id.searchBtn).performClick();
        SearchResultActivity results = next(search, SearchResultActivity.class);
        for (ListProduct p : products(results)) assertTrue(p.itemTitle, p.itemTitle.contains("连衣裙"));
        // a new sort under the coupon filter is kept when the filter is turned off
        SearchResultActivity.start(search, "T恤");
        SearchResultActivity shirts = next(search, SearchResultActivity.class);
        assertEquals(600003, products(shirts).get(0).itemId);
        // clickSearch toggles the coupon filter: the first tap turns it on, the sales sort is
        // chosen under it, and the second tap turns it off. 600004 must still come first, so the
        // sort survived the toggle.
        shirts.findViewById(R.id.clickSearch).performClick();
        shirts.findViewById(R.id.sales).performClick();
        TestCalls.until(() -> TestCalls.items(shirts, ListProduct.class).get(0).itemId == 600004);
        shirts.findViewById(R.id.clickSearch).performClick();
        assertEquals(600004, products(shirts).get(0).itemId);
        // typing waits half a second, then suggests
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TestCalls.until(() -> TestCalls.items(search, GetFuzzySearchRecord.class).size() > 0);
        assertTrue(TestCalls.texts(search).contains("碎花连衣裙"));
        // another word replaces the suggestions
        ((SearchView) search.findViewById(R.id.search)).getEditView().setText("耳机");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Only the first suggestion is polled; the loop below then checks that every suggestion
        // contains the new word.
        TestCalls.until(() -> TestCalls.items(search, GetFuzzySearchRecord.class).get(0).title.contains("耳机"));
        for (GetFuzzySearchRecord r : TestCalls.items(search, GetFuzzySearchRecord.class)) assertTrue(r.title, r.title.contains("耳机"));
        // the keyword is kept in the history when the screen closes
        screen.pause().stop().destroy();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestCalls.until(() -> TestCalls.texts(again).contains("历史搜索"));
        assertTrue(TestCalls.texts(again).contains("连衣裙"));
    }

    @Test
    public void theCategoryBrowserOpensTheProductsOfASubCategory() throws Exception {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TestCalls.until(() -> !TestCalls.items(categories, ListCategoryChildren.class).isEmpty());
        // Taps the row itself (child 0) of the first sub-category.
        TestCalls.clickItem(categories, ListCategoryChildren.class, 0);
        CategoryListActivity list = next(categories, CategoryListActivity.class);
        for (ListProduct p : products(list)) assertTrue(p.itemDesc, p.itemDesc.startsWith("连衣裙"));
        // the price sort, from the default one, lists the dearer first
        list.findViewById(R.id.couponPrice).performClick();
        // The price sort puts 600002 first in this list.
        TestCalls.until(() -> TestCalls.items(list, ListProduct.class).get(0).itemId == 600002);
        assertEquals(600002, products(list).get(0).itemId);
    }

    @Test
    public void flashSaleAndNinePointNineListTheirProducts() throws Exception {
        Activity flash = Robolectric.buildActivity(FlashListActivity.class,
                new Intent(context, FlashListActivity.class).putExtra("rushTime", "2026-12-15 10:00:00")).setup().get();
        assertFalse(products(flash).isEmpty());
        Activity mail99 = Robolectric.buildActivity(Mail99Activity.class).setup().get();
        // Each end price is parsed as a double; a price that is not a number fails the test with
        // NumberFormatException.
        for (ListProduct p : products(mail99)) assertTrue(p.itemEndPrice, Double.parseDouble(p.itemEndPrice) <= 9.9);
        textView(mail99, "6.9元区").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (ViewPager pager : TestCalls.items(mail99, ViewPager.class)) pager.computeScroll();
        // After the switch to that tab exactly one product is expected.
        TestCalls.until(() -> TestCalls.items(mail99, ListProduct.class).size() == 1);
        assertEquals("冻干柠檬片", TestCalls.items(mail99, ListProduct.class).get(0).itemTitle);
    }

    @Test
    public void brandDetailListsTheProductsOfTheBrand() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The Kotlin companion's start records the intent on host, and next then builds
        // BrandDetailActivity from it.
        BrandDetailActivity.Companion.start(host, 1L, "女装品牌馆", "", "女装精选大牌");
        Activity brand = next(host, BrandDetailActivity.class);
        List<ListProduct> products = products(brand);
        assertEquals(4, products.size());
        assertTrue(TestCalls.texts(brand).contains("女装精选大牌"));
    }

    @Test
    public void goodsDetailShowsTheProductBuysAndCollectsIt() throws Exception {
        TestCalls.signIn("13900000020");
        ListProduct product = new ListProduct();
        product.itemId = 600002;
        // Only the id, title and end price are set, so the screen first shows this partial product
        // and then fills in the rest from the server.
        product.itemTitle = "雪纺长裙"; // shown from the list first, without its coupons
        product.itemEndPrice = "99";
        Intent intent = new Intent(context, GoodsDetailActivity.class).putExtra("goods_content", product);
        Activity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // the products of 猜你喜欢 follow the detail images
        TestCalls.until(() -> TestCalls.texts(detail).contains("雪纺长裙") && !TestCalls.items(detail, ListProduct.class).isEmpty());
        assertFalse(TestCalls.items(detail, ListProduct.class).isEmpty());
        // the video, then three pictures
        ((ViewPager) detail.findViewById(R.id.headerPager)).setCurrentItem(1);
        // Page 1 is the first picture after the video, shown as 1 of 3.
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.picture)).getText().toString());
        // buying signs in to Taobao and hands the coupon link on
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the screens opened by the sign-in
        }
        // The loop above consumes every intent started so far, so the wait below sees only what
        // the buy tap starts.
        detail.findViewById(R.id.buyLayout).performClick();
        TestCalls.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // String.valueOf turns a null data string into "null", so a missing link fails the
        // assertion with the intent in its message instead of a NullPointerException.
        assertTrue(buy.toString(), String.valueOf(buy.getDataString()).endsWith("/coupon/600002"));
        detail.findViewById(R.id.collection).performClick();
        TestCalls.until(() -> TestCalls.texts(detail).contains("已收藏"));
        // A second screen for the same product must show the collected state too, so the
        // collection is read back rather than held only on the first screen.
        Activity again = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TestCalls.until(() -> TestCalls.texts(again).contains("已收藏"));
        assertTrue(TestCalls.texts(again).contains("已收藏"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster is drawn into a bitmap
    public void goodsShareLoadsTheProductCopiesItsLinkAndCodeAndSavesThePoster() throws Exception {
        TestCalls.signIn("13900000021");
        // Granting the storage permissions and mounting external storage lets the poster save run
        // without a permission prompt or storage error.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // album() installs TestCalls.Album as the media store, so saving the poster becomes a
        // recorded insert.
        TestCalls.album();
        ListProduct product = new ListProduct();
        product.itemId = 600001;
        Activity share = Robolectric.buildActivity(GoodsShareActivity.class,
                new Intent(context, GoodsShareActivity.class).putExtra("list_product", product)).setup().get();
        TestCalls.until(() -> TestCalls.texts(share).contains("碎花连衣裙"));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        share.findViewById(R.id.copyLink).performClick();
        TestCalls.until(() -> clipboard.hasPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("share/600001"));
        share.findViewById(R.id.copyMake).performClick();
        TestCalls.until(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("￥"));
        // The code is the id in base 36, upper-cased, between two currency signs: 600001 = 12·36³
        // + 30·36² + 34·36 + 25, which gives CUYP and so ￥CUYP￥.
        assertEquals("￥" + Long.toString(600001, 36).toUpperCase() + "￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share.findViewById(R.id.savePicture).performClick();
        TestCalls.until(() -> !TestCalls.Album.inserted.isEmpty());
        // The inserted row's DATA column names the file the poster was written to; a non-zero
        // length shows the bitmap was actually saved.
        assertTrue(new File(TestCalls.Album.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA)).length() > 0);
        // The latest dialog must be closed once the save is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
