/*
 * Opens the app's dialogs from Lua-side steps and checks them. The guide's underlined links must
 * open the manual and privacy pages, and its Agree or Disagree choice must be reported to the Lua
 * side. The pages must load an asset URL into their WebView and close with OK. Dialog contents are
 * found by view tag, and the top dialog comes from Start.
 */
package com.altaren.mate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.altaren.base.utils.FileUtils;
import com.altaren.mate.Delegate;
import com.altaren.mate.MateMgr;
import com.sh.jtzl.quick.AppTest;
import com.sh.jtzl.quick.Start;

import org.json.JSONObject;
import org.junit.Test;

public class DialogsTest extends AppTest {
    /**
     * Finds the title in the text, checks the color its underline draws with, and clicks its
     * ClickableSpan. It then checks that the dialog on top has the expected class and closes it
     * with OK, so the guide is back on top.
     */
    private static void assertLink(TextView content, String title, Class<? extends Dialog> opens) throws Exception {
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf(title);
        UnderlineSpan[] underlines = text.getSpans(at, at + title.length(), UnderlineSpan.class);
        TextPaint paint = new TextPaint();
        underlines[0].updateDrawState(paint);
        assertEquals(0xFF1565C0, paint.getColor());
        text.getSpans(at, at + title.length(), ClickableSpan.class)[0].onClick(content);
        Start.settle();
        assertTrue(opens.isInstance(Start.topDialog()));
        step("tap OK");
    }

    @Test
    public void guideLinksBothPagesAndReportsTheChoice() throws Exception {
        launch(true);
        step("dosth {\"key\":\"open_guide\"}");
        Dialog guide = Start.topDialog();
        TextView content = guide.getWindow().getDecorView().findViewWithTag("tv_content");
        assertLink(content, "User Manual", ManualsDialog.class);
        assertLink(content, "Privacy Policy", PrivacyDialog.class);
        // After both pages close, the guide is on top again.
        assertEquals(guide, Start.topDialog());
        step("tap Agree");
        assertFalse(guide.isShowing());
        assertEquals("lua_onNativeEvent {\"key\":\"onGuided\",\"val\":\"agree\"}", last(lua()));
        step("dosth {\"key\":\"open_guide\"}");
        step("tap Disagree");
        // Disagree closes the guide just as Agree does, and reports disagree.
        assertNull(Start.topDialog());
        assertEquals("lua_onNativeEvent {\"key\":\"onGuided\",\"val\":\"disagree\"}", last(lua()));
    }

    @Test
    public void pagesLoadTheirUrlInWebViewAndCloseWithButton() throws Exception {
        launch(true);
        step("diaoYuan {\"name\":\"open_privacy\"}");
        Dialog page = Start.topDialog();
        WebView web = page.getWindow().getDecorView().findViewWithTag("wv_content");
        assertTrue(page instanceof PrivacyDialog);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        step("tap OK");
        assertFalse(page.isShowing());
        step("dosth {\"key\":\"open_manual\"}");
        web = Start.topDialog().getWindow().getDecorView().findViewWithTag("wv_content");
        assertEquals("file:///android_asset/manuals.html", shadowOf(web).getLastLoadedUrl());
        step("tap OK");
        // The bridge calls are counted so the test can show that an unknown name adds none and
        // opens no dialog.
        int calls = lua().size();
        step("diaoYuan {\"name\":\"open_shop\"}");
        assertNull(Start.topDialog());
        assertEquals(calls, lua().size());
        JSONObject info = new JSONObject(FileUtils.loadAssetString(Start.main.getAssets(), "gameinfo"));
        // After a second init with PRIVACY_URL emptied, open_privacy opens nothing.
        MateMgr.getInst().init(Start.main, info.put("PRIVACY_URL", ""), (Delegate) Start.main);
        step("diaoYuan {\"name\":\"open_privacy\"}");
        assertNull(Start.topDialog());
    }
}
