package weldefen.android.platform.push;

/** A daily push: its title, its content and its time of day, "HH:mm". */
public class PushInfo {
	private String pushTitle;
	private String pushContent;
	/**
	 * Text in "HH:mm" form, such as "20:30".
	 */
	private String pushTime;

	public String getPushTitle() {
		return pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public String getPushTime() {
		return pushTime;
	}
}
