/*
 * Draws each track in KerjaHasil.dataparse as a list row. It formats the millisecond duration as
 * minutes and seconds, adding hours when needed, converts the byte size to megabytes, fills the
 * text fields and loads the artwork through Picasso. The row's code field keeps the stream URL,
 * which KerjaHasil reads back when the row is tapped.
 */
package com.quaridor.mp3remixsong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class MesinLagu extends BaseAdapter {

    private Context mContext;
    /**
     * The owning activity; counts and rows are read from its dataparse list on every call, so the
     * adapter holds no copy.
     */
    private KerjaHasil main;

    MesinLagu(KerjaHasil main) {
        this.main = main;
    }

    public int getCount() {
        // The count reflects dataparse at call time, so new tracks appear only after
        // notifyDataSetChanged.
        return main.dataparse.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not a MesinKata; rows are looked up in dataparse instead.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but replaced by the tagged one when a row is
        // recycled, so findViewById runs only on first inflation.
        ViewHolderItem viewHolder = new ViewHolderItem();
        if (convertView == null) {

            LayoutInflater mLayoutInflater = (LayoutInflater) main
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.cu_cell, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.like);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.i1);
            viewHolder.likes_count = (TextView) convertView.findViewById(R.id.i2);
            viewHolder.playback_count = (TextView) convertView.findViewById(R.id.i3);
            viewHolder.original_content_size = (TextView) convertView.findViewById(R.id.i4);
            viewHolder.artwork_url = (TextView) convertView.findViewById(R.id.imgs);

            viewHolder.stream_url = (TextView) convertView.findViewById(R.id.code);

            viewHolder.ImageList = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolderItem)convertView.getTag();
        }

        String dur = main.dataparse.get(position).duration;

        // The value is read as milliseconds, since Date takes milliseconds. Lengths under an hour
        // use mm:ss, so 215000 ms shows as "03:35".
        long time = Long.parseLong(dur);

        // the duration is a length, not a moment, so it is formatted without a local offset
        SimpleDateFormat durationFormat = new SimpleDateFormat(time < 3600000 ? "mm:ss" : "H:mm:ss");
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Lengths of an hour or more get an hour field. For example 3,725,000 ms shows as
        // "1:02:05".
        String data = durationFormat.format(new Date(time));

        // bytes to megabytes
        String sizes = main.dataparse.get(position).original_content_size;
        // Divides by 1048576 (1024 × 1024). For example 3,500,000 bytes gives 3.3379, shown as
        // "3.34", and 5,242,880 gives "5" because the pattern drops zero decimals.
        Double value1 = Double.valueOf(sizes);

        Double value2 = Double.valueOf("1048576");
        double calculatedValue = value1 / value2;
        String Mb = new DecimalFormat("##.##").format(calculatedValue);

        viewHolder.title.setText(main.dataparse.get(position).title);
        viewHolder.artwork_url.setText(main.dataparse.get(position).artwork_url);
        viewHolder.stream_url.setText(main.dataparse.get(position).stream_url);
        viewHolder.duration.setText("Duration: " + data);
        viewHolder.likes_count.setText("Like : " + main.dataparse.get(position).likes_count);
        viewHolder.playback_count.setText("Play : " + main.dataparse.get(position).playback_count);
        viewHolder.original_content_size.setText("Size : " + Mb + " MB");

        // Picasso loads the artwork asynchronously; for a recycled row, the new request replaces
        // the earlier one for the same ImageView.
        Picasso.with(main).load(main.dataparse.get(position).artwork_url)
                .transform(new TransformCircle())
                .into(viewHolder.ImageList);
        return convertView;
    }

    /**
     * Caches the row's views in its tag so that a recycled row skips the lookups.
     */
    private static class ViewHolderItem {
        TextView title;
        TextView info;
        TextView duration;
        TextView likes_count;
        TextView playback_count;
        TextView original_content_size;
        TextView artwork_url;
        TextView stream_url;
        ImageView ImageList;
    }

}
