/*
 * Robolectric tests of the main screen's drawer sections. Each test drives the app through Host as
 * a user would: it signs in, opens a section, taps views found by their shown text, and settles
 * the main looper until the app and the stub server go quiet. The stub server's data (visits, log
 * uploads, events) carries over from one test to the next. So assertions take a count or index
 * before an action and wait with until for it to change, instead of expecting fixed totals.
 * Private helpers hold the paths that tests share: signing in, opening a visit, leaving a visit
 * unsent, firing one of the app's alarms, and reaching a point's KPI charts.
 */
package ru.telledex.android.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import ru.telledex.android.App;
import ru.telledex.android.Host;
import ru.telledex.android.HostRunner;
import ru.telledex.android.R;
import ru.telledex.android.activities.login.LoginActivity;
import ru.telledex.android.fragments.GallerySlideShowFragment;
import ru.telledex.android.models.json.WallItem;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.service.CheckNotsendReportsReceiver;
import ru.telledex.android.service.CleanService;
import ru.telledex.android.service.SendReportTaskReceiver;
import ru.telledex.android.view.kpi.IKpiPeriodData;

import stub.server.StubServer;

import static ru.telledex.android.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a device 360dp wide and 1400dp tall. With a tall window, a list lays out
 * more of its rows at once, and find only walks children that are laid out.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MainScreenTest {

    @After
    public void tearDown() {
        // Pauses and stops the activity on show, so nothing it runs carries into the next test's
        // looper.
        Host.leave();
    }

    @Test
    public void planShowsTodayAndTomorrowAndAPointOpensItsFeed() {
        // Every test starts from a fresh launch and a supervisor sign-in, then waits until the
        // main screen is the activity on show.
        Host host = signedIn();
        MainActivity main = host.current(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The order follows the day's visits, which other tests make.
        assertEquals(List.of("Магнит", "Москва, Ленинский проспект, 30", "Москва, ул. Арбат, 24", "Москва, ул. Тверская, 12", "Перекрёсток", "Пятёрочка"),
                Host.texts(page(pager)).lines().sorted().collect(Collectors.toList()));
        // The tab is found by its text inside content_frame. tap climbs from that text view to its
        // first clickable ancestor.
        tap(find(main.findViewById(R.id.content_frame), "Завтра"));
        host.settle();
        // Tomorrow's page is compared in the order shown: name line, then address line, for each
        // point.
        assertEquals("ВкусВилл\nМосква, Кутузовский проспект, 18\nДикси\nМосква, ул. Профсоюзная, 56\n", Host.texts(page(pager)));
        tap(find(main.findViewById(R.id.content_frame), "Сегодня"));
        // Opening search and typing lower-case "тверская" narrows the page to the point on "ул.
        // Тверская". The match therefore ignores case and also looks at addresses.
        tap(main.findViewById(R.id.search));
        ((EditText) main.findViewById(R.id.etSearch)).setText("тверская");
        host.settle();
        assertEquals("Пятёрочка\nМосква, ул. Тверская, 12\n", Host.texts(page(pager)));
        tap(find(page(pager), "Пятёрочка"));
        // current(FeedActivity.class) throws an AssertionError naming whatever is on show if the
        // tap did not open the point's feed.
        assertEquals("Пятёрочка", host.settle().current(FeedActivity.class).getTitle().toString());
    }

    @Test
    public void wallPagesByTensDownToItsLastItemAndOfflineShowsTheSavedFirstPage() {
        Host host = signedIn();
        section(host, "Стена");
        MainActivity main = host.current(MainActivity.class);
        ListView list = main.findViewById(R.id.wall_list);
        String last = "Выполнена задача: Выложить йогурты к кассе";
        // Each pass selects the last row so the list asks for its next page, then checks for the
        // oldest item. until gives up after 20 settles without failing, which is why the assertion
        // follows.
        host.until(() -> {
            list.setSelection(list.getCount() - 1);
            return find(list, last) != null;
        });
        assertTrue("the last item is shown", find(list, last) != null);

        // With no active network info, the app sees the device as offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Calls the layout's own refresh listener, the same one a swipe would trigger.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        host.settle();
        assertEquals("Нет интернета, показаны сохранённые данные", snackbar(main));
        // Offline, the list holds only the saved first page: ten items once footer rows are
        // subtracted from the adapter's count.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void wallItemOpensItsPhotosAndCallsOrTextsTheMerchandiser() {
        Host host = signedIn();
        section(host, "Стена");
        MainActivity main = host.current(MainActivity.class);
        // wallRow waits for the wall to load, scrolls the merchandiser's newest item to the top,
        // and returns its row.
        View item = wallRow(host, main.findViewById(R.id.wall_list), "Мария Ершова");
        // The first thumbnail in the item's photo strip opens the gallery dialog.
        tap(((ViewGroup) item.findViewById(R.id.list_item_wall_photos)).getChildAt(0));
        host.settle();
        // The gallery is a dialog fragment added under its class name as the tag.
        DialogFragment gallery = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(GallerySlideShowFragment.class.getName());
        View slides = gallery.getView();
        // "1 из 2" shows that the gallery opens on the first of the item's two photos.
        assertEquals("1 из 2", ((TextView) slides.findViewById(R.id.countLabel)).getText().toString());
        // The image loads after the dialog is shown, so the test settles until the preview has a
        // drawable.
        host.until(() -> ((ImageView) slides.findViewById(R.id.image_preview)).getDrawable() != null);
        assertTrue("the photo is loaded", ((ImageView) slides.findViewById(R.id.image_preview)).getDrawable() != null);
        tap(slides.findViewById(R.id.closeBtn));
        host.settle();

        tap(item.findViewById(R.id.callMerch));
        // The tap starts an implicit intent, and no settle comes between the tap and this read.
        // The intent is therefore read here before Host's step could drain it; Host opens no
        // screen for an intent without a component.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79990000003", dial.getDataString());
        tap(item.findViewById(R.id.sendMerch));
        // The started intent carries the SMS intent in its EXTRA_INTENT extra, and that inner
        // intent is what gets checked.
        Intent sms = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+79990000003", sms.getDataString());
    }

    @Test
    public void wallTaskGoesToTheServerAndAnEmptyOneIsRefused() throws Exception {
        Host host = signedIn();
        section(host, "Стена");
        MainActivity main = host.current(MainActivity.class);
        View item = wallRow(host, main.findViewById(R.id.wall_list), "Мария Ершова");
        // This row belongs to Пятёрочка, so the task is filed against that point.
        assertTrue(Host.texts(item).contains("Пятёрочка"));
        tap(item.findViewById(R.id.taskBtn));
        host.settle();
        // Tapping with the task field empty sends nothing and only shows this snackbar.
        assertEquals("Задача пуста", snackbar(main));

        // nanoTime makes the text unique. The server keeps earlier tests' tasks, so only this
        // exact string proves that this tap reached it.
        String task = "Обновить ценники " + System.nanoTime();
        ((EditText) item.findViewById(R.id.taskEdit)).setText(task);
        tap(item.findViewById(R.id.taskBtn));
        // Polls the server's event list for EXT001 through the app's network client until the task
        // appears, for at most 20 settles.
        host.until(() -> events("EXT001").contains(task));
        assertTrue("the server has the task", events("EXT001").contains(task));
    }

    @Test
    public void nearbyListsThePointsAroundTheLastLocationAndAPointOpensItsEvents() {
        Host host = signedIn();
        section(host, "Рядом");
        MainActivity main = host.current(MainActivity.class);
        View list = main.findViewById(R.id.targets_recycler);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix on Арбат. The nearby list lists only Магнит around it.
        shadowOf(locations).simulateLocation(location(55.7490, 37.5905));
        host.until(() -> find(list, "Магнит") != null);
        assertEquals("Магнит\nМосква, ул. Арбат, 24\n", Host.texts(list));
        GoogleMap map = map(main);
        // The map camera is centred on the simulated fix.
        assertEquals(new LatLng(55.7490, 37.5905), map.getCameraPosition().target);
        // The map's markers are read from its private "markers" field; the first one is the point
        // in the list.
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals("Магнит", markers.get(0).getTitle());

        // Ten seconds of looper time pass before the second fix is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A fix on Тверская replaces the list with Пятёрочка and moves the camera there.
        shadowOf(locations).simulateLocation(location(55.7645, 37.6065));
        host.until(() -> find(list, "Пятёрочка") != null);
        assertEquals("Пятёрочка\nМосква, ул. Тверская, 12\n", Host.texts(list));
        assertEquals(new LatLng(55.7645, 37.6065), map.getCameraPosition().target);
        tap(find(list, "Пятёрочка"));
        // Tapping a nearby point opens its events screen, titled with the point's name.
        Toolbar toolbar = host.settle().current(EventsActivity.class).findViewById(R.id.toolbar);
        assertEquals("Пятёрочка", toolbar.getTitle().toString());
    }

    @Test
    public void kpiGoesFromUsersToTheirPointsToAPointsMonthAndItsDays() {
        Host host = signedIn();
        // kpiOf goes through the KPI section to this user's point and waits until the months chart
        // has entries.
        KpiActivity kpi = kpiOf(host, "Мария Ершова", "Пятёрочка");
        assertEquals("Пятёрочка", ((TextView) kpi.findViewById(R.id.title)).getText().toString());
        LineChart months = kpi.findViewById(R.id.months_chart);
        LineDataSet monthSet = (LineDataSet) months.getData().getDataSetByIndex(0);
        // The months chart has seven entries, one per month.
        assertEquals(7, monthSet.getEntryCount());

        // Two taps at x = 5, the sixth month's entry, with a settle between them, bring up that
        // month's days chart.
        tapAt(months, 5);
        host.settle();
        tapAt(months, 5);
        LineChart days = kpi.findViewById(R.id.days_chart);
        // Waits until the days chart is visible and has a highlighted entry.
        host.until(() -> days.getVisibility() == View.VISIBLE && days.valuesToHighlight());
        assertEquals(View.VISIBLE, kpi.findViewById(R.id.back_to_months_layout).getVisibility());
        LineDataSet daySet = (LineDataSet) days.getData().getDataSetByIndex(0);
        // The highlight's x is the day's index in the days data set; its data carries the period.
        IKpiPeriodData day = (IKpiPeriodData) daySet.getEntryForIndex((int) days.getHighlighted()[0].getX()).getData();
        // The highlighted day falls in the month that was tapped, the entry at index 5 of the
        // months data set.
        assertEquals(((IKpiPeriodData) monthSet.getEntryForIndex(5).getData()).getMonth(), day.getMonth());
    }

    @Test
    public void kpiTemplateChosenOnAPointsChartsChangesTheLists() {
        Host host = signedIn();
        KpiActivity kpi = kpiOf(host, "Мария Ершова", "Пятёрочка");
        // Picks the "Выручка" template in the tab bar; its charts show values in "тыс. руб.".
        tap(find(kpi.findViewById(R.id.tab_bar), "Выручка"));
        host.until(() -> Host.texts(kpi.findViewById(R.id.category_viewpager)).contains("тыс. руб."));
        kpi.onBackPressed();
        host.settle();
        View list = host.current(MainActivity.class).findViewById(R.id.content_frame);
        // Back on the main screen, the chosen template changes the KPI list: Перекрёсток drops out
        // while Магнит and Пятёрочка stay.
        host.until(() -> find(list, "Перекрёсток") == null);
        assertTrue(find(list, "Магнит") != null && find(list, "Пятёрочка") != null && find(list, "Перекрёсток") == null);
    }

    @Test
    public void reportThatCouldNotBeSentIsKeptFoundRetriedAndSentWithTheRest() {
        Host host = signedIn().cameraApp();
        // unsentVisit leaves a Магнит visit whose start reached the server but whose finish did
        // not. mine is that visit's index in StubServer.visits().
        int mine = unsentVisit(host);
        section(host, "Отчёты");
        MainActivity main = host.current(MainActivity.class);
        View list = main.findViewById(R.id.content_frame);
        host.until(() -> find(list, "Магнит") != null);
        // In the reports section, "тверская" matches no unsent report and "Ничего не найдено" is
        // shown. "арбат" matches Магнит's address, so the row returns.
        tap(main.findViewById(R.id.search));
        ((EditText) main.findViewById(R.id.etSearch)).setText("тверская");
        host.settle();
        assertTrue(find(list, "Магнит") == null && find(list, "Ничего не найдено") != null);
        ((EditText) main.findViewById(R.id.etSearch)).setText("арбат");
        host.settle();

        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The server is taken off the network around the retry. The finally turns it back on even
        // if the wait fails, because later tests share the server.
        StubServer.reachable(false);
        try {
            tap(find(list, "Магнит"));
            host.settle();
            // Tapping the report opens a dialog, and its retry button tries to send again.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.retry));
            host.until(() -> failed(main) != null);
        } finally {
            StubServer.reachable(true);
        }
        host.settle();
        assertTrue("still to send", find(list, "Магнит") != null);
        // The server still has the visit's start but no finished_at.
        assertNull(StubServer.visits().get(mine).get("finished_at"));

        // "Send all" with the server reachable sends the report. Its row leaves the list, and the
        // server gets the finish and one photo.
        tap(main.findViewById(R.id.sendAll));
        host.until(() -> find(list, "Магнит") == null);
        JsonObject sent = StubServer.visits().get(mine);
        assertEquals(2, sent.get("location_id").getAsInt());
        assertNotNull(sent.get("finished_at"));
        assertEquals(1, sent.getAsJsonArray("photos").size());
    }

    @Test
    public void alarmSendsTheReportOverMobileWithoutPhotosUntilWiFiOnlyIsTurnedOff() {
        Host host = signedIn().cameraApp();
        MainActivity main = host.current(MainActivity.class);
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // The active network becomes a connected mobile connection.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        int mine = unsentVisit(host);

        // Fires the app's scheduled SendReportTaskReceiver alarm.
        alarmGoesOff(host, SendReportTaskReceiver.class);
        host.until(() -> StubServer.visits().get(mine).get("finished_at") != null);
        assertNotNull("the report is sent", StubServer.visits().get(mine).get("finished_at"));
        host.settle();
        // Over mobile the report goes without its photo while the mobile-upload setting is on.
        assertEquals("its photo is held back", 0, StubServer.visits().get(mine).getAsJsonArray("photos").size());

        section(host, "Настройки");
        // Tapping the setting asks first. The negative button keeps the switch on; the positive
        // button turns it off.
        tap(main.findViewById(R.id.mobile_network_upload_layout));
        host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertTrue(((SwitchCompat) main.findViewById(R.id.mobile_network_upload_switch)).isChecked());
        tap(main.findViewById(R.id.mobile_network_upload_layout));
        host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertFalse(((SwitchCompat) main.findViewById(R.id.mobile_network_upload_switch)).isChecked());

        // The connectivity broadcast lets the app's receivers notice the setting change before the
        // alarm fires again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        alarmGoesOff(host, SendReportTaskReceiver.class);
        // With the switch off, the next send also uploads the held-back photo.
        host.until(() -> StubServer.visits().get(mine).getAsJsonArray("photos").size() > 0);
        assertEquals(1, StubServer.visits().get(mine).getAsJsonArray("photos").size());
    }

    @Test
    public void builtInCameraSwitchedOffLeavesTheEntrancePhotoToTheCameraApp() {
        // cameraApp gives the device a camera app that answers an image capture request with a
        // small JPEG at the requested output path.
        Host host = signedIn().cameraApp();
        section(host, "Настройки");
        MainActivity main = host.current(MainActivity.class);
        SwitchCompat builtIn = main.findViewById(R.id.built_in_camera_switch);
        assertTrue(builtIn.isShown() && builtIn.isChecked());
        // Tapping the row switches the built-in camera off; the switch flips without a settle.
        tap(main.findViewById(R.id.built_in_camera_layout));
        assertFalse(builtIn.isChecked());

        section(host, "План");
        TradePointActivity visit = openVisit(host);
        int known = StubServer.visits().size();
        // With the built-in camera off, the entrance photo goes through the camera app. Host
        // writes the JPEG and calls the visit's onActivityResult with RESULT_OK.
        tap(visit.findViewById(R.id.entrance_photo));
        // A new visit on the server shows that the visit started from that photo.
        host.until(() -> StubServer.visits().size() > known);
        assertTrue("the visit starts with the camera app's photo", StubServer.visits().size() > known);
        // The visit screen is still on show after the photo.
        host.current(TradePointActivity.class);
    }

    @Test
    public void aboutOpensTheLegalPagesFromTheAppAndTheLicencesAndDialsSupport() throws Exception {
        Host host = signedIn();
        section(host, "О программе");
        MainActivity main = host.current(MainActivity.class);
        // Each pair is a page's title and the asset file the web view loads for it.
        String[][] pages = {{"Согласие на обработку персональных данных", "soglasie.html"},
                {"Политика конфиденциальности", "politics.html"}, {"Условия использования", "conditions.html"}};
        for (String[] page : pages) {
            tap(find(main.findViewById(R.id.content_frame), page[0]));
            AgreementActivity agreement = host.settle().current(AgreementActivity.class);
            assertEquals(page[0], agreement.getTitle().toString());
            String url = shadowOf((WebView) agreement.findViewById(R.id.webview1)).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + page[1], url);
            try (InputStream html = agreement.getAssets().open(page[1])) {
                // The asset itself holds the title as its h1 heading.
                assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + page[0] + "</h1>"));
            }
            agreement.onBackPressed();
            // Back returns to the main screen before the next page is tapped.
            host.settle().current(MainActivity.class);
        }

        tap(find(main.findViewById(R.id.content_frame), "Лицензии"));
        AboutLicenceActivity licences = host.settle().current(AboutLicenceActivity.class);
        // The licences screen lists Gson as one line of its texts.
        assertTrue(Host.texts(licences.getWindow().getDecorView()).contains("Gson\n"));
        licences.onBackPressed();

        tap(host.settle().current(MainActivity.class).findViewById(R.id.contact_info));
        // Read straight after the tap, before settle, for the same reason as the wall's dial
        // intent.
        Intent dial = shadowOf(main).getNextStartedActivity();
        host.settle();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8 800 000-00-00", dial.getDataString());
    }

    @Test
    public void feedbackGoesWithTheZippedLogsOnlyOnceNameAndPhoneAreFilledIn() {
        Host host = signedIn();
        section(host, "Обратная связь");
        MainActivity main = host.current(MainActivity.class);
        // The server keeps earlier uploads. known is both the count before sending and the index
        // the new upload gets.
        int known = StubServer.logUploads().size();
        String comment = "Не грузится план " + System.nanoTime();
        ((EditText) main.findViewById(R.id.et_name)).setText("Светлана");
        ((EditText) main.findViewById(R.id.et_comment)).setText(comment);
        // Name and comment alone are not enough; without a phone number nothing is sent.
        tap(main.findViewById(R.id.item_send_feedback));
        host.settle();
        assertEquals("no phone, nothing sent", known, StubServer.logUploads().size());

        ((EditText) main.findViewById(R.id.et_phone)).setText("+79990001122");
        tap(main.findViewById(R.id.item_send_feedback));
        host.until(() -> StubServer.logUploads().size() > known);
        JsonObject upload = StubServer.logUploads().get(known);
        assertEquals("Светлана", upload.get("upload_user_name").getAsString());
        assertEquals("+79990001122", upload.get("phone").getAsString());
        assertEquals(comment, upload.get("comment").getAsString());
        // On failure the message shows the whole upload. Its files list must not be empty.
        assertTrue(upload.toString(), upload.getAsJsonArray("files").size() > 0);
        // After a successful send the form empties; the name field is waited on, then the comment
        // is checked.
        host.until(() -> ((EditText) main.findViewById(R.id.et_name)).getText().length() == 0);
        assertEquals("the form is cleared", "", ((EditText) main.findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void cleanerRemovesDraftsOlderThanThreeDaysByTheTrustedClockEvenWhenTheDeviceClockIsSetBack() {
        Host host = signedIn().cameraApp();
        MainActivity main = host.current(MainActivity.class);
        // Drafts keep their photos under "photos" in the app's external files directory.
        File photos = new File(main.getExternalFilesDir(null), "photos");
        TradePointActivity visit = openVisit(host);
        int known = StubServer.visits().size();
        // The visit starts with the app's own camera photo, and both screens are left without
        // sending, so a draft stays.
        entrancePhoto(host, visit);
        host.until(() -> StubServer.visits().size() > known);
        visit.onBackPressed();
        host.settle().current(FeedActivity.class).onBackPressed();
        host.settle();
        assertEquals("the draft's entrance photo", 1, photos.list().length);

        // Moves both the looper clock and the Joda date four days ahead.
        host.later(Duration.ofDays(4));
        // Takes the Joda offset back by four days. The date returns to roughly where it was, while
        // the looper's clock stays four days ahead; this is the device clock being set back.
        DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() - System.currentTimeMillis() - Duration.ofDays(4).toMillis());
        // Announces the clock change to the app's receivers.
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The CleanService alarm fires, and Host starts the service it asks for.
        alarmGoesOff(host, CleanService.class);
        // The draft is older than three days by the looper's clock, so its photo is deleted.
        host.until(() -> photos.list().length == 0);
        assertEquals("the old draft's photo is gone", 0, photos.list().length);
    }

    @Test
    public void afterARebootTheCheckOfUnsentReportsComesBackAndItsNoticeOpensThemToSend() throws Exception {
        Host host = signedIn().cameraApp();
        int mine = unsentVisit(host);
        MainActivity main = host.current(MainActivity.class);
        AlarmManager alarmManager = main.getSystemService(AlarmManager.class);
        // Cancelling every scheduled alarm and clearing the notifications leaves the state a
        // reboot would.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        main.getSystemService(NotificationManager.class).cancelAll();
        // The boot broadcast must schedule the check again; alarmGoesOff fails with "no alarm for"
        // if it did not.
        main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        alarmGoesOff(host, CheckNotsendReportsReceiver.class);
        Notification notice = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(7071);
        assertEquals("Отчёты или фото не отправлены", notice.extras.getString(Notification.EXTRA_TITLE));
        // Sending the notice's content intent starts its activity, which Host opens on its next
        // settle.
        notice.contentIntent.send();
        host.until(() -> host.current() instanceof ReportUploadActivity);
        ReportUploadActivity unsent = host.current(ReportUploadActivity.class);
        // The unsent Магнит report shows up on that screen, and "send all" delivers it.
        host.until(() -> find(unsent.getWindow().getDecorView(), "Магнит") != null);
        tap(unsent.findViewById(R.id.sendAll));
        host.until(() -> StubServer.visits().get(mine).get("finished_at") != null);
        assertNotNull(StubServer.visits().get(mine).get("finished_at"));
    }

    @Test
    public void drawerPicksTheUsersBusinessForItsKpiAndItsOrdersItemOpensTheOrderModuleByRoute() {
        Host host = signedIn();
        TextView business = host.current(MainActivity.class).findViewById(R.id.drawer_business);
        // The drawer shows the user's business once it has loaded.
        host.until(() -> "ТДМ Молочные продукты".equals(business.getText().toString()));
        assertEquals("ТДМ Молочные продукты", business.getText().toString());
        // Tapping the current business and then another switches to ТДМ Сыры, and the drawer shows
        // the new name.
        section(host, "ТДМ Молочные продукты");
        section(host, "ТДМ Сыры");
        assertEquals("ТДМ Сыры", business.getText().toString());
        // That business offers a single KPI template; switching back brings two again.
        assertEquals("Продажи сыра\n", kpiTemplates(host));
        section(host, "ТДМ Сыры");
        section(host, "ТДМ Молочные продукты");
        assertEquals("Продажи\nВыручка\n", kpiTemplates(host));
        section(host, "Заказы");
        OrderActivity orders = host.current(OrderActivity.class);
        // The orders item opens the order screen with "route" as its order_mode extra.
        assertEquals("route", orders.getIntent().getStringExtra("order_mode"));
    }

    @Test
    public void exitClosesTheSessionAndShowsTheLoginScreen() {
        Host host = signedIn();
        // The refresh token is taken before signing out, so it can be tried afterwards.
        String refresh = Authorization.getLastCachedSession().getRefreshToken();
        section(host, "Выход");
        host.until(() -> host.current() instanceof LoginActivity);
        host.current(LoginActivity.class);
        assertNull(Authorization.getLastCachedSession());
        // The server now refuses the old refresh token with InvalidTokenException.
        assertThrows("the old refresh token is revoked", InvalidTokenException.class, () -> App.network().refreshAccessToken(refresh,
                App.getInstance().getString(R.string.client_id), App.getInstance().getString(R.string.client_secret), App.getInstance().getString(R.string.config_client_type)));
        // Signing in again from the login screen reaches the main screen.
        host.login("sv", "sv-pass");
        host.until(() -> host.current() instanceof MainActivity);
        host.current(MainActivity.class);
    }

    /** Launches the app, signs in as the supervisor and waits for the main screen. */
    private static Host signedIn() {
        Host host = Host.signedIn("sv", "sv-pass");
        // The login's server answer can come after a settle's quiet time, so the test settles
        // until the main screen is on show.
        host.until(() -> host.current() instanceof MainActivity);
        return host;
    }

    /**
     * From the plan: a visit at Магнит with its entrance photo and the required answer, sent while the server is
     * off the network, so it stays to be sent; the main screen is on show again. Returns the visit's index among
     * the server's visits (its start reached the server).
     */
    private static int unsentVisit(Host host) {
        MainActivity main = host.current(MainActivity.class);
        TradePointActivity visit = openVisit(host);
        // The server appends visits, so the count before the photo is the index the new visit
        // gets.
        int known = StubServer.visits().size();
        entrancePhoto(host, visit);
        host.until(() -> StubServer.visits().size() > known);
        tap(find(visit.getWindow().getDecorView(), "Наличие SKU"));
        // The question's text view is found on the SKU screen that the section tap opened.
        View milk = find(host.settle().current().getWindow().getDecorView(), "Молоко 3,2% 1 л в наличии?");
        while (!(milk.getParent() instanceof RecyclerView)) milk = (View) milk.getParent();
        tap(milk.findViewById(R.id.btn_yes));
        // Back from the SKU screen to the feed, where send_report asks for confirmation.
        visit.onBackPressed();
        tap(host.settle().current().findViewById(R.id.send_report));
        host.settle();
        // The server goes off the network just before the confirmation, so the send fails and the
        // failure notification appears.
        StubServer.reachable(false);
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.until(() -> failed(main) != null);
        } finally {
            StubServer.reachable(true);
        }
        // Back from the feed to the main screen, which current checks.
        host.settle().current(FeedActivity.class).onBackPressed();
        host.settle().current(MainActivity.class);
        return known;
    }

    /** The time of the app's alarm that starts the receiver (or service) comes: it goes off. */
    private static void alarmGoesOff(Host host, Class<?> receiver) {
        // Settles first, so any alarm the last action scheduled is already registered.
        host.settle();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm matches by the component of its PendingIntent's saved intent. Alarms
            // without a PendingIntent are skipped.
            if (alarm.operation != null && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                // Moves the looper to the trigger time. If it triggers 5000 ms from now, that is
                // idleFor(5000 ms); if it is already due, it is 0.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, alarm.triggerAtTime - SystemClock.elapsedRealtime())));
                // Only the first matching alarm fires. The settle then runs its receiver and any
                // service that receiver starts.
                alarms.fireAlarm(alarm);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getName());
    }

    /** From the plan: the visit screen of Магнит. */
    private static TradePointActivity openVisit(Host host) {
        tap(find(host.current(MainActivity.class).findViewById(R.id.content_frame), "Магнит"));
        tap(find(host.settle().current(FeedActivity.class).getWindow().getDecorView(), "Визит"));
        // The visit screen counts as open only once its content layout is shown, not just when the
        // activity is on show.
        host.until(() -> host.current() instanceof TradePointActivity && host.current().findViewById(R.id.content_layout).isShown());
        return host.current(TradePointActivity.class);
    }

    /** The entrance photo, taken with the app's own camera. */
    private static void entrancePhoto(Host host, TradePointActivity visit) {
        tap(visit.findViewById(R.id.entrance_photo));
        // The app's own camera screen: capture, then accept the preview.
        tap(host.settle().current().findViewById(R.id.image_capture));
        tap(host.settle().current().findViewById(R.id.camera_preview_accept));
    }

    /** The notification of a report that failed to send, if shown. */
    private static Notification failed(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7074);
    }

    /** The wall scrolled to the newest item of the merchandiser, once loaded; its row. */
    private static View wallRow(Host host, ListView list, String merchandiser) {
        // Waits until the list holds more than its footer views, that is, until items have loaded.
        host.until(() -> list.getCount() > list.getFooterViewsCount());
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The first match in adapter order is taken as the merchandiser's newest item.
            if (item instanceof WallItem && merchandiser.equals(((WallItem) item).getMerchandiser())) {
                int at = i;
                // Each pass checks whether the row is the first visible one and on show; if not,
                // it selects the row again and settles.
                host.until(() -> {
                    boolean top = list.getFirstVisiblePosition() == at && find(list, merchandiser) != null;
                    if (!top) list.setSelection(at);
                    return top;
                });
                return row(list, merchandiser);
            }
        }
        throw new AssertionError("no " + merchandiser + " on the wall");
    }

    /** The events of a trade point as the server lists them. */
    private static String events(String externalId) {
        try {
            // The events come back as the server's raw response text for that external id.
            return App.network().hotlineEvents(externalId, 0, 0, 30);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list row that shows the text. */
    private static View row(ListView list, String text) {
        View v = find(list, text);
        assertTrue("no " + text, v != null);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** The swipe down on the list that asks for fresh data. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // The listener is read from the layout's private mListener field. setRefreshing shows the
        // spinner, as a swipe would, before the listener is called.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        layout.setRefreshing(true);
        listener.onRefresh();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Null when no snackbar is shown.
        return text == null ? null : text.getText().toString();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy and both timestamps are set to the current moment, so the fix is complete for
        // the location manager to deliver.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The map of the nearby section (the stand-in's GoogleMap). */
    private static GoogleMap map(MainActivity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag("map_fragment")).getMapAsync(m -> map[0] = m);
        // Idling the main looper lets a callback posted there run before map[0] is read. If none
        // came, it stays null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** From the KPI section: the user, then the user's trade point, whose charts open once loaded. */
    private static KpiActivity kpiOf(Host host, String user, String point) {
        section(host, "KPI");
        View list = host.current(MainActivity.class).findViewById(R.id.content_frame);
        host.until(() -> find(list, user) != null);
        tap(find(list, user));
        host.until(() -> find(list, point) != null);
        tap(find(list, point));
        host.until(() -> host.current() instanceof KpiActivity);
        KpiActivity kpi = host.current(KpiActivity.class);
        host.until(() -> ((LineChart) kpi.findViewById(R.id.months_chart)).getData().getDataSetByIndex(0).getEntryCount() > 0);
        return kpi;
    }

    /** The KPI templates that a point's charts offer, one a line; back to the KPI section after. */
    private static String kpiTemplates(Host host) {
        KpiActivity kpi = kpiOf(host, "Мария Ершова", "Пятёрочка");
        String templates = Host.texts(kpi.findViewById(R.id.tab_bar));
        kpi.onBackPressed();
        host.settle();
        return templates;
    }

    /** A tap on the chart where it draws the entry at x (or the marker over it). */
    private static void tapAt(LineChart chart, float x) {
        // getMarkerPosition gives the pixel where the chart draws the highlighted entry, as an x
        // and y pair.
        float[] at = ReflectionHelpers.callInstanceMethod(chart, "getMarkerPosition", ClassParameter.from(Highlight.class, new Highlight(x, 0)));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap for the chart's touch
        // handling.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** The page on show in the pager. */
    private static View page(ViewPager pager) {
        // instantiateItem returns the fragment the adapter already holds for the current page, and
        // its view is that page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps the drawer item of that title. */
    private static void section(Host host, String title) {
        MainActivity main = host.current(MainActivity.class);
        View drawer = main.findViewById(R.id.navigation_view);
        // The drawer slides open by a drag that only drawing moves on, so it is opened unanimated.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer, false);
        // The drawer's item is found by its title and tapped, then the app settles.
        tap(find(drawer, title));
        host.settle();
    }

    private static void tap(View v) {
        assertTrue("nothing to tap", v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static void show(Host host, String what) {
        View content = host.current().findViewById(R.id.coordinator);
        // Prints the activity on show and the texts of its coordinator, or of the whole window
        // when it has no coordinator.
        System.out.println("=== " + what + ": " + host.current() + "\n" + Host.texts(content != null ? content : host.current().getWindow().getDecorView()));
    }

}
