/*
 * Runs two minimal subclasses of the library's base activities under Robolectric and checks what
 * the base classes do by themselves. The share test reads the Umeng service's shared state at
 * three points: after the screen's setup, after a forwarded activity result and after a
 * ShareHelper call. Each time it reads the same service instance, looked up by its descriptor. The
 * back-key test stacks two Page fragments with show, then presses the title bar's left button four
 * times. It watches the back stack count and whether the activity finishes.
 */
package com.selroza.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.selroza.library.tools.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.ShareConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The library's base screens as a host app uses them: a share screen and fragment pages. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	public static class ShareScreen extends JRBaseShareActivity {
		@Override
		protected UiData createUiData() {
			// No UI data is supplied, so the test sees only what the base class sets up on its
			// own.
			return null;
		}
	}

	public static class FragmentScreen extends JRBaseActivity {
		@Override
		protected UiData createUiData() {
			return null;
		}
	}

	public static class Page extends JRBaseFragment {
		String title;
		boolean keepBackKey;

		@Override
		protected String getTitle() {
			return title;
		}

		/**
		 * Consumes at most one back press: it returns the flag and clears it, so the next press
		 * falls through to the activity's own handling.
		 */
		@Override
		protected boolean handleBackPressed() {
			boolean kept = keepBackKey;
			keepBackKey = false;
			return kept;
		}
	}

	@Test
	public void shareScreenConfiguresTheShareServiceAndPassesResultsToIt() {
		ShareScreen screen = Robolectric.buildActivity(ShareScreen.class).setup().get();
		// Fetched with the same descriptor and request type the share screen uses; the asserts
		// below read the defaults its setup wrote into this instance.
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		ShareConfig config = service.a();
		assertSame(screen, service.clientContext);
		assertEquals(R.drawable.icon, service.shareImage.resId);
		assertEquals("来分享", config.weixin.title);
		assertEquals("m.share.example", config.weixin.targetUrl);
		assertEquals("来分享", config.weixinCircle.momentsText);
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA), config.platformOrder);
		assertTrue(config.removedPlatforms.containsAll(Arrays.asList(SHARE_MEDIA.RENREN, SHARE_MEDIA.EMAIL)));

		Intent data = new Intent();
		// Request code 1001 is handed on to the handler that config.a(1001) returns, which keeps
		// the last data and result code.
		screen.onActivityResult(1001, Activity.RESULT_OK, data);
		assertSame(data, config.a(1001).lastData);
		assertEquals(Activity.RESULT_OK, config.a(1001).lastResultCode);

		// Arguments are title, text, image URL and target URL; the title also fills the weixin
		// circle's moments text, replacing the default from setup.
		new ShareHelper(screen).share("账单", "本月账单已出", "http://images.example/bill.png", "https://portal.example/bill", null);
		assertEquals("本月账单已出", service.shareContent);
		assertEquals("http://images.example/bill.png", service.shareImage.url);
		assertEquals("账单", config.weixin.title);
		assertEquals("https://portal.example/bill", config.weixinCircle.targetUrl);
		assertEquals("账单", config.weixinCircle.momentsText);
	}

	@Test
	public void backKeyAsksTheFragmentThenPopsThePagesThenFinishes() {
		FragmentScreen screen = Robolectric.buildActivity(FragmentScreen.class).setup().get();
		show(screen, "账户");
		Page detail = show(screen, "详情");
		detail.keepBackKey = true;
		assertEquals("详情", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_right).getVisibility());
		View back = screen.findViewById(R.id.btn_left);
		assertEquals(View.VISIBLE, back.getVisibility());

		// The top page has keepBackKey set, so this first press is consumed and both entries stay.
		back.performClick();
		assertEquals(2, screen.getBackStackCount());
		back.performClick();
		// The pop is queued, and running pending transactions makes the count reflect it.
		screen.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, screen.getBackStackCount());
		back.performClick();
		assertEquals(0, screen.getBackStackCount());
		assertFalse(screen.isFinishing());
		// With the stack empty the press reaches the activity, which finishes.
		back.performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Adds a page with no container, tagged and named on the back stack by its title. The
	 * transaction runs at once, so the title bar already shows this page when the caller checks
	 * it.
	 */
	private static Page show(FragmentScreen screen, String title) {
		Page page = new Page();
		page.title = title;
		screen.getSupportFragmentManager().beginTransaction().add(page, title).addToBackStack(title).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		return page;
	}
}
