/*
 * A pager adapter in which each page holds a ListView over one inner list of pages; subclasses
 * decide how a record is described and which order number it shows. A page is built when the pager
 * asks for it and removed when destroyed. The ListView itself is the key object, which is why
 * isViewFromObject compares identity.
 */
package weldefen.android.sdk.pay.record;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import weldefen.android.sdk.R;

import java.util.List;

/** One page a month, each a list of that month's records in rows of the given layout. */
abstract class HRecordsAdapter<T> extends PagerAdapter {
	private final Context context;
	private final List<List<T>> pages;
	private final int rowLayout;

	HRecordsAdapter(Context context, List<List<T>> pages, int rowLayout) {
		this.context = context;
		this.pages = pages;
		this.rowLayout = rowLayout;
	}

	/** The row's description: the record's time, what it was and its amount. */
	abstract String describe(T item);

	abstract String orderNO(T item);

	/**
	 * Both subclasses share this one pattern resource, with time, what and amount as its
	 * arguments.
	 */
	String format(String time, String what, double amount) {
		return context.getString(R.string.hl_recharge_records_desc_patten, time, what, amount);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page position indexes pages, and an empty inner list gives an empty page.
		final List<T> records = pages.get(position);
		ListView list = new ListView(context);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return records.size();
			}

			@Override
			public Object getItem(int position) {
				return records.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View row, ViewGroup parent) {
				// A row is only inflated when the ListView has none to reuse. attachToRoot is
				// false because the ListView adds the row itself.
				if (row == null) {
					row = LayoutInflater.from(context).inflate(rowLayout, parent, false);
				}
				// Both text views are set on every call, so a reused row never keeps the previous
				// record's text.
				T item = records.get(position);
				((TextView) row.findViewById(R.id.hl_recharge_records_desc_view)).setText(describe(item));
				((TextView) row.findViewById(R.id.hl_recharge_records_orderno_view)).setText(orderNO(item));
				return row;
			}
		});
		// The returned object is the view that was added, which keeps isViewFromObject and
		// destroyItem's cast consistent.
		container.addView(list);
		return list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
