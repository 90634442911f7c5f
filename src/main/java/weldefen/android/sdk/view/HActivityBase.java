package weldefen.android.sdk.view;

import android.app.Activity;

/** An SDK screen: setting its layout finds its views, binds their events, then loads its data. */
public abstract class HActivityBase extends Activity {

	public abstract void initView();

	public abstract void initEvent();

	public abstract void initData();

	public abstract void release();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Subclasses free their resources before the platform's own teardown.
		release();
		super.onDestroy();
	}
}
