/*
 * Checks how HMetaData.init picks the platform host, port and debug flag from the meta-data keys
 * channel, mode, target, isSmall and patchAccount. hostFor edits the package manager's own
 * meta-data bundle in place before each init. A key changed in one call therefore stays changed
 * for the later calls in the same test.
 */
package weldefen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's host, port and debug flag chosen from the manifest's meta-data; no host is called. */
@RunWith(RobolectricTestRunner.class)
public class HMetaDataTest {

	/** Inits from the manifest's meta-data with the given keys changed; returns "host:port debug". */
	private static String hostFor(String... keyValues) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This bundle is the same object the package manager hands out, so the puts below are what
		// init reads.
		Bundle metaData = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		for (int i = 0; i < keyValues.length; i += 2) {
			metaData.putString(keyValues[i], keyValues[i + 1]);
		}
		HConstant.DEBUG = false; // as in a new process
		HMetaData.init(app);
		return HConstant.PLATFORM_HOST + ":" + HConstant.PLATFORM_PORT + " " + HConstant.DEBUG;
	}

	@Test
	public void releaseAndBetaHostsByChannel() throws Exception {
		// With no key changed, the result is the release host, not in debug.
		assertEquals("api.sdk-platform.example:8002 false", hostFor());
		assertEquals("eoa btw release", HMetaData.GameCode + " " + HMetaData.Channel + " " + HMetaData.Mode);
		assertEquals(0, HMetaData.IsSmall);
		assertEquals("channel.sdk-platform.example:8002 false", hostFor("channel", "xunmeng"));
		// The channel is still the one set by the previous call, yet beta mode gives an address
		// host with debug on.
		assertEquals("203.0.113.10:8002 true", hostFor("mode", "beta"));
	}

	@Test
	public void changyouTargetHasItsOwnServers() throws Exception {
		assertEquals("game.partner-two.example:8003 false", hostFor("target", "changyou", "isSmall", "1"));
		assertEquals("2.0", HMetaData.SdkVersion);
		assertEquals(1, HMetaData.IsSmall);
		// isSmall is still 1 from the previous call. Beta under this target gives its own address
		// and port, with debug on.
		assertEquals("203.0.113.20:8003 true", hostFor("target", "changyou", "mode", "beta"));
	}

	@Test
	public void patchAccountUsesTheGumpHostWhateverTheTarget() throws Exception {
		// patchAccount 2 picks its own host even though the target is set as well.
		assertEquals("api.platform-three.example:8002 false", hostFor("patchAccount", "2", "target", "changyou"));
		assertEquals(2, HMetaData.PatchAccount);
		// The target is still the one from the previous call, yet beta with patchAccount 2 gives
		// the same address as beta with no target.
		assertEquals("203.0.113.10:8002 true", hostFor("patchAccount", "2", "mode", "beta"));
	}
}
