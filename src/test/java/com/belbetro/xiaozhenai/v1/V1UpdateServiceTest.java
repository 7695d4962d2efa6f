/*
 * Checks the update download end to end. UpdateVersionService is started with a DownloadItemBean
 * pointing at a page the StandInServer serves, and the test waits until the file at save_path
 * reaches that page's size. The install intent the service then starts must be an APK view whose
 * content URI streams back the same number of bytes.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.entity.DownloadItemBean;
import com.belbetro.xiaozhenai.service.UpdateVersionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import server.StandInServer;

/** V1 update service: the new version is downloaded, saved and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class V1UpdateServiceTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void theDownloadIsSavedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadItemBean apk = new DownloadItemBean();
        apk.url = server.url().replaceFirst("/?$", "/") + "useragreement.html";
        apk.title = "小真爱新版本";
        apk.save_path = new File(app.getCacheDir(), "update/xiaozhenai.apk").getPath();
        apk.total_size = new File("stubs/server/pages/useragreement.html").length();
        Robolectric.buildService(UpdateVersionService.class, new Intent(app, UpdateVersionService.class).putExtra("download", apk))
                .create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> new File(apk.save_path).length() == apk.total_size));
        Intent[] install = new Intent[1];
        // A one-slot array holds the intent because the lambda can't assign a local;
        // getNextStartedActivity removes each intent it returns, so it is read only once.
        assertTrue(AppRun.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A file URI may not leave the app: the installer reads the saved file through a content URI.
        assertEquals("content", install[0].getData().getScheme());
        try (InputStream saved = app.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals(apk.total_size, saved.readAllBytes().length);
        }
    }
}
