/*
 * Checks PlatLanguage.initLanguage, which reads a numeric game code from the "language" shared
 * preferences and sets BasePlugin2's current language from it. The tests also check that the code
 * store is empty afterwards. resetLanguage clears BasePlugin2.LANG_PREFS and reruns initLanguage
 * after each test, so one test's language does not carry into the next.
 */
package com.welvaren.plugin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavio.union.MainActivity;
import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatLanguageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void setGameCode(String code) {
        // commit writes synchronously, so the code is stored before initLanguage reads it.
        app.getSharedPreferences("language", 0).edit().putString("language", code).commit();
    }

    /**
     * Walks the tree depth-first and collects the text of every TextView, including subclasses
     * such as Button, in child order.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @After
    public void resetLanguage() {
        app.getSharedPreferences(BasePlugin2.LANG_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        new PlatLanguage().initLanguage(app);
    }

    @Test
    public void gameCodeSixShowsTheLoginScreenInEnglish() {
        // Code 6 maps to "en". The latest dialog is the login screen MainActivity opened, and its
        // texts include the English label.
        setGameCode("6");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertEquals("en", BasePlugin2.getCurrentLanguage());
        // The collected list is the failure message, so a missing label shows what was displayed
        // instead.
        assertTrue(shown.toString(), shown.contains("Log In"));
        assertTrue(app.getSharedPreferences("language", 0).getAll().isEmpty());
    }

    @Test
    public void codesMapToLocalesAndUnknownCodesAreCleared() {
        // Each pair is a code and its expected locale. The code is the assertion message, so a
        // failure names it.
        String[][] map = {{"1", "zh_cn"}, {"5", "th"}, {"8", "vn"}, {"9", "pt"}, {"10", "ar"}, {"11", "tr"},
                {"12", "id"}, {"13", "fr"}, {"14", "de"}, {"15", "es"}};
        for (String[] pair : map) {
            setGameCode(pair[0]);
            new PlatLanguage().initLanguage(app);
            assertEquals(pair[0], pair[1], BasePlugin2.getCurrentLanguage());
            // Only English has a text table; other languages show the source text.
            assertEquals("登錄", TextLocalizer.localize("登錄"));
        }
        // Code 7 is not in the table. The language stays "es" from code 15 in the loop above, and
        // the code store is still emptied.
        setGameCode("7");
        new PlatLanguage().initLanguage(app);
        assertEquals("es", BasePlugin2.getCurrentLanguage());
        assertTrue(app.getSharedPreferences("language", 0).getAll().isEmpty());
    }
}
