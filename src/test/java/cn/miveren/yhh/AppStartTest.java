/*
 * Checks under Robolectric that the application object built from the manifest finishes its
 * start-up work, and that an activity declared in the manifest opens under it. The test first
 * reads the singletons the application is expected to have filled: its fonts, the city and
 * province lists, the image loader and the shared HTTP client. It then drives
 * CustomerServiceActivity through its lifecycle and checks the activity tracker and the title
 * text.
 */
package cn.miveren.yhh;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.style.citylist.utils.CityListLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application starts whole, and a screen registered in the manifest opens under it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndOpensAScreenFromTheManifest() {
        // The cast fails at once if the manifest names a different application class, because
        // RuntimeEnvironment returns the instance Robolectric created from it.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // assertSame rather than assertEquals: the static accessor must return this very object,
        // not an equal one.
        assertSame(app, BaseApplication.getInstance());
        assertNotNull(app.fromAsset);
        assertNotNull(app.numFontAsset);
        assertFalse(CityListLoader.getInstance().getCityListData().isEmpty());
        assertFalse(CityListLoader.getInstance().getProListData().isEmpty());
        assertTrue(ImageLoader.getInstance().isInited());
        // APIManager.CheckOkhttps handed the app's client to the request builders
        assertEquals(15000, OkHttpUtils.getInstance().getOkHttpClient().connectTimeoutMillis());

        // Resolving through the package manager checks the manifest entry, separately from
        // building the activity below.
        Intent intent = new Intent().setClassName(app, "cn.miveren.yhh.activity.CustomerServiceActivity");
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // setup() runs create, start, post-create, resume and visible, so the activity is resumed
        // when the tracker is read.
        Activity screen = Robolectric.buildActivity(cn.miveren.yhh.activity.CustomerServiceActivity.class, intent).setup().get();
        // the lifecycle callbacks registered in onCreate follow the screen
        assertSame(screen, app.getCurrentActivity());
        TextView title = screen.findViewById(R.id.tv_title);
        // The title view must show the string resource, not a text set in the layout.
        assertEquals(app.getString(R.string.activity_customer_service), title.getText().toString());
    }
}
