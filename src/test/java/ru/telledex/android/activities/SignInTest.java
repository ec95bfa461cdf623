/*
 * Runs sign-in flows from start to finish in the Robolectric host. Each test starts the app
 * through Host and acts on views found by id or by the text they show. It then lets the app run
 * with settle, later or away, and checks which activity is on show and the state held in
 * Authorization, SecurityStorageProvider or the stub server. The account names pick the server's
 * behaviour: a plain login, a second factor, a first start with agreement and PIN, a PIN account,
 * and a role that belongs to another app. The helpers at the bottom search the view tree by text,
 * find dialog fragments by tag and read strings from the running application.
 */
package ru.telledex.android.activities;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ru.telledex.android.App;
import ru.telledex.android.Host;
import ru.telledex.android.HostRunner;
import ru.telledex.android.R;
import ru.telledex.android.activities.login.LoginActivity;
import ru.telledex.android.activities.pincode.PinCodeActivity;
import ru.telledex.android.activities.twofactorauth.TwoFactorActivity;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class SignInTest {

    @Test
    public void supervisorLogsInToTheMainScreen() {
        Host host = Host.signedIn("sv", "sv-pass");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void secondFactorCodeTypedOnItsScreenSignsIn() {
        Host host = Host.signedIn("sv2", "sv2-pass");
        // The code comes from the stub server for this account, so the test types what the server
        // will accept rather than a fixed value.
        String code = StubServer.secondFactorCode("sv2");
        ((EditText) host.current(TwoFactorActivity.class).findViewById(R.id.factor_edit)).setText(code);
        // No button is pressed here, so the test expects setting the text alone to lead to
        // MainActivity once the host settles.
        host.settle().current(MainActivity.class);
    }

    @Test
    public void passwordResetAnswerIsShownOnTheLoginScreen() {
        Host host = Host.launch();
        host.current(LoginActivity.class).findViewById(R.id.forgot_pass).performClick();
        // settle runs the work queued by the click, so the reset screen is on show before it is
        // looked up.
        Activity reset = host.settle().current(ResetPassActivity.class);
        ((EditText) reset.findViewById(R.id.email_field)).setText("sv@example.org");
        reset.findViewById(R.id.reset_submit).performClick();
        host.settle();
        // After the submit the app is back on LoginActivity, and the instructions_sent text is
        // expected among the texts on its window.
        assertTrue(texts(host.current(LoginActivity.class)).contains(text(R.string.instructions_sent)));
    }

    /** sv3: the agreement, a new PIN (twice), the new encryption key, then the PIN again on return. */
    @Test
    public void firstStartAcceptsAgreementSetsPinAndTakesNewKey() {
        Host host = Host.signedIn("sv3", "sv3-pass");
        // The agreement is found by its fragment tag; casting to AlertDialog gives direct access
        // to its positive button.
        AlertDialog agreement = (AlertDialog) dialog(host.current(), "DialogSendReport");
        agreement.findViewById(R.id.checkboxAgree).performClick();
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        typePin(host, "2580");
        // One second of host time passes before the same PIN is typed again as its confirmation.
        host.later(Duration.ofSeconds(1));
        typePin(host, "2580");
        host.current(MainActivity.class);
        // The accepted agreement version is recorded in the cached session, and the key store's
        // current key version is 1 once the first key has been taken.
        assertTrue(Authorization.getLastCachedSession().getAgreementVersions().contains(text(R.string.config_current_user_agreement)));
        assertEquals(1, SecurityStorageProvider.provideKeyStorage().getCurrentSecretKeyVersion());

        // Six minutes away makes the app ask for the PIN again, which the following typePin needs
        // because it looks for PinCodeActivity.
        host.away(Duration.ofMinutes(6));
        typePin(host, "2580");
        host.current(MainActivity.class);
    }

    @Test
    @Config(qualifiers = "h1000dp") // the whole drawer on screen
    public void logoutRevokesTheSessionAndShowsLogin() throws Exception {
        Host host = Host.signedIn("sv", "sv-pass");
        Session session = Authorization.getLastCachedSession();
        MainActivity main = host.current(MainActivity.class);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.navigation_view));
        tap(host.settle().current().findViewById(R.id.navigation_view), text(R.string.drawer_exit));
        host.settle().current(LoginActivity.class);
        // The cached session is gone after logout. The refresh token saved beforehand is then sent
        // straight to the network layer to show that the server revoked it. Only
        // InvalidTokenException counts as a pass, and any other exception fails the test.
        assertNull(Authorization.getLastCachedSession());
        try {
            App.network().refreshAccessToken(session.getRefreshToken(), text(R.string.client_id), text(R.string.client_secret), text(R.string.config_client_type));
            fail("refresh token still valid after logout");
        } catch (InvalidTokenException expected) {
        }
    }

    @Test
    public void wrongPasswordIsToldAndStaysOnLogin() {
        // A wrong password goes through the same signedIn path but leaves the login screen showing
        // the wrong-credentials text.
        Host host = Host.signedIn("sv", "not-the-password");
        LoginActivity login = host.current(LoginActivity.class);
        assertTrue(texts(login).contains(text(R.string.login_wrong_credentials)));
        assertFalse(Authorization.isAuthDone());
    }

    @Test
    public void roleOfAnotherAppIsSentToItsStorePage() {
        Host host = Host.signedIn("merch", "merch-pass");
        // The merch role belongs to another app, so sign-in stops at a dialog tagged
        // DialogGoGooglePlay on the login screen and no authorization is kept.
        AlertDialog dialog = (AlertDialog) dialog(host.current(LoginActivity.class), "DialogGoGooglePlay");
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(text(R.string.search_merch_app)));
        assertFalse(Authorization.isAuthDone());
    }

    @Test
    public void fifthWrongPinLogsOut() {
        Host host = Host.signedIn("sv4", "sv4-pass");
        // sv4 first sets the PIN 1111, typed twice as with sv3, before leaving for six minutes.
        typePin(host, "1111");
        host.later(Duration.ofSeconds(1));
        typePin(host, "1111");
        host.away(Duration.ofMinutes(6));
        typePin(host, "9999");
        // After one wrong PIN the message is formatted with 4, which matches the four further
        // wrong PINs below that end in logout.
        assertTrue(texts(host.current(PinCodeActivity.class)).contains(RuntimeEnvironment.getApplication().getString(R.string.pin_wrong, 4)));
        // Four more wrong PINs make five in all. The fifth sends the app to LoginActivity with
        // sign-in undone.
        for (int i = 0; i < 4; i++) {
            typePin(host, "9999");
        }
        host.current(LoginActivity.class);
        assertFalse(Authorization.isAuthDone());
    }

    @Test
    public void emptyFieldSendsNoRequest() {
        LoginActivity login = Host.launch().current(LoginActivity.class);
        EditText name = login.findViewById(R.id.login_edit);
        EditText password = login.findViewById(R.id.password_edit);
        // Spaces alone count as empty, so the login field gets the required error even though the
        // password is filled.
        name.setText("   ");
        password.setText("sv-pass");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(text(R.string.login_field_required), ((TextInputLayout) login.findViewById(R.id.login_layout)).getError());
        name.setText("sv");
        password.setText("");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(text(R.string.login_field_required), ((TextInputLayout) login.findViewById(R.id.password_layout)).getError());
        // Neither click started a service, and the test relies on this to show that no request was
        // sent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    /** Taps the view showing the text, or its clickable parent. */
    private static void tap(View root, String text) {
        // The matched view need not be the one that handles clicks, so the loop climbs to the
        // first clickable ancestor.
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order: the first TextView whose characters equal the string
     * wins, and null comes back when none matches. contentEquals compares against any
     * CharSequence, so styled text matches by its plain characters.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each digit is pressed on the keypad button that shows it, and the host then settles so that
     * the app acts on the whole PIN.
     */
    private static void typePin(Host host, String pin) {
        ViewGroup keypad = host.current(PinCodeActivity.class).findViewById(R.id.pin_keypad);
        for (char digit : pin.toCharArray()) {
            find(keypad, String.valueOf(digit)).performClick();
        }
        host.settle();
    }

    /**
     * The activity must be an AppCompatActivity. A tag with no matching DialogFragment fails the
     * test with an AssertionError that names the activity.
     */
    private static android.app.Dialog dialog(Activity activity, String tag) {
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && tag.equals(fragment.getTag())) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no dialog on " + activity.getClass().getSimpleName());
    }

    /**
     * Covers only the activity's own window; a dialog's texts are read through the dialog's own
     * window instead.
     */
    private static String texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    /**
     * Strings are resolved by the running application, so the expected values follow its resources
     * and configuration.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
