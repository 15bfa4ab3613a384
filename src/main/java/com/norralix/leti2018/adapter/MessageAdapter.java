/*
 * Backs a ListView chat transcript in which each entry is a string and section headers are marked
 * by their position. A plain entry holds the text, then "-//-//-", then the hour, then ";" and a
 * sender. Sender "me" selects the own-message layout, and any other sender selects the others'
 * layout. getItemViewType chooses the layout, and getView inflates it once per recycled view and
 * reads the holder back from the view's tag.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.leti2018.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class MessageAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView textView;
        public TextView hour;
    }

    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Holds the positions of header entries; deleteAll clears it with the entries.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    private LayoutInflater mInflater;

    private static final int TYPE_ITEM =0;
    private static final int TYPE_SEPARATOR =1;
    private static final int TYPE_ITEM2 =2;

    public MessageAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Records the index the header has just taken; because entries are only appended or all
     * cleared together, stored positions stay valid.
     */
    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void deleteAll() {
        mData.clear();
        sectionHeader.clear();
        notifyDataSetChanged();
    }
    /**
     * Headers are checked first because their text is not split on ";". For "Hello-//-//-10:30;me"
     * the second part is "me", giving TYPE_ITEM; a non-header entry without ";" throws on [1].
     */
    @Override
    public int getItemViewType(int position) {
        if (sectionHeader.contains(position)) {
            return TYPE_SEPARATOR;
        } else if (mData.get(position).split(";")[1].equals("me")) {
            return TYPE_ITEM;
        } else {
            return TYPE_ITEM2;
        }
    }

    /**
     * Must cover type values 0 to 2, because ListView only hands getView a convertView of the same
     * type, which keeps the tag holder matching the inflated layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item_message_me, parent, false);
                    holder.textView = convertView.findViewById(R.id.messageMe);
                    holder.hour = convertView.findViewById(R.id.messageHourMe);
                    convertView.setTag(holder);
                    break;
                case TYPE_ITEM2:
                    convertView = mInflater.inflate(R.layout.item_message_others, parent, false);
                    holder.textView = convertView.findViewById(R.id.messageOthers);
                    holder.hour = convertView.findViewById(R.id.messageHourOthers);
                    convertView.setTag(holder);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.item_header_message, parent, false);
                    holder.textView = convertView.findViewById(R.id.headerMessage);
                    convertView.setTag(holder);
                    break;
            }
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        String[] splitAll = mData.get(position).split(";");

        // Takes the text before "-//-//-", so "Hello-//-//-10:30;me" shows "Hello"; header text
        // without the separator is shown whole.
        String message = splitAll[0].split("-//-//-")[0];
        holder.textView.setTag(position);
        holder.textView.setText(message);

        // Header rows have no hour view, and entries without the "-//-//-" separator throw on [1].
        // In that case the hour is emptied, so a recycled row does not keep the previous one.
        try {
            if (holder.hour != null) {
                String hour = splitAll[0].split("-//-//-")[1];
                holder.hour.setTag(position);
                holder.hour.setText(hour);
            }
        } catch (Exception e) {
            holder.hour.setText("");
        }
        return convertView;
    }
}
