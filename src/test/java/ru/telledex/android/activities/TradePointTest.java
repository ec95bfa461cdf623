/*
 * Exercises trade point screens end to end. It covers opening a point's feed from the plan, the
 * nearby point's events with new tasks, event paging, inspection photos in the gallery, tasks that
 * fail to send, a full visit with answers and photos, answer validation, and merging a repeated
 * visit. Helpers drive the UI by visible text: `find` locates a view showing the text, `tap`
 * climbs to its nearest clickable ancestor, and `row` climbs to the RecyclerView child holding it.
 * `StubServer` holds the posted visits as JSON, which the tests compare against what was entered.
 * `Host.leave` runs after every test.
 */
package ru.telledex.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import ru.telledex.android.App;
import ru.telledex.android.Host;
import ru.telledex.android.HostRunner;
import ru.telledex.android.R;
import ru.telledex.android.helpers.HotlineComponentsFactory;
import ru.telledex.android.models.json.events.EventContent;
import stub.server.StubServer;

import static ru.telledex.android.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs under HostRunner on a screen qualified as 360dp wide and 1400dp high.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TradePointTest {

    @After
    public void tearDown() {
        Host.leave();
    }

    @Test
    public void planPointOpensItsOwnFeed() {
        Host host = signedIn();
        tap(host.current(), "Пятёрочка");
        FeedActivity feed = host.settle().current(FeedActivity.class);
        String texts = Host.texts(feed.findViewById(R.id.content_frame));
        // The assertion message is the full text dump of the feed, so a failure shows everything
        // it drew.
        assertTrue(texts, texts.contains("Мария Ершова\n") && texts.contains("Россия, Москва, ул. Тверская, 12\n"));
        // Another plan point's name and street must be absent, which shows that the feed lists
        // only the tapped point.
        assertTrue(texts, !texts.contains("ВкусВилл") && !texts.contains("ул. Арбат"));
    }

    @Test
    public void nearbyPointShowsItsEventsAndTakesANewTask() {
        Host host = events(signedIn());
        String texts = Host.texts(host.current().findViewById(R.id.content_frame));
        assertTrue(texts, texts.contains("Выставить акционный товар на полку у кассы") && texts.contains("Не работает холодильник"));
        // A random UUID makes the task text unique, so text lookups cannot match a task created by
        // an earlier run or test.
        String task = "Проверить выкладку " + UUID.randomUUID();
        createTask(host, task);
        // `img_author_error` turns GONE once the task is sent; the offline test below shows it
        // VISIBLE for a task that could not be sent.
        host.until(() -> row(host.current(), task).findViewById(R.id.img_author_error).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(host.current(), task).findViewById(R.id.img_author_error).getVisibility());
        // Finishing the events screen and tapping the point again reloads its events, so the task
        // found afterwards is the server's copy, not the row added locally.
        host.current().finish();
        tap(host.settle().current(), "Пятёрочка");
        host.until(() -> find(host.current().getWindow().getDecorView(), task) != null);
        assertTrue("the task comes back from the server", find(host.current().getWindow().getDecorView(), task) != null);
    }

    @Test
    public void eventsPageOnFromTheFirstPageAfterANewTaskIsSent() throws Exception {
        Host host = signedIn();
        // Thirty-two events go straight through `App.network` before the screen opens, which is
        // more than the 30 items the list holds after its first load.
        for (int i = 0; i < 32; i++) {
            App.network().hotlineCreateEvent(HotlineComponentsFactory.createNewEvent(6, "Задача " + i), App.getInstance());
        }
        nearbyEvents(host, "Лента", 55.8890, 37.4450);
        // The condition requires the events screen and exactly 30 adapter items: the first page,
        // with 2 events still unloaded.
        host.until(() -> host.current() instanceof EventsActivity && eventList(host).getAdapter().getItemCount() == 30);
        String task = "Проверить ценники " + UUID.randomUUID();
        // The task is sent while only the first page is loaded, so the list holds 31 items before
        // the next page is fetched.
        createTask(host, task);
        host.until(() -> row(host.current(), task).findViewById(R.id.img_author_error).getVisibility() == View.GONE);
        // Position 30 is the last of the 31 items (30 events plus the task), so scrolling there
        // reaches the end of the list before the wait for more items.
        eventList(host).scrollToPosition(30);
        host.until(() -> eventList(host).getAdapter().getItemCount() > 31);
        List<String> shown = new ArrayList<>();
        // `dataset` is read by reflection from the adapter, and each item's author text is
        // collected for the uniqueness check.
        for (EventContent event : ReflectionHelpers.<List<EventContent>>getField(eventList(host).getAdapter(), "dataset")) {
            shown.add(event.getAuthorText());
        }
        // 32 events plus the task make 33. A next page whose offset shifted by one because of the
        // local task would give 34 items with one repeat, or 32 with one event missing; only equal
        // set and list sizes of 33 pass.
        assertEquals("the task and the 32 events, none twice: " + shown, 33, new HashSet<>(shown).size());
        assertEquals("the task and the 32 events, none twice: " + shown, 33, shown.size());
    }

    @Test
    public void inspectionPhotosOpenInTheGallery() {
        Host host = events(signedIn());
        // The inspection row is found by its heading text; the first child of its `photosList` is
        // the photo clicked.
        ViewGroup photos = row(host.current(), "Проверка: Инспектор Петров").findViewById(R.id.photosList);
        photos.getChildAt(0).performClick();
        GalleryActivity gallery = host.settle().current(GalleryActivity.class);
        assertEquals("Фото проверки", gallery.getTitle().toString());
        assertEquals("1 из 1", gallery.getSupportActionBar().getSubtitle().toString());
        ImageView page = gallery.findViewById(R.id.image_preview);
        // A BitmapDrawable 320 pixels wide is what tells the server's photo apart from the
        // placeholder, as the next assertion's message says.
        host.until(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals("the server's photo, not the placeholder", 320, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void taskThatCouldNotBeSentIsDeletedOrSentAgain() {
        Host host = events(signedIn());
        String lost = "Не отправится " + UUID.randomUUID(), again = "Отправится позже " + UUID.randomUUID();
        // The server is unreachable only inside the try block; `finally` makes it reachable again
        // even if an assertion fails, so later steps and tests get a working server.
        try {
            StubServer.reachable(false);
            createTask(host, lost);
            createTask(host, again);
            // The offline task keeps its error mark visible, which is the state that lets its
            // bottom sheet offer delete and retry.
            assertEquals(View.VISIBLE, row(host.current(), lost).findViewById(R.id.img_author_error).getVisibility());
            sheetAction(host, lost, R.id.delete);
            assertNull(find(host.current().getWindow().getDecorView(), lost));
        } finally {
            StubServer.reachable(true);
        }
        // The retry happens after reachability is restored, so this send can reach the server.
        sheetAction(host, again, R.id.retry);
        host.until(() -> row(host.current(), again).findViewById(R.id.img_author_error).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(host.current(), again).findViewById(R.id.img_author_error).getVisibility());
        host.current().finish();
        tap(host.settle().current(), "Пятёрочка");
        host.until(() -> find(host.current().getWindow().getDecorView(), again) != null);
        assertNotNull(find(host.current().getWindow().getDecorView(), again));
        // The deleted task must not have reached the server, even though the other task was
        // retried.
        assertNull(find(host.current().getWindow().getDecorView(), lost));
    }

    @Test
    public void visitWithAnswersAndPhotosIsDeliveredToTheServer() {
        Host host = signedIn().cameraApp();
        TradePointActivity visit = visit(host, "Пятёрочка");
        // `known` is the server's visit count before this visit, so the visit started here is at
        // index `known`.
        int known = StubServer.visits().size();
        click(host, R.id.entrance_photo);
        builtInCameraShot(host);
        // The timer text must match two digits, a colon and two digits.
        assertTrue("the timer runs", ((TextView) visit.findViewById(R.id.timerTV)).getText().toString().matches("\\d\\d:\\d\\d"));
        host.until(() -> StubServer.visits().size() > known);
        JsonObject started = StubServer.visits().get(known);
        // The start is posted with no `finished_at`, so the later send has to complete that same
        // record.
        assertEquals("the start is posted", 1, started.get("location_id").getAsInt());
        assertNull(started.get("finished_at"));

        tap(visit, "• Аудит полки");
        host.settle();
        assertTrue("the questionary's steps are drawn", stepCircles(host.current()) > 0);
        View product = row(visit, "Товар есть на полке?");
        // Adding a photo to the answer opens MultiplePhotoActivity; its fab opens the camera, and
        // pressing back returns to the questionary.
        product.findViewById(R.id.btn_yes).performClick();
        product.findViewById(R.id.btn_add_photo).performClick();
        click(host.settle(), R.id.fab);
        builtInCameraShot(host);
        host.current(MultiplePhotoActivity.class).onBackPressed();
        host.settle();
        String comment = "Всё на месте " + UUID.randomUUID();
        type(visit, "Сколько фейсингов?", "12");
        type(visit, "Доля полки, %", "40");
        type(visit, "Цена молока 1 л, руб.", "89.90");
        type(visit, "Комментарий", comment);
        // Spinner item 2 is the display type that the expected JSON below shows as "Паллета".
        choose(row(visit, "Тип выкладки").findViewById(R.id.spinner_answers), 2);
        row(visit, "Ближайший срок годности").findViewById(R.id.label_date).performClick();
        host.settle();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2030, 0, 15);
        date.findViewById(R.id.btn_ok).performClick();
        host.settle();
        // The button reads "Завершить" only after the questionary's answers are filled.
        assertEquals("Завершить", ((TextView) visit.findViewById(R.id.button_questions_left)).getText().toString());
        click(host, R.id.button_questions_left);

        ViewGroup forms = visit.findViewById(R.id.list_reports);
        // Report forms whose `date` view is not visible have not been filled yet, and each of
        // these is clicked.
        for (int i = 0; i < forms.getChildCount(); i++) {
            if (forms.getChildAt(i).findViewById(R.id.date).getVisibility() != View.VISIBLE) forms.getChildAt(i).performClick();
        }
        click(host.settle(), R.id.fab);
        builtInCameraShot(host);
        host.later(Duration.ofSeconds(1));
        visit.onBackPressed();
        send(host);

        // The unique comment text picks out this visit among all the visits the server holds.
        JsonObject sent = serverVisit(comment);
        // The same id shows that finishing updated the started visit rather than posting a new
        // one.
        assertEquals("the started visit is finished", started.get("id"), sent.get("id"));
        assertNotNull(sent.get("finished_at"));
        // Answers are grouped by section. Facings and share are sent as numbers, while the price
        // is a string, which keeps its trailing zero.
        assertEquals("{\"shelf\":{\"has_product\":{\"value\":true},\"facings\":{\"value\":12},\"share\":{\"value\":40},\"price\":{\"value\":\"89.90\"}},"
                + "\"details\":{\"display\":{\"value\":\"Паллета\"},\"expiry\":{\"value\":\"2030-01-15\"},\"comment\":{\"value\":\"" + comment + "\"}}}",
                sent.getAsJsonArray("reports").get(0).getAsJsonObject().get("answers").toString());
        List<String> photos = new ArrayList<>();
        // Each entry is the photo's `questionary_id` and `question_id`, in the order the server's
        // array holds them.
        sent.getAsJsonArray("photos").forEach(p -> photos.add(p.getAsJsonObject().get("questionary_id") + "/" + p.getAsJsonObject().get("question_id")));
        assertEquals("[0/0, 10/501, 3/0]", photos.toString());
    }

    @Test
    public void requiredAnswerLeftEmptyOrOutOfBoundsKeepsTheVisitFromBeingSent() {
        Host host = signedIn().cameraApp();
        TradePointActivity visit = visit(host, "Магнит");
        click(host, R.id.entrance_photo);
        builtInCameraShot(host);
        tap(visit, "• Наличие SKU");
        host.settle();
        type(visit, "Остаток, шт.", "600");
        TextInputLayout stock = row(visit, "Остаток, шт.").findViewById(R.id.layout_answer_wrapper);
        // Per the message, the question's maximum is 500, so 600 sets an error on the input layout
        // and 20 clears it.
        assertNotNull("600 is over the maximum of 500", stock.getError());
        type(visit, "Остаток, шт.", "20");
        assertNull(stock.getError());
        visit.onBackPressed();
        // Sending is refused with the "Заполните анкеты" snackbar because other answers in the
        // visit are still empty.
        click(host.settle(), R.id.send_report);
        assertEquals("Заполните анкеты", ((TextView) visit.findViewById(R.id.snackbar_text)).getText().toString());
        // The latest dialog may be null, or an earlier dialog that is no longer showing; either
        // way, no send dialog was opened.
        assertTrue("no send dialog", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repeatedVisitIsMergedByTheServersAnswerAndIsNotOpenedAgain() {
        Host host = signedIn().cameraApp();
        // The settings row is clicked before the test returns to the plan to open the visit.
        section(host, "Настройки");
        click(host, R.id.built_in_camera_layout);
        section(host, "План");
        TradePointActivity visit = visit(host, "Магнит");
        int known = StubServer.visits().size();
        // The start reaches the server only after the user has left the visit, so the app never learns its id.
        synchronized (StubServer.start()) {
            click(host, R.id.entrance_photo);
            visit.onBackPressed();
            host.settle();
        }
        host.until(() -> StubServer.visits().size() > known);
        // With no id known to the app, `started_at` is the only key linking the start to the visit
        // sent later.
        String started = StubServer.visits().get(known).get("started_at").getAsString();
        // A null point name reopens the visit from the feed that is still on show.
        visit = visit(host, null);
        tap(visit, "• Наличие SKU");
        host.settle();
        row(visit, "Молоко 3,2% 1 л в наличии?").findViewById(R.id.btn_yes).performClick();
        visit.onBackPressed();
        send(host);

        // Visits sharing the start time are counted; exactly one means the server merged the sent
        // visit into the start.
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject v : StubServer.visits()) {
            if (v.get("started_at").getAsString().equals(started)) same.add(v);
        }
        assertEquals("one visit on the server", 1, same.size());
        assertTrue(same.get(0).toString(), same.get(0).toString().contains("\"milk_present\":{\"value\":true}"));
        // The single photo is the entrance photo taken before leaving.
        assertEquals(1, same.get(0).getAsJsonArray("photos").size());
        // Analytics events are read from the log under the tag "Answers".
        String events = ShadowLog.getLogsForTag("Answers").toString();
        assertTrue("the photo report counts as a photo visit: " + events, events.contains("Photo Visit") && !events.contains("Custom Visit"));

        visit = visit(host, null);
        tap(visit, "• Наличие SKU");
        // No `viewPager` means the questionary of a sent visit did not open.
        assertNull("a sent visit's questionnaires stay closed", host.settle().current(TradePointActivity.class).findViewById(R.id.viewPager));
        // After six minutes on the host's clock, the entrance photo is refused with the
        // edit-time-expired snackbar.
        host.later(Duration.ofMinutes(6));
        click(host, R.id.entrance_photo);
        assertEquals("Время редактирования истекло", ((TextView) visit.findViewById(R.id.snackbar_text)).getText().toString());
    }

    /** Signs in as the supervisor and waits for the main screen. */
    private static Host signedIn() {
        Host host = Host.signedIn("sv", "sv-pass");
        host.until(() -> host.current() instanceof MainActivity);
        return host;
    }

    /** From the plan (or, with no name, from the point's feed on show): the visit screen of the point. */
    private static TradePointActivity visit(Host host, String point) {
        if (point != null) {
            tap(host.current(), point);
            host.settle();
        }
        tap(host.current(FeedActivity.class), "Визит");
        // Waits until the visit screen is current and its `content_layout` is shown, not merely
        // until the activity is created.
        host.until(() -> host.current() instanceof TradePointActivity && host.current().findViewById(R.id.content_layout).isShown());
        return host.current(TradePointActivity.class);
    }

    private static RecyclerView eventList(Host host) {
        return host.current().findViewById(R.id.recycler_view);
    }

    /** How many circles drawing the screen's toolbar draws for the questionary's steps. */
    private static int stepCircles(Activity screen) {
        // The parent of `stepsView` is taken as the toolbar to draw.
        View toolbar = (View) screen.findViewById(R.id.stepsView).getParent();
        int[] circles = {0};
        // `Bitmap.createBitmap` rejects zero sizes, so each side is at least 1. The Canvas
        // subclass counts `drawCircle` calls instead of drawing them, and the counter is a
        // one-element array because the anonymous class cannot assign a captured local.
        toolbar.draw(new Canvas(Bitmap.createBitmap(Math.max(toolbar.getWidth(), 1), Math.max(toolbar.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        });
        return circles[0];
    }

    /** On the app's camera screen: takes the shot and keeps it on the preview. */
    private static void builtInCameraShot(Host host) {
        click(host, R.id.image_capture);
        click(host, R.id.camera_preview_accept);
    }

    private static void send(Host host) {
        click(host.settle(), R.id.send_report);
        // The latest dialog is the send confirmation; its positive button confirms the send, and
        // the helper then waits for the feed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle().until(() -> host.current() instanceof FeedActivity);
    }

    /** The visit the server holds whose JSON contains the text. */
    private static JsonObject serverVisit(String text) {
        for (JsonObject v : StubServer.visits()) {
            if (v.toString().contains(text)) return v;
        }
        // An AssertionError makes a missing visit fail the test like any other assertion, with the
        // text that was searched for.
        throw new AssertionError("the server has no visit with " + text);
    }

    /** Opens the main screen's drawer and taps its section of that title. */
    private static void section(Host host, String title) {
        Toolbar toolbar = host.current(MainActivity.class).findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; this is how the drawer is opened.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        tap(host.settle().current().findViewById(R.id.navigation_view), title);
        host.settle();
    }

    /** From the plan: the nearby section, the phone at Пятёрочка, then the point's events. */
    private static Host events(Host host) {
        // Fixed coordinates for the point, passed to `nearbyEvents`, which then taps the point's
        // name.
        nearbyEvents(host, "Пятёрочка", 55.7641, 37.6061);
        host.until(() -> host.current() instanceof EventsActivity && find(host.current().getWindow().getDecorView(), "Не работает холодильник") != null);
        return host;
    }

    /** From the plan: the nearby section, the phone at the place, then the point's events. */
    private static void nearbyEvents(Host host, String point, double latitude, double longitude) {
        // `main` is captured before the drawer is used, so the location and the target list both
        // come from that MainActivity.
        MainActivity main = host.current(MainActivity.class);
        section(host, "Рядом");
        // A GPS fix with 10 m accuracy and the current time is handed to Robolectric's shadow
        // LocationManager through `simulateLocation`.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        host.until(() -> find(main.findViewById(R.id.targets_recycler), point) != null);
        tap(main.findViewById(R.id.targets_recycler), point);
    }

    private static void createTask(Host host, String text) {
        // The fab opens the task entry; the helper returns only once the sent text is found on
        // screen.
        click(host, R.id.fab);
        ((EditText) host.current().findViewById(R.id.hotLineEdit)).setText(text);
        click(host, R.id.sendBtn);
        host.until(() -> find(host.current().getWindow().getDecorView(), text) != null);
    }

    /** Taps the unsent task and the action of its bottom sheet. */
    private static void sheetAction(Host host, String task, int action) {
        row(host.current(), task).performClick();
        // Clicking an unsent task opens a bottom sheet dialog, and the action id is looked up
        // inside that latest dialog.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        host.settle();
    }

    private static void click(Host host, int id) {
        host.current().findViewById(id).performClick();
        host.settle();
    }

    private static void type(Activity screen, String question, String text) {
        EditText edit = row(screen, question).findViewById(R.id.edit_answer);
        // Focus goes to the field before the text is set, as it would when a person types.
        edit.requestFocus();
        edit.setText(text);
    }

    /** Touches the spinner (as a person opens it) and picks the item. */
    private static void choose(Spinner spinner, int position) {
        long t = SystemClock.uptimeMillis();
        // A down-and-up touch at (1, 1) reaches the spinner before `setSelection`, so the choice
        // follows a touch as it does in use.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        spinner.setSelection(position);
    }

    /** The list row (of a RecyclerView) that shows the text. */
    private static View row(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

}
