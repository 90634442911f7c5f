/*
 * Launch activity for the shell in landscape orientation. Every callback override here passes its
 * arguments straight to ShellActivity unchanged, so all behaviour comes from the superclass. The
 * overrides are the points where game-specific handling can be added before or after the super
 * call, keeping the super call so the default handling still runs.
 */
package weldefen.android.shell;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

public class MainActivity extends ShellActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the orientation is already stored when the superclass's
		// onCreate runs.
		setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onBuyToys(Bundle data) {
		super.onBuyToys(data);
	}

	@Override
	public void onAreaSelected(Bundle data) {
		super.onAreaSelected(data);
	}

	@Override
	public void checkRoleName(Bundle data) {
		super.checkRoleName(data);
	}

	@Override
	public void onPromoteCode(Bundle data) {
		super.onPromoteCode(data);
	}

	@Override
	public void onOpenMemberCenter(Bundle data) {
		super.onOpenMemberCenter(data);
	}

	@Override
	public void onExit(Bundle data) {
		super.onExit(data);
	}

	@Override
	public void onPay(Bundle data) {
		super.onPay(data);
	}

	@Override
	public void onPayFinished(Bundle data) {
		super.onPayFinished(data);
	}

	@Override
	public void showAnnounce(Bundle data) {
		super.showAnnounce(data);
	}

	@Override
	public void showWebView(Bundle data) {
		super.showWebView(data);
	}

	@Override
	public void closeWebView(Bundle data) {
		super.closeWebView(data);
	}

	@Override
	public void onCrash(Bundle data) {
		super.onCrash(data);
	}

	@Override
	public void serverPipeline(Bundle data) {
		super.serverPipeline(data);
	}

	@Override
	public void onSwitchAccount(Bundle data) {
		super.onSwitchAccount(data);
	}

	@Override
	public void onShare(Bundle data) {
		super.onShare(data);
	}

	@Override
	public void onLevelUp(Bundle data) {
		super.onLevelUp(data);
	}

	@Override
	public void onBuyItem(Bundle data) {
		super.onBuyItem(data);
	}

	@Override
	public void onUseItem(Bundle data) {
		super.onUseItem(data);
	}

	@Override
	public void getProductConfigs(Bundle data) {
		super.getProductConfigs(data);
	}

	@Override
	public void onPurchase(Bundle data) {
		super.onPurchase(data);
	}

	/**
	 * Unlike the other callbacks, this one receives the reward as an amount and a reason string
	 * rather than a Bundle.
	 */
	@Override
	public void onReward(double amount, String reason) {
		super.onReward(amount, reason);
	}

	@Override
	public void getRoleLevel(Bundle data) {
		super.getRoleLevel(data);
	}

	@Override
	public void duplicateInfo(Bundle data) {
		super.duplicateInfo(data);
	}

	@Override
	public void talkingEvent(Bundle data) {
		super.talkingEvent(data);
	}

	@Override
	public void onEnterGame(Bundle data) {
		super.onEnterGame(data);
	}

	@Override
	public void onPaySuccess() {
		super.onPaySuccess();
	}

	@Override
	public void openVideo(Bundle data) {
		super.openVideo(data);
	}

	/**
	 * The drawable returned here is the one handed back to the superclass; returning the super
	 * result unchanged keeps its default background handling.
	 */
	@Override
	protected BitmapDrawable dealBgDrawable(BitmapDrawable drawable) {
		// 可以在这里处理登录背景图，比如图片的伸缩，裁剪，模糊效果或者添加游戏的特有元素
		return super.dealBgDrawable(drawable);
	}

}
