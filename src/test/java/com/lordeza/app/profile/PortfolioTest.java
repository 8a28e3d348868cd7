/*
 * Adds a portfolio item with an attached file, views it, renames it and deletes a seeded item.
 * pickFile stands in for the document picker: it writes real bytes to external storage and returns
 * their file Uri as the picker's result. The editor's type spinner decides which file kinds it
 * accepts, so a text file is tried and refused before a PDF is accepted. Saved items are read back
 * from the profile's "extra_curr" array. Viewing opens the file in a WebView whose URL carries the
 * file's location.
 */
package com.lordeza.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.lordeza.app.R;
import com.lordeza.app.activity.CandidatePortFolioActivity;
import com.lordeza.app.activity.DataUpdateActivity;
import com.lordeza.host.Launcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Portfolio items added with a file, viewed, updated and deleted. */
public class PortfolioTest extends ProfileScreens {

    /** A file the document picker hands back, as a file in the phone's storage. */
    private static void pickFile(Activity edit, String name, byte[] data) throws Exception {
        tap(edit, R.id.tvSelectFile);
        // The intent the tap started for a result is taken so the reply can be delivered against
        // that same request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the work queued by the result run before the test goes on.
        Launcher.settle();
    }

    @Test
    public void portfolioItemIsAddedWithAFileViewedUpdatedAndDeleted() throws Exception {
        home = signInCandidate("asha", "asha123");
        tap(home, R.id.uploadDoc);
        Activity portfolio = follow(CandidatePortFolioActivity.class);
        assertShows(portfolio, "Open-source library");
        tap(portfolio, R.id.fabAddPortFolio);
        Activity add = follow(DataUpdateActivity.class);
        type(add, R.id.txtPortfolioTitle, "Certificate");
        type(add, R.id.txtPotfolioDesc, "Android certification");
        type(add, R.id.potfolioType_spinner, "pdf");
        // With the type set to pdf, a .txt file is refused with the not-a-PDF toast, and no
        // attachment is kept.
        pickFile(add, "notes.txt", "text".getBytes());
        assertEquals(string(R.string.error_pdf_media_not_selected), lastToast());
        tap(add, R.id.btnUpdate);
        // So submitting now fails for the empty attachment.
        assertEquals(string(R.string.error_candi_port_folio_empty_attachment), lastToast());
        pickFile(add, "certificate.pdf", "%PDF-1.4\n%%EOF\n".getBytes());
        submit(add, R.id.btnUpdate);
        JSONArray items = profile().getJSONArray("extra_curr");
        // The new item is expected last in "extra_curr".
        JSONObject added = items.getJSONObject(items.length() - 1);
        assertEquals("Certificate pdf", added.getString("ptitle") + " " + added.getString("ptype"));

        tap(home, R.id.uploadDoc);
        portfolio = follow(CandidatePortFolioActivity.class);
        // A view id of 0 taps row 1 itself, opening the item for viewing, not editing.
        tapItem(portfolio, R.id.candidate_portfolio_recycler_view, 1, 0);
        Activity view = follow(DataUpdateActivity.class);
        assertShows(view, "Certificate\nAndroid certification");
        tap(view, R.id.imagePortfolio);
        String shown = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
        // The WebView URL wraps the file's own URL after "url="; adding 4 skips those four
        // characters, and the fetched file must begin with the PDF header written earlier.
        assertTrue(fetch(shown.substring(shown.indexOf("url=") + 4)).startsWith("%PDF-1.4"));

        // The earlier portfolio screen is reused; row 1 is still the item just added.
        tapItem(portfolio, R.id.candidate_portfolio_recycler_view, 1, R.id.btnEdit);
        Activity update = follow(DataUpdateActivity.class);
        type(update, R.id.txtPortfolioTitle, "Android certificate");
        submit(update, R.id.btnUpdate);
        tap(home, R.id.uploadDoc);
        portfolio = follow(CandidatePortFolioActivity.class);
        assertShows(portfolio, "Android certificate");

        tapItem(portfolio, R.id.candidate_portfolio_recycler_view, 0, R.id.btnEdit);
        Activity delete = follow(DataUpdateActivity.class);
        tap(delete, R.id.imgDelete);
        yes();
        await(delete::isFinishing);
        // Row 0 is the seeded "Open-source library", first in "extra_curr"; deleting it leaves it
        // there with status "0".
        assertEquals("0", profile().getJSONArray("extra_curr").getJSONObject(0).getString("status"));
        tap(home, R.id.uploadDoc);
        assertFalse(screen(follow(CandidatePortFolioActivity.class)).contains("Open-source library"));
    }
}
