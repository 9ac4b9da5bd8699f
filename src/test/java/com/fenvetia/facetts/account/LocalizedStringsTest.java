/*
 * Checks that the app loads strings for the default locale at launch. After sign-up, the locale is
 * set to French and the cached French strings are removed. A new launch must then store them again
 * under facetts_localization_fr.
 */
package com.fenvetia.facetts.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvetia.facetts.AppHost;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void theAppLoadsItsStringsInTheUsersLanguageAtEachStart() throws Exception {
        AppHost.close(AppHost.signUp("lucie"));
        Locale.setDefault(Locale.FRENCH);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With the key removed, a match can only come from this launch.
        prefs.edit().remove("facetts_localization_fr").apply();

        AppHost.launch();
        // The empty default keeps contains() working while the key is still absent.
        AppHost.await("the French strings", () -> prefs.getString("facetts_localization_fr", "").contains("Bienvenue sur Facetts"));
    }
}
