/*
 * Registers the test itself on the default EventBus as the subscriber for the contact tag, fills
 * the contact page's fields, taps next, and checks the list that arrives and that the page
 * finishes. Registration happens inside the test and unregistration in tearDown, so the subscriber
 * does not stay on the shared bus for later tests.
 */
package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.resourse.Add_Resource3_LXFS;
import com.belbetro.xiaozhenai.entity.LianXi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/** The older setup's contact page: what the user types goes back to the details step, which listens for it. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
    /**
     * Null until the page posts its list; the test polls it after tapping next.
     */
    List<LianXi> received;

    /** Stands where the details step (resourse/Add_Resource2_XXZL) listens. */
    @Subscriber(tag = "TAG_LIANXIFANGSHITIANXIE")
    private void onContacts(ArrayList<LianXi> list) {
        received = list;
    }

    @After
    public void tearDown() {
        // Unregistering before cleanup keeps this instance from receiving posts meant for other
        // tests.
        EventBus.getDefault().unregister(this);
        AppRun.cleanUp();
    }

    @Test
    public void theTypedContactsGoBackKeyedForTheProfileAndThePageCloses() {
        EventBus.getDefault().register(this);
        Add_Resource3_LXFS page = AppRun.launch(Add_Resource3_LXFS.class);
        assertEquals("联系方式", page.titleText.getText().toString());
        ((EditText) page.findViewById(R.id.tv_shouji)).setText("13900000000");
        ((EditText) page.findViewById(R.id.tv_weixin)).setText("lin_xiao");
        ((EditText) page.findViewById(R.id.tv_weixin)).setText("");
        ((EditText) page.findViewById(R.id.tv_qq)).setText("12345");
        // The WeChat field was typed and then cleared, so its entry is expected with an empty
        // value, not left out.
        page.findViewById(R.id.tv_next).performClick();
        assertTrue(AppRun.waitFor(() -> received != null));
        assertEquals(3, received.size());
        // Three entries in phone, WeChat, QQ order, e.g. "contact_wx=" with nothing after the
        // equals sign for the cleared field.
        assertEquals("contact_phone=13900000000 contact_wx= contact_qq=12345",
                received.get(0).getKey() + "=" + received.get(0).getValue() + " " + received.get(1).getKey() + "="
                        + received.get(1).getValue() + " " + received.get(2).getKey() + "=" + received.get(2).getValue());
        assertTrue(page.isFinishing());
    }
}
