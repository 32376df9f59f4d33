package tv.pelbevex.migu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.newappui.activities.TileRoutingTest;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.server.ContentServer;

/** A song's ring tone ordered, or given to a friend (both have the service): the server refuses the unpaid order, the refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @After
    public void endPlayback() {
        if (orderScreen != null) {
            orderScreen.pause().stop().destroy(); // the order screen is closed, as leaving it does
        }
        PlaybackManager.getInstance().disconnect();
    }

    private static void type(View keypad, String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            Screens.click(keypad, String.valueOf(c));
        }
    }

    private ActivityController<SubscribeActivity> orderScreen;

    /** The player's buy button, as the signed-in user, once the order's page (its price) has come from the server. */
    private SubscribeActivity openOrder(String phone) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Screens.logIn(phone);
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class,
                TileRoutingTest.route("PlayAudio", "http://api.service.example/api/v3/playlist/306/audio")).setup().get();
        Screens.waitFor(() -> PlaybackManager.getInstance().getCurrentAudio() != null);
        player.findViewById(R.id.button_buy).performClick();
        Intent[] buy = new Intent[1];
        Screens.waitFor(() -> (buy[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        orderScreen = Robolectric.buildActivity(SubscribeActivity.class, buy[0]).setup();
        TextView cost = orderScreen.get().findViewById(R.id.sub1_cost_tv);
        Screens.waitFor(() -> cost.length() > 0);
        return orderScreen.get();
    }

    @Test
    public void refusedSubscriptionShowsTheServersRefusalAndStaysNotOpen() throws Exception {
        SubscribeActivity order = openOrder("13800000003"); // Tao, who has no ring-tone service (data.json)
        View keypad = order.findViewById(R.id.g_keyboard_phone_num);
        Screens.click(keypad, "确定"); // the signed-in number, prefilled: the not-opened page and its code
        Screens.waitFor(() -> order.findViewById(R.id.subscribe_stub3).isShown());
        type(keypad, "123456");
        Screens.click(keypad, "确定");
        Screens.waitFor(() -> Screens.texts(order).contains("not paid: no payment was made"));

        assertTrue(Screens.texts(order).toString(), Screens.texts(order).contains("not paid: no payment was made"));
        assertEquals(View.GONE, order.findViewById(R.id.subscribe_stub4).getVisibility()); // no success page
    }

    @Test
    public void refusedGiftShowsTheServersRefusalAndNothingIsGiven() throws Exception {
        SubscribeActivity order = openOrder("13800000001"); // Lin, who has the ring-tone service (data.json)
        View keypad = order.findViewById(R.id.g_keyboard_phone_num);

        Screens.click(keypad, "赠送给好友");
        type(keypad, "13800000002"); // Mei, who has it too
        Screens.click(keypad, "确定");
        Screens.waitFor(() -> Screens.texts(order).contains("用户:13800000001"));
        assertTrue(Screens.texts(order).toString(), Screens.texts(order).contains("用户:13800000001")); // the gift's page
        type(keypad, "123456");
        Screens.click(keypad, "确定");
        Screens.waitFor(() -> Screens.texts(order).contains("not paid: no payment was made"));

        assertTrue(Screens.texts(order).toString(), Screens.texts(order).contains("not paid: no payment was made"));
        assertEquals(View.GONE, order.findViewById(R.id.subscribe_stub4).getVisibility()); // no success page
    }
}
