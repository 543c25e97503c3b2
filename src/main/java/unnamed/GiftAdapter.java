/*
 * Supplies a GridView with one cell per GiftItem, showing its icon and name and reusing recycled
 * cells. A cell shows its new label while the default preferences hold no key equal to that item's
 * package name. updateGifts swaps in the caller's list as is and redraws the grid.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import equalizer.bassbooster.logicplayer.theme.pro.R;

/**
 * The gift wall's cells: icon and name, marked new until the app's package name is stored in the
 * default preferences (GiftActivity stores it on a click).
 */
public class GiftAdapter extends BaseAdapter {
    public final Context context;
    public final SharedPreferences prefs;
    public List<GiftItem> gifts;

    public GiftAdapter(Context context, List<GiftItem> gifts, GridView gridView) {
        this.context = context;
        this.gifts = gifts;
        // Cells are checked against the same default preferences that the package names are stored
        // in.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void updateGifts(List<GiftItem> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a non-null list.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so each of its views is reset below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        GiftItem gift = gifts.get(position);
        ((ImageView) view.findViewById(R.id.iv_gift_icon)).setImageDrawable(gift.icon);
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.name);
        // Only the presence of the key matters, not its value or type.
        boolean isNew = !prefs.contains(gift.getPackageName());
        // GONE rather than INVISIBLE, so a recycled cell drops the label and its space.
        view.findViewById(R.id.tv_gift_new).setVisibility(isNew ? View.VISIBLE : View.GONE);
        return view;
    }
}
