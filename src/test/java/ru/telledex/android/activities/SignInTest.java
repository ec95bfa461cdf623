package ru.telledex.android.activities;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

import ru.telledex.android.Host;
import ru.telledex.android.HostRunner;
import ru.telledex.android.R;
import ru.telledex.android.activities.login.LoginActivity;

import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class SignInTest {

    @Test
    public void supervisorLogsInToTheMainScreen() {
        Host host = Host.signedIn("sv", "sv-pass");
        assertTrue(host.current() instanceof MainActivity);
    }
}
