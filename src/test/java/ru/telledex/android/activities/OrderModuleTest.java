/*
 * Robolectric UI tests drive the order module the way a user would: through the drawer, a
 * location's list row, the catalog, checkout and the order history, then assert on the texts on
 * show. Helpers below find views by their exact text in the current activity's decor view, climb
 * to the clickable ancestor or the list row, and call host.settle() after each action so the
 * screen is current before the next lookup. The module's static OrderManager and PresenterManager
 * holders are cleared before each test and again in the middle of one to stand for a new process.
 * A JVM-wide Robolectric property is set in setUp and cleared in tearDown.
 */
package ru.telledex.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Calendar;

import ru.telledex.android.Host;
import ru.telledex.android.HostRunner;
import ru.telledex.android.helpers.security.OrderCipher;
import ru.telledex.android.helpers.security.SecurityStorageProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The order module from the main screen's drawer (route mode), against the replacement server. A tall screen keeps
 * every list row laid out.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderModuleTest {

    /**
     * Each test is a fresh device (Robolectric), so the module's process-wide holders start empty too; spinners tell
     * of a pick once laid out, as on a device.
     */
    @Before
    public void setUp() {
        // Clears the module's static holders first, so no order or presenter left by an earlier
        // test in the same JVM reaches this one.
        newProcess();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so clearing this keeps the real-spinner behaviour from
        // leaking into other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void newProcess() {
        // Reflection writes null into each class's private static "instance" field, so nothing an
        // earlier test built stays reachable through these two fields.
        ReflectionHelpers.setStaticField(OrderManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PresenterManager.class, "instance", null);
    }

    @Test
    public void routeModeListsTheRouteAndALocationsLastOrders() {
        Host host = openOrders();
        String screen = screenTexts(host);
        // The route mode's prompt to pick a location must be on show alongside each of the five
        // route shops.
        assertTrue(screen, screen.contains("Выберите точку"));
        for (String shop : new String[]{"Пятёрочка", "Магнит", "Перекрёсток", "Дикси", "ВкусВилл"}) {
            assertTrue(shop, screen.contains(shop));
        }
        // A shop that is not on the signed-in user's route must not be listed at all.
        assertFalse("not on this route", screen.contains("Лента"));

        // Tapping a location's row expands it with its history: the last order's total, its
        // position count and a link to all orders.
        tap(row(host, "Магнит"));
        host.settle();
        String history = texts(row(host, "Магнит"));
        assertTrue(history, history.contains("1 622,50 ₽") && history.contains("Позиций: 1") && history.contains("Все заказы"));

        // The row's order button opens the catalog for that location, titled with the location's
        // name.
        tap(row(host, "Магнит").findViewById(R.id.btn_order));
        host.settle();
        assertEquals("Магнит", host.current().getTitle().toString());
        assertNotNull(find(host, "Сыр Российский весовой"));
    }

    @Test
    public void catalogSearchCategoriesQuantitiesAndSkuHistory() throws Exception {
        Host host = openCatalog("Магнит");
        tap(row(host, "Сыр Российский весовой"));
        host.settle();
        // The expanded SKU row offers an earlier quantity as text, and tapping the 2.50 кг entry
        // sets the quantity field to 2.50.
        tap(find(row(host, "Сыр Российский весовой"), "2.50 кг"));
        host.settle();
        assertEquals("2.50", quantity(host, "Сыр Российский весовой"));
        tap(row(host, "Сметана 20% 300 г").findViewById(R.id.iv_plus_sku));
        host.settle();
        // 1 721,50 is 1 622,50 for 2.50 kg of cheese, the same total as the earlier order, plus
        // 99,00 for one sour cream.
        assertEquals("1 721,50 ₽", text(host, R.id.tv_order_price));

        // Typing a query filters the list by name, so the sour cream row goes away while the
        // cheese stays.
        type((EditText) host.current().findViewById(R.id.et_search), "сыр");
        host.settle();
        assertNotNull(find(host, "Сыр Российский весовой"));
        assertNull(find(host, "Сметана 20% 300 г"));
        // The search is cleared before the category filter so that only the category decides what
        // is listed.
        tap(host.current().findViewById(R.id.ib_clear));
        pickCategory(host, "Молоко");
        assertNotNull(find(host, "Молоко 3,2% 1 л"));
        assertNotNull(find(host, "Молоко 2,5% 0,9 л"));
        assertNull(find(host, "Сыр Российский весовой"));
        // Filtering the list by category leaves the order total unchanged.
        assertEquals("1 721,50 ₽", text(host, R.id.tv_order_price));

        // left and opened again, the module shows the whole catalog, with the order kept
        host.current().onBackPressed();
        host.settle();
        // Two back presses go from the catalog to the location list and then to the main screen,
        // where drawerItem expects MainActivity.
        host.current().onBackPressed();
        drawerItem(host.settle(), "Заказы");
        tap(row(host, "Магнит").findViewById(R.id.btn_order));
        host.settle();
        assertNotNull(find(host, "Сметана 20% 300 г"));
        // The cheese quantity set before leaving is still there when the catalog reopens.
        assertEquals("2.50", quantity(host, "Сыр Российский весовой"));
    }

    @Test
    public void checkoutSendsTheOrderAndTheServerKeepsIt() {
        Host host = openCatalog("ВкусВилл");
        tap(row(host, "Молоко 3,2% 1 л").findViewById(R.id.iv_plus_sku));
        tap(row(host, "Молоко 3,2% 1 л").findViewById(R.id.iv_plus_sku));
        tap(row(host, "Кефир 1% 900 г").findViewById(R.id.iv_plus_sku));
        host.settle();
        // Checkout lists only the SKUs with a quantity: two positions here, though the plus button
        // was tapped three times.
        tap(find(host, "Оформить"));
        host.settle();
        assertEquals("2 позиции", text(host, R.id.order_sku_quantity));
        tap(row(host, "Кефир 1% 900 г").findViewById(R.id.btn_remove));
        // Removing a line asks for confirmation, and the positive button of the latest dialog
        // confirms it.
        dialogTap(host, DialogInterface.BUTTON_POSITIVE);
        assertNull(find(host, "Кефир 1% 900 г"));
        // What is left is 2 × 89,90 for the milk.
        assertEquals("179,80 ₽", text(host, R.id.tv_order_price));

        tap(find(host, "Далее"));
        host.settle();
        Calendar tomorrow = pickTomorrow(host);
        // The delivery date text starts with the picked day of the month followed by a space.
        assertTrue(text(host, R.id.tv_delivery_date).startsWith(tomorrow.get(Calendar.DAY_OF_MONTH) + " "));
        type((EditText) host.current().findViewById(R.id.et_commentary), "Привезти до обеда");
        tap(find(host, "Отправить заказ"));
        host.settle();
        assertNotNull(find(host, "Заказ отправлен"));

        host.current().onBackPressed();
        host.settle();
        // Once the order is sent, the location's button offers a new order instead of continuing
        // one.
        assertEquals("Новый заказ", text(row(host, "ВкусВилл"), R.id.btn_order));
        tap(row(host, "ВкусВилл"));
        host.settle();
        // The first child of the location's history list is the newest order, the one just sent.
        View newest = ((RecyclerView) row(host, "ВкусВилл").findViewById(R.id.rv_history)).getChildAt(0);
        assertTrue(texts(newest), texts(newest).contains("179,80 ₽") && texts(newest).contains("Позиций: 1"));
    }

    @Test
    public void historyListsTheLocationsOrdersAndOpensOne() {
        Host host = openOrders();
        tap(row(host, "Магнит"));
        host.settle();
        tap(find(row(host, "Магнит"), "Все заказы"));
        host.settle();
        // The history screen lists the location's orders by number, and №3 is the order shown
        // earlier as the last one.
        View order = row(host, "№3");
        assertTrue(texts(order), texts(order).contains("1 622,50 ₽") && texts(order).contains("1 позиция"));

        tap(order);
        host.settle();
        // An order's details are titled with its number and the location's name.
        assertEquals("№3, Магнит", host.current().getTitle().toString());
        String line = texts(row(host, "Сыр Российский весовой"));
        assertTrue(line, line.contains("2.50 кг") && line.contains("1 622,50 ₽"));
        assertNotNull(find(host, "Повторить заказ"));
    }

    @Test
    public void newOrderFromAnEarlierOne() {
        Host host = openOrders();
        tap(row(host, "Магнит"));
        host.settle();
        // Tapping the last order's total in the expanded row opens that order's details.
        tap(find(row(host, "Магнит"), "1 622,50 ₽"));
        host.settle();
        // Repeating an order opens the location's catalog with the earlier quantities filled in as
        // a draft.
        tap(find(host, "Повторить заказ"));
        host.settle();
        assertEquals("Магнит", host.current().getTitle().toString());
        assertEquals("2.50", quantity(host, "Сыр Российский весовой"));
        assertEquals("1 622,50 ₽", text(host, R.id.tv_order_price));
        tap(find(host, "Оформить"));
        host.settle();
        assertNotNull(find(host, "Сыр Российский весовой"));

        // once sent, the new order opens in details of its own, not in those of the order it repeats
        tap(find(host, "Далее"));
        host.settle();
        pickTomorrow(host);
        tap(find(host, "Отправить заказ"));
        host.settle();
        host.current().onBackPressed();
        host.settle();
        tap(row(host, "Магнит"));
        host.settle();
        tap(find(row(host, "Магнит"), "Все заказы"));
        host.settle();
        // The №3 row's parent is the history list; its first child is the newest order.
        View newest = ((RecyclerView) row(host, "№3").getParent()).getChildAt(0);
        // The row's texts are split on newlines, and the first one is taken as the order's number.
        String number = texts(newest).split("\n")[0];
        assertFalse("the sent order is listed first", number.equals("№3"));
        tap(newest);
        host.settle();
        // The details screen opened from the newest row must carry the new number, so the new
        // order is not shown with the details of order №3.
        assertEquals(number + ", Магнит", host.current().getTitle().toString());
    }

    @Test
    public void orderInProgressOutlivesTheProcessEncrypted() {
        // a user whose data the app keeps encrypted (the server hands out key version 1), after another user's orders
        Host host = openOrders();
        host.current().onBackPressed();
        // Signing out from the drawer makes way for the login of the user with encrypted data.
        drawerItem(host.settle(), "Выход");
        host.login("sv-keys", "sv-keys-pass");
        drawerItem(host, "Заказы");
        tap(row(host, "Перекрёсток").findViewById(R.id.btn_order));
        host.settle();
        for (int i = 0; i < 3; i++) {
            tap(row(host, "Молоко 3,2% 1 л").findViewById(R.id.iv_plus_sku));
        }
        host.settle();
        host.current().onBackPressed();
        host.settle();
        // A draft with quantities in it turns the location's button into a prompt to continue the
        // order.
        assertEquals("Продолжить заказ", text(row(host, "Перекрёсток"), R.id.btn_order));
        host.current().onBackPressed();
        host.settle();
        // The test goes back to the main screen before reading the database, so the draft has
        // already been kept by leaving the module.
        host.current(MainActivity.class);

        // EXT003 is the key the draft for Перекрёсток is kept under in that user's database.
        String stored = storedOrder("EXT003");
        // The stored value must not hold the SKU's id in plain text.
        assertFalse(stored, stored.contains("SKU001"));
        // Decrypting with the current secret key from the key storage must give the order's JSON,
        // with SKU001 at quantity 3.0.
        String order = new OrderCipher(SecurityStorageProvider.provideKeyStorage().getCurrentSecretKey()).decrypt(stored);
        assertTrue(order, order.contains("\"external_id\":\"SKU001\"") && order.contains("\"quantity\":3.0"));

        // With the static holders cleared, the draft can only come back from the encrypted
        // database, not from memory.
        newProcess();
        drawerItem(host, "Заказы");
        tap(find(row(host, "Перекрёсток"), "Продолжить заказ"));
        host.settle();
        assertEquals("3", quantity(host, "Молоко 3,2% 1 л"));
        // 269,70 is 3 × 89,90, the same milk price as in the checkout test.
        assertEquals("269,70 ₽", text(host, R.id.tv_order_price));
    }

    @Test
    public void quantitiesKeepToTheirStepsAndLimits() {
        Host host = openCatalog("Пятёрочка");
        String yoghurt = "Йогурт питьевой 270 г";
        tap(row(host, yoghurt).findViewById(R.id.iv_plus_sku));
        // The yoghurt sells in steps of 6, so one plus tap from empty gives 6.
        assertEquals("6", quantity(host, yoghurt));
        tap(row(host, yoghurt).findViewById(R.id.iv_minus_sku));
        // One minus tap from 6 gets back to zero, which the field shows as empty.
        assertEquals("", quantity(host, yoghurt));
        assertEquals("0,00 ₽", text(host, R.id.tv_order_price));

        // Typing 7 is not a multiple of the step; the test expects the checkout to round it up to
        // 12.
        type((EditText) row(host, yoghurt).findViewById(R.id.order_sku_quantity), "7");
        tap(find(host, "Оформить"));
        host.settle();
        assertEquals("12", quantity(host, yoghurt));
        // 598,80 is 12 × 49,90.
        assertEquals("598,80 ₽", text(host, R.id.tv_order_price));

        host.current().onBackPressed();
        host.settle();
        EditText field = row(host, yoghurt).findViewById(R.id.order_sku_quantity);
        field.requestFocus();
        field.getText().clear();
        type(field, "99999");
        // The field accepts at most four characters, so 99999 stops at 9999.
        assertEquals("9999", field.getText().toString());
        tap(row(host, yoghurt).findViewById(R.id.iv_plus_sku));
        // A plus tap on 9999 gives 9996, the largest multiple of 6 that fits under 9999.
        assertEquals("9996", quantity(host, yoghurt));
    }

    @Test
    public void draftKeepsOnlyTheSkusStillInTheCatalog() {
        Host host = openOrders();
        tap(row(host, "Дикси"));
        host.settle();
        tap(find(row(host, "Дикси"), "968,00 ₽"));
        host.settle();
        // The earlier Дикси order still shows a SKU that is gone from the catalog, marked as
        // unavailable.
        assertTrue(texts(row(host, "Молоко 3,2% 1 л")).contains("Товар недоступен"));

        tap(find(host, "Повторить заказ"));
        host.settle();
        assertEquals("Дикси", host.current().getTitle().toString());
        assertNull(find(host, "Молоко 3,2% 1 л"));
        // The draft keeps only the SKU still in the catalog; 298,00 is 4 × 74,50.
        assertEquals("4", quantity(host, "Молоко 2,5% 0,9 л"));
        assertEquals("298,00 ₽", text(host, R.id.tv_order_price));
        tap(find(host, "Оформить"));
        host.settle();
        assertEquals("1 позиция", text(host, R.id.order_sku_quantity));
        assertNull(find(host, "Молоко 3,2% 1 л"));
    }

    @Test
    public void emptiedCheckoutHasNothingToSend() {
        Host host = openCatalog("Перекрёсток");
        tap(row(host, "Кефир 1% 900 г").findViewById(R.id.iv_plus_sku));
        host.settle();
        tap(find(host, "Оформить"));
        host.settle();
        tap(row(host, "Кефир 1% 900 г").findViewById(R.id.btn_remove));
        dialogTap(host, DialogInterface.BUTTON_POSITIVE);
        // Removing the only line leaves the empty state and no button to go on to the next step.
        assertNotNull(find(host, "Нет данных"));
        assertNull(find(host, "Далее"));

        host.current().onBackPressed();
        host.settle();
        // Back in the catalog, the removed SKU's quantity is empty and checkout cannot be pressed.
        assertEquals("", quantity(host, "Кефир 1% 900 г"));
        assertFalse(host.current().findViewById(R.id.checkout_button).isEnabled());
    }

    // ---- as a person would ----

    private static Host openOrders() {
        // The default account sees the route shops and their earlier orders.
        return openOrders("sv", "sv-pass");
    }

    private static Host openOrders(String login, String password) {
        Host host = Host.signedIn(login, password);
        drawerItem(host, "Заказы");
        // Called for its check that the order activity is now the one in front.
        host.current(OrderActivity.class);
        return host;
    }

    private static Host openCatalog(String shop) {
        Host host = openOrders();
        // Each row's own order button opens that shop's catalog, not the row itself.
        tap(row(host, shop).findViewById(R.id.btn_order));
        return host.settle();
    }

    /** Opens the main screen's drawer with the toolbar's button and taps an item. */
    private static void drawerItem(Host host, String item) {
        // The toolbar comes from the main app's resources, not the module's R.
        Toolbar toolbar = host.current(MainActivity.class).findViewById(ru.telledex.android.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked; the drawer toggle is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        host.settle();
        tap(find(host, item));
        host.settle();
    }

    /** Touches the category spinner and picks a category from the list it opens. */
    private static void pickCategory(Host host, String category) throws ReflectiveOperationException {
        View spinner = host.current().findViewById(R.id.filter_categories);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; a down and an
        // up at (1, 1) make a touch that opens the spinner's popup.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
        // Spinner keeps its popup in the private field mPopup; in dropdown mode it is a
        // ListPopupWindow, whose list holds the category rows.
        Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(spinner)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (category.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                // There is no break after a match, so every row whose text matches is clicked.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        host.settle();
    }

    /** Picks tomorrow in the delivery date's dialog. */
    private static Calendar pickTomorrow(Host host) {
        tap(host.current().findViewById(R.id.tv_delivery_date));
        host.settle();
        // The date picker is the latest dialog that was shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar and DatePicker both count months from zero, so the fields pass straight through
        // to updateDate.
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) picker.findViewById(R.id.picker_order_date))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Only the dialog's OK button writes the picked date to the screen.
        tap(picker.findViewById(R.id.btn_ok));
        host.settle();
        return tomorrow;
    }

    private static void dialogTap(Host host, int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        host.settle();
    }

    /** Types text into a field key by key, as the soft keyboard commits it. */
    private static void type(EditText field, String text) {
        // Focus first, so the text goes to this field the way the keyboard would send it.
        field.requestFocus();
        for (char c : text.toCharArray()) {
            // Appending one char at a time fires the field's text watchers once per key, as typing
            // on a device does.
            field.getText().append(c);
        }
    }

    private static void tap(View v) {
        assertNotNull(v);
        // Texts inside rows are often not clickable themselves, so the tap goes to the nearest
        // clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    // ---- what is on show ----

    private static String quantity(Host host, String sku) {
        // An empty string means the SKU has no quantity.
        return text(row(host, sku), R.id.order_sku_quantity);
    }

    private static String text(Host host, int id) {
        // Lookups start at the decor view, so they take in the whole window of the current
        // activity.
        return text(host.current().getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return plain(((TextView) root.findViewById(id)).getText());
    }

    private static String screenTexts(Host host) {
        return texts(host.current().getWindow().getDecorView());
    }

    private static String texts(View v) {
        return plain(Host.texts(v));
    }

    /** Prices come with no-break spaces. */
    private static String plain(CharSequence text) {
        // U+00A0 and U+202F become plain spaces, so expected prices can be written with ordinary
        // spaces.
        return text.toString().replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    /** The list row (the child of the innermost list) that shows the text. */
    private static View row(Host host, String text) {
        View v = find(host, text);
        assertNotNull("not on show: " + text + "\n" + screenTexts(host), v);
        // Climbing stops at the first RecyclerView ancestor, so a view inside a nested history
        // list resolves to its row in that inner list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(Host host, String text) {
        return find(host.current().getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // Only VISIBLE views count; invisible and gone subtrees are skipped, so text in collapsed
        // parts never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first and needs an exact match after plain(); the first match in
        // child order wins.
        if (v instanceof TextView && text.equals(plain(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The order kept for a location in the module's own database, as stored. */
    private static String storedOrder(String location) {
        // The module keeps one database per login, named after the login with the suffix
        // _orders.db.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("sv-keys_orders.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.query("order_table", new String[]{"store_order"}, "external_id=?", new String[]{location}, null, null, null)) {
            // No row for the location fails the test instead of returning null.
            assertTrue("no order kept for " + location, c.moveToFirst());
            return c.getString(0);
        }
    }
}
