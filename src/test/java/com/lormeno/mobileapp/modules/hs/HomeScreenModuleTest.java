package com.lormeno.mobileapp.modules.hs;

import static com.lormeno.mobileapp.AppTestSupport.runAppServices;
import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.lists.menulist.MenuListModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home screen from the app's start: its canvas buttons touch and open the modules they name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class HomeScreenModuleTest {

    private final LoopbackServer mServer;

    public HomeScreenModuleTest() throws Exception {
        mServer = new LoopbackServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private static String button(String text, double positionX, String target) {
        return "{\"base\":{\"id\":\"" + text + "\",\"datatype\":\"ButtonText\",\"displayText\":\"" + text + "\"},"
                + "\"theme\":{\"width\":0.25,\"height\":0.1,\"positionX\":" + positionX + ",\"positionY\":0},"
                + "\"appBlockTarget\":{\"id\":\"" + target + "\"}}";
    }

    private static ViewGroup homeCanvas(SmartModuleActivity activity) {
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.view_content).getView();
    }

    private static String shownMboId(SmartModuleActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        assertEquals(MenuListModule.class, shown.getClass());
        return shown.getArguments().getString("key_mboId");
    }

    @Test
    public void buttonsOneGapApartTouchAndEachOpensItsTarget() throws Exception {
        SmartModuleActivity activity = startApp("{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},"
                + "\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
                + "{\"id\":\"home\",\"mboid\":\"h1\",\"dataType\":\"HomeScreen\",\"configurl\":\"" + mServer.url() + "home.json\"},"
                + "{\"id\":\"news\",\"mboid\":\"n1\",\"dataType\":\"MenuList\"},"
                + "{\"id\":\"events\",\"mboid\":\"e1\",\"dataType\":\"MenuList\"}]}");
        // the second button starts one pixel right of the first one's right edge
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int width = (int) (0.25 * screenWidth);
        String homeConfig = "{\"views\":{\"detailView\":{\"children\":[" + button("News", 0, "news") + ","
                + button("Events", (width + 1.5) / screenWidth, "events") + "]}}}";
        mServer.reply(200, homeConfig); // for the app's front loader, then for the module
        mServer.reply(200, homeConfig);
        runAppServices();

        View news = homeCanvas(activity).getChildAt(0);
        View events = homeCanvas(activity).getChildAt(1);
        assertEquals(width + 1, events.getLeft());
        assertEquals(events.getLeft(), news.getRight());

        events.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("e1", shownMboId(activity));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        homeCanvas(activity).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("n1", shownMboId(activity));
    }
}
