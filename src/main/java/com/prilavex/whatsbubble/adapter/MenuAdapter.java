/*
 * Builds the navigation drawer's rows from a string array resource, with an empty header slot at
 * position 0 followed by one text row per menu entry. The constructor fills the list once,
 * dropping the array's first entry when the purchase preference is true, and then inserts a null
 * placeholder at index 0. getItemViewType marks position 0 as type 1 (header layout) and every
 * other position as type 2 (menu row), and the holder only looks up row views for type 2. A tap on
 * a row passes that row's string to the MenuClickListener given to the constructor.
 */
package com.prilavex.whatsbubble.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.widget.CustomTextview;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Menu Adapter to display menu items.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * Row labels in display order; index 0 always holds the null header placeholder, so a label's
     * adapter position equals its index here.
     */
    private ArrayList<String> menuItems;
    private Context context;
    /**
     * Receives the label string of the tapped row, so callers match on the label text rather than
     * on a position.
     */
    private MenuClickListener listener;

    public MenuAdapter(Context context, MenuClickListener mListener) {
        this.context = context;
        this.listener = mListener;

        String[] menuArray = context.getResources().getStringArray(R.array.array_menus);

        menuItems = new ArrayList<>();
        // With the purchase flag set, the array's first entry is skipped; for a five-entry array
        // this leaves four labels, and with the header the adapter reports five rows.
        if (PreferenceHelper.getInstance().get(context.getString(R.string.prefKeyPurchase), false)) {
            for (int i = 0; i < menuArray.length; i++) {
                if (i != 0) {
                    menuItems.add(menuArray[i]);
                }
            }
        } else {
            menuItems.addAll(Arrays.asList(menuArray));
        }
        // The null is inserted after filling so every label shifts down one place;
        // onBindViewHolder never reads index 0, so the null is never dereferenced.
        menuItems.add(0, null);
    }

    public interface MenuClickListener {
        void onMenuItemClick(String item);
    }

    @Override
    public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Type 1 comes only from position 0 in getItemViewType, so the header layout is inflated
        // exactly for the first row.
        if (i == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nav_header_main, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_menu_item, viewGroup, false);
        }

        return new MenuViewHolder(view, i);
    }

    @Override
    public void onBindViewHolder(final MenuAdapter.MenuViewHolder myViewHolder, int position) {
        if (position == 0) {
            // header row, nothing to bind
        } else {
            final String item = menuItems.get(position);
            myViewHolder.nameText.setText(item);
            // Holders are recycled between rows, so the ads label is hidden first and only
            // re-shown for the two entries that need it.
            myViewHolder.adsText.setVisibility(View.GONE);
            // Labels are matched case-insensitively against string resources to pick an icon.
            if (item.equalsIgnoreCase(context.getString(R.string.menu_donate))) {
                myViewHolder.iconView.setImageResource(R.drawable.ic_donation);
            } else if (item.equalsIgnoreCase(context.getString(R.string.menu_support_to_developer))) {
                myViewHolder.adsText.setVisibility(View.VISIBLE);
                myViewHolder.iconView.setImageResource(R.drawable.ic_developer_support);
            } else if (item.equalsIgnoreCase(context.getString(R.string.menu_moreapp))) {
                myViewHolder.adsText.setVisibility(View.VISIBLE);
                myViewHolder.iconView.setImageResource(R.drawable.ic_more_app);
            } else if (item.equalsIgnoreCase(context.getString(R.string.menu_feedback))) {
                myViewHolder.iconView.setImageResource(R.drawable.ic_feedback);
            } else if (item.equalsIgnoreCase(context.getString(R.string.menu_contactus))) {
                myViewHolder.iconView.setImageResource(R.drawable.ic_contact_us);
            } else if (item.equalsIgnoreCase(context.getString(R.string.menu_share))) {
                myViewHolder.iconView.setImageResource(R.drawable.ic_share);
            }

            myViewHolder.drawerItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView iconView;
        private LinearLayout drawerItemLayout;
        private CustomTextview adsText;

        public MenuViewHolder(View itemView, int viewType) {
            super(itemView);

            // Header holders (type 1) skip these lookups, so their fields stay null; that is why
            // binding returns early for position 0.
            if (viewType == 2) {
                drawerItemLayout = (LinearLayout) itemView.findViewById(R.id.row_menu_item_llDrawerItem);
                nameText = (TextView) itemView.findViewById(R.id.row_menu_item_tvDrawerItemName);
                iconView = (ImageView) itemView.findViewById(R.id.row_menu_item_ivDrawerItem);
                adsText = (CustomTextview) itemView.findViewById(R.id.tvAds);
            }


        }
    }
}
