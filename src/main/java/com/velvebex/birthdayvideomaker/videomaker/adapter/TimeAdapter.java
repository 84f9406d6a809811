/*
 * Shows nine seconds-per-image choices as radio rows and reports taps by position to
 * TimeSelectListener. The initial selection comes from MyApplication's current seconds per image.
 * A tap does not move the selection here, so the listener's owner must call setSelectedIndex to
 * update the radio icons.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.MyViewHolder> {
    private Context context;
    private int selectedIndex = 0;
    private String[] timeValues;
    public TimeSelectListener listener;

    public interface TimeSelectListener {
        Void onTimeSelected(int i);
    }

    public TimeAdapter(Context context, TimeSelectListener timeSelectListener) {
        this.context = context;
        // Index order matches selectByValue: index 0 is 2.0 seconds, index 5 is 5.0 and index 8 is
        // 8.0.
        this.timeValues = new String[]{"2.0", "2.5", "3.0", "3.5", "4.0", "5.0", "6.0", "7.0", "8.0"};
        this.listener = timeSelectListener;
        selectByValue(MyApplication.getInstance().getSecondsPerImage());
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_time, viewGroup, false));
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Row text is the value, a space and the localized seconds string, for example "2.5"
        // followed by that string.
        myViewHolder.tvTime.setText(this.timeValues[position] + " " + this.context.getResources().getString(R.string.second));
        if (this.selectedIndex == position) {
            myViewHolder.ivCheck.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
        } else {
            myViewHolder.ivCheck.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
    }

    public int getItemCount() {
        return this.timeValues.length;
    }

    /**
     * Rebinds every row, because both the previously selected row and the newly selected row must
     * change icon.
     */
    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCheck;
        public TextView tvTime;

        public MyViewHolder(View view) {
            super(view);
            this.ivCheck = view.findViewById(R.id.iv_check);
            this.tvTime = view.findViewById(R.id.tv_time);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only the position is reported; selectedIndex stays as it was until
                    // setSelectedIndex is called.
                    listener.onTimeSelected(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Maps an exact seconds value to its row; 2.5 compares exactly because it is representable as
     * a float. Called from the constructor, any other value, such as 4.5, leaves selectedIndex at
     * its default of 0, the 2.0 row.
     */
    private void selectByValue(float seconds) {
        if (seconds == 2.0d) {
            this.selectedIndex = 0;
        } else if (seconds == 2.5d) {
            this.selectedIndex = 1;
        } else if (seconds == 3.0d) {
            this.selectedIndex = 2;
        } else if (seconds == 3.5d) {
            this.selectedIndex = 3;
        } else if (seconds == 4.0d) {
            this.selectedIndex = 4;
        } else if (seconds == 5.0d) {
            this.selectedIndex = 5;
        } else if (seconds == 6.0d) {
            this.selectedIndex = 6;
        } else if (seconds == 7.0d) {
            this.selectedIndex = 7;
        } else if (seconds == 8.0d) {
            this.selectedIndex = 8;
        }
    }
}
