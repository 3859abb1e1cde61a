/*
 * Checks the profile summary on the mine tab and that, when logged out, its entries lead to the
 * login screen. mineTab here takes an already built MainActivity, taps tab 2 and returns the view
 * of the fragment tagged "mine".
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.login.LoginFra;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The "mine" tab of MainActivity (HomeMineFra). */
public class MineTest extends AppTestBase {

    /** Starts MainActivity and taps its "mine" tab; the tab's view. */
    static View mineTab(MainActivity main) {
        main.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileSummary() {
        loginAs("13800000001");
        View root = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The name fills from a reply, so it is awaited before the other fields are read.
        waitUntil("the profile", () -> text(root, R.id.tvName).equals("张三"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvPhone).getVisibility());
        assertEquals("13800000001", text(root, R.id.tvPhone));
        assertEquals("120", text(root, R.id.tvTongNum));
        assertEquals("20", text(root, R.id.tvZengNum));
    }

    @Test
    public void loggedOutEntriesOpenLogin() {
        // There is no loginAs call, so the tab shows its logged-out state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = mineTab(main);
        assertEquals(View.GONE, root.findViewById(R.id.tvPhone).getVisibility());
        assertEquals(ctx.getString(R.string.登录_注册), text(root, R.id.tvName));
        for (int id : new int[]{R.id.llUser, R.id.llTaocan, R.id.llKefu}) {
            root.findViewById(id).performClick();
            // Each tap is checked on its own, so every listed entry must open LoginFra.
            assertTrue(nextScreen(main) instanceof LoginFra);
        }
    }
}
